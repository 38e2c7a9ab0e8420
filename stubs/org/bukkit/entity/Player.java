// Part of the stand-in for the Minecraft server: a player online in the console's world.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        teleport(location);
    }

    // The id an offline-mode server gives the name
    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    /**
     * Always 1.62 above the feet here; in Bukkit, eye height changes with pose and is lower when
     * sneaking.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops pass every check here; in Bukkit, a permission whose default is false stays denied
        // to ops.
        return op || Bukkit.getServer().hasDefaultPermission(permission);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().show("[" + name + "] " + message);
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        Bukkit.getServer().show("Sound " + sound + " plays for " + name);
    }

    public void stopSound(String sound) {
        Bukkit.getServer().show("Sound " + sound + " stops for " + name);
    }
}
