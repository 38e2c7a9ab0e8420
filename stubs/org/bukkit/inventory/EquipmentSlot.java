// Part of the stand-in for the Minecraft server: the hands a click can come from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
