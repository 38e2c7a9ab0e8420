// Part of the stand-in for the Minecraft server: a display entity showing a block.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block;

    public void setBlock(BlockData block) {
        this.block = block;
    }

    @Override
    public String toString() {
        return super.toString() + " block " + block.getMaterial();
    }
}
