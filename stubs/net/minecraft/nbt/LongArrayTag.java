// Stand-in for Minecraft's LongArrayTag: an array of longs.
package net.minecraft.nbt;

public record LongArrayTag(long[] values) implements Tag {
    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }
}
