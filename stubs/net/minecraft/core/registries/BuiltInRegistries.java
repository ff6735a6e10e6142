// Stand-in for Minecraft's BuiltInRegistries: the block registry, filled by the game's bootstrap.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();

    static {
        // The game registers its blocks before any mod reads the registry.
        Blocks.bootstrap();
    }
}
