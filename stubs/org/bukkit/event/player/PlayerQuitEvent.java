// Part of the stand-in for the Minecraft server: a player leaves the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerQuitEvent extends Event {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
