// Part of the stand-in for the Minecraft server: a plugin's key for persistent data.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String name;

    public NamespacedKey(JavaPlugin plugin, String key) {
        // Bukkit rejects invalid key characters; this stub doesn't.
        this.name = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey k && k.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
