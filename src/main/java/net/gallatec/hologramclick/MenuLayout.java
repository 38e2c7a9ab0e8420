/*
 * Holds one parsed layout file: its name, distance, static and auto-placed elements, and the flags
 * the tick task and click handler read.
 */
package net.gallatec.hologramclick;

import java.util.List;

public class MenuLayout {
    public String name;
    public double distance;
    public List<MenuElement> staticElements;
    public List<AutoLayout> autoLayouts;
    public boolean pcMode;
    public boolean requireRemote;

    public boolean closeOnMove;
    /**
     * Radius around the opening spot, checked only when closeOnMove is set.
     */
    public double closeDistance;

    public MenuLayout(String name, double distance, List<MenuElement> staticElements, List<AutoLayout> autoLayouts, boolean pcMode, boolean requireRemote, boolean closeOnMove, double closeDistance) {
        this.name = name;
        this.distance = distance;
        this.staticElements = staticElements;
        this.autoLayouts = autoLayouts;
        this.pcMode = pcMode;
        this.requireRemote = requireRemote;
        this.closeOnMove = closeOnMove;
        this.closeDistance = closeDistance;
    }
}
