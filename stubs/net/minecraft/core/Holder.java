// Stand-in for Minecraft's Holder: a registered value with its id and the tags it is in.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record Holder<T>(ResourceLocation id, T value, Set<TagKey<T>> tags) {
    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }

    public boolean is(ResourceLocation location) {
        return id.equals(location);
    }
}
