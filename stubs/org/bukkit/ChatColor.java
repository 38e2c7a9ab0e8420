// Part of the stand-in for the Minecraft server: legacy colour codes.
package org.bukkit;

public enum ChatColor {
    /**
     * Only white here; Bukkit has every colour and format.
     */
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    // Turns altChar followed by a colour or format code into the section sign and that code
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
