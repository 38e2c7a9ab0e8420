// Part of the stand-in for the Minecraft server: a colour with alpha.
package org.bukkit;

public final class Color {
    private final int argb;

    private Color(int argb) {
        this.argb = argb;
    }

    /**
     * No 0-255 check; Bukkit throws.
     */
    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha << 24 | red << 16 | green << 8 | blue);
    }

    @Override
    public String toString() {
        return String.format("#%08X", argb);
    }
}
