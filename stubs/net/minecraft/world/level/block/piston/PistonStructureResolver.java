// Stand-in for Minecraft's PistonStructureResolver: the blocks one piston move pushes and destroys.
package net.minecraft.world.level.block.piston;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class PistonStructureResolver {
    // The game's limit on blocks one piston pushes.
    private static final int MAX_PUSH_DEPTH = 12;

    private final List<BlockPos> toPush;
    private final List<BlockPos> toDestroy;
    private final Direction pushDirection;

    public PistonStructureResolver(List<BlockPos> toPush, List<BlockPos> toDestroy, Direction pushDirection) {
        this.toPush = toPush;
        this.toDestroy = toDestroy;
        this.pushDirection = pushDirection;
    }

    public boolean resolve() {
        return toPush.size() <= MAX_PUSH_DEPTH;
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }

    public Direction getPushDirection() {
        return pushDirection;
    }
}
