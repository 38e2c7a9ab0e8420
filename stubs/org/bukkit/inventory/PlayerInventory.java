// Part of the stand-in for the Minecraft server: a player's 36 slots, 0-8 the hotbar.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private int heldItemSlot;

    // Null when the hand is empty
    public ItemStack getItemInMainHand() {
        return contents[heldItemSlot];
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /**
     * Fills empty slots only, with no stacking; overflow is dropped unreported.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] == null) {
                    contents[i] = item;
                    break;
                }
            }
        }
    }
}
