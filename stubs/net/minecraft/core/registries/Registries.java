// Stand-in for Minecraft's Registries: the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class Registries {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<Biome>> BIOME = key("worldgen/biome");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return new ResourceKey<>(ROOT, ResourceLocation.withDefaultNamespace(name));
    }
}
