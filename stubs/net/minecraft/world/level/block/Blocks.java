// Stand-in for Minecraft's Blocks: the few vanilla blocks the game's bootstrap registers.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Blocks {
    private static final TagKey<Block> DIAMOND_ORES =
            TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("diamond_ores"));

    public static final Block AIR = register("air", false, Set.of());
    public static final Block STONE = register("stone", true, Set.of());
    public static final Block DIRT = register("dirt", true, Set.of());
    public static final Block SAND = register("sand", true, Set.of());
    /**
     * Tags are fixed here when a block is registered; the game fills block tags from data packs.
     */
    public static final Block DIAMOND_ORE = register("diamond_ore", true, Set.of(DIAMOND_ORES));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", true, Set.of(DIAMOND_ORES));

    public static void bootstrap() {
        // loading the class registers the blocks
    }

    private static Block register(String name, boolean hasItem, Set<TagKey<Block>> tags) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.BLOCK.register(id, new Block(hasItem ? new Item(id) : Item.AIR, tags));
    }
}
