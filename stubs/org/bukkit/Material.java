// Part of the stand-in for the Minecraft server: the materials the plugin names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    WARPED_FUNGUS_ON_A_STICK,
    BLACK_CONCRETE;

    public static Material matchMaterial(String name) {
        try {
            // Bukkit also takes a minecraft: prefix and spaces.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
