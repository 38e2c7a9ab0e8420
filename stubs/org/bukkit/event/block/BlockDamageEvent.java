// Part of the stand-in for the Minecraft server: a player starts to break a block.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockDamageEvent extends Event {
    public BlockDamageEvent(Player player) {
        super(player);
    }
}
