// Stand-in for Minecraft's Block: a block type with its item form and its default state.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Item item;
    private final BlockState defaultState;

    public Block(Item item, Set<TagKey<Block>> tags) {
        this.item = item;
        this.defaultState = new BlockState(this, tags);
    }

    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
