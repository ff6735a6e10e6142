// Stand-in for Minecraft's ResourceKey: the id of a value together with the registry it lives in.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
}
