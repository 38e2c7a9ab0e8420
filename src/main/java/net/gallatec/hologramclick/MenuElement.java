/*
 * Holds one configured menu element: text and colours, outline settings, offsets and scale on the
 * hologram plane, and the hitbox used for hover tests. It also holds the commands run on click and
 * an optional label with its own offsets and scale. The fields are public and mutable, and the
 * hologram code reads them directly.
 */
package net.gallatec.hologramclick;

import java.util.ArrayList;
import java.util.List;

public class MenuElement {
    public String id;
    public String text;
    public String color;
    public String hoverColor;
    public String outlineText;
    public String outlineColor;
    public String outlineHoverColor;
    public double xOffset;
    public double yOffset;
    public double zOffset;
    public double scale;
    /**
     * The hitbox is centred on the x and y offsets; a width or height of zero or less turns
     * hovering off.
     */
    public double hitboxWidth;
    public double hitboxHeight;
    public List<String> clickCommands;
    public String label;
    public double labelXOffset;
    public double labelYOffset;
    public double labelZOffset;
    public double labelScale;

    public MenuElement(String id, String text, String color, String hoverColor, String outlineText, String outlineColor, String outlineHoverColor, double xOffset, double yOffset, double zOffset, double scale, double hitboxWidth, double hitboxHeight, List<String> clickCommands, String label, double labelXOffset, double labelYOffset, double labelZOffset, double labelScale) {
        this.id = id;
        this.text = text;
        this.color = color;
        this.hoverColor = hoverColor;
        this.outlineText = outlineText;
        this.outlineColor = outlineColor;
        this.outlineHoverColor = outlineHoverColor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.zOffset = zOffset;
        this.scale = scale;
        this.hitboxWidth = hitboxWidth;
        this.hitboxHeight = hitboxHeight;
        this.clickCommands = clickCommands;
        this.label = label;
        this.labelXOffset = labelXOffset;
        this.labelYOffset = labelYOffset;
        this.labelZOffset = labelZOffset;
        this.labelScale = labelScale;
    }

    /**
     * Copies the element with target replaced in each click command and in the label, leaving text
     * and all other fields unchanged. With target {item} and replacement diamond, "give %player%
     * {item}" becomes "give %player% diamond". Null commands give an empty list.
     */
    public MenuElement cloneWithReplacement(String target, String replacement) {
        List<String> newCmds = new ArrayList<>();
        if (clickCommands != null) {
            for (String cmd : clickCommands) {
                newCmds.add(cmd.replace(target, replacement));
            }
        }
        String newLabel = label != null ? label.replace(target, replacement) : null;
        return new MenuElement(id, text, color, hoverColor, outlineText, outlineColor, outlineHoverColor, xOffset, yOffset, zOffset, scale, hitboxWidth, hitboxHeight, newCmds, newLabel, labelXOffset, labelYOffset, labelZOffset, labelScale);
    }
}
