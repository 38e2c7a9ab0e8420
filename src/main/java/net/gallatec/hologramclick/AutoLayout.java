/*
 * Plain data for one auto layout: direction, spacing, centre, grid columns, page size and where
 * its items come from.
 */
package net.gallatec.hologramclick;

import java.util.List;

public class AutoLayout {
    public String direction;
    public double spacingX;
    public double spacingY;
    public double centerX;
    public double centerY;
    public int columns;
    public int maxItems;
    public List<String> elementNames;
    public String dynamicSource;
    public MenuElement template;
}
