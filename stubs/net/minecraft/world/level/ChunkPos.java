// Stand-in for Minecraft's ChunkPos: the packed key of the 16x16 chunk a block is in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public final class ChunkPos {
    public static long asLong(BlockPos pos) {
        return (pos.x() >> 4 & 0xFFFFFFFFL) | (long) (pos.z() >> 4) << 32;
    }
}
