// Part of the stand-in for the Minecraft server: a display entity showing text.
package org.bukkit.entity;

import org.bukkit.Color;

public class TextDisplay extends Display {
    private String text;
    private boolean defaultBackground;
    private boolean shadowed;
    private Color backgroundColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDefaultBackground(boolean defaultBackground) {
        this.defaultBackground = defaultBackground;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    @Override
    public String toString() {
        return super.toString() + " background " + (defaultBackground ? "default" : backgroundColor)
                + (shadowed ? " shadowed" : "") + " text \"" + text + "\"";
    }
}
