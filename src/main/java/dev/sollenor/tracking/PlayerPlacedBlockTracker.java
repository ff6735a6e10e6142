package dev.sollenor.tracking;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.piston.PistonStructureResolver;

/**
 * Tiny static helper for operations on the tracked-blocks set.
 *
 * <p>Keeps the per-dimension {@link PlacedBlockSavedData} in step with block
 * placement, removal and piston moves (non-natural blocks carry with the
 * piston; destroyed blocks are forgotten).
 */
public final class PlayerPlacedBlockTracker {
    private PlayerPlacedBlockTracker() {}

    public static void markNonNatural(ServerLevel level, BlockPos pos) {
        PlacedBlockSavedData.get(level).markNonNatural(pos);
    }

    /**
     * Any position never marked counts as natural.
     */
    public static boolean isNatural(ServerLevel level, BlockPos pos) {
        return !PlacedBlockSavedData.get(level).isNonNatural(pos);
    }

    public static void onBlockRemoved(ServerLevel level, BlockPos pos) {
        PlacedBlockSavedData.get(level).unmark(pos);
    }

    /**
     * Applies a resolved piston move to the tracked set.
     */
    public static void onPistonMove(ServerLevel level, PistonStructureResolver resolver, Direction pushDir) {
        // The pushed set is captured before any change, while entries still sit at their pre-move
        // positions.
        PlacedBlockSavedData data = PlacedBlockSavedData.get(level);
        // toPush entries are the pre-move positions. Non-natural ones will travel with the piston.
        List<BlockPos> toPush = resolver.getToPush();
        long[] nonNaturalPushed = toPush.stream()
            .filter(p -> data.isNonNatural(p))
            .mapToLong(BlockPos::asLong)
            .toArray();
        // toDestroy entries are the positions about to be destroyed by the move.
        long[] toDestroy = resolver.getToDestroy().stream().mapToLong(BlockPos::asLong).toArray();
        // Destroyed positions are cleared before relocation. The other order would wipe a pushed
        // block that lands where a destroyed one stood.
        data.unmarkAll(toDestroy);
        // Each pushed block moves by exactly one block along pushDir.
        data.relocateNonNatural(nonNaturalPushed,
            pushDir.getStepX(), pushDir.getStepY(), pushDir.getStepZ());
    }
}
