package dev.sollenor.event;

import dev.architectury.hooks.level.entity.PlayerHooks;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.sollenor.quest.NaturalBlockTask;
import dev.sollenor.tracking.PlayerPlacedBlockTracker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Static game-event listeners. They keep the non-natural block markers in step with how blocks
 * move or vanish, and credit natural block breaks to NaturalBlockTask progress.
 */
public final class NaturalBlockEventHandler {
    private NaturalBlockEventHandler() {
    }

    /**
     * Tracks which FallingBlockEntities started from a non-natural block, so that
     * when they land the resulting blocks are marked non-natural again.
     */
    private static final Map<UUID, Boolean> FALLING_BLOCK_TAINT = new ConcurrentHashMap<>();

    /**
     * Cached tasks list, cleared on quest file reload.
     */
    @Nullable
    private static volatile List<NaturalBlockTask> cachedTasks = null;

    /**
     * Clears the cached task list. Called on quest file clear/reload.
     */
    public static void clearTaskCache() {
        cachedTasks = null;
    }

    /**
     * Block-break deduplication within a single tick, so the same block broken
     * by the same player is only counted once.
     * Key: "<playerUUID>@<blockPosLong>"
     *
     * Cleared at the end of every server tick.
     */
    private static final Set<String> BREAK_DEDUP_THIS_TICK = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onServerTickEnd(ServerTickEvent.Post event) {
        // Clearing at the end of every tick limits dedup to one tick; a break at the same position
        // in a later tick counts again.
        BREAK_DEDUP_THIS_TICK.clear();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Player placement tracking
    // ═══════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Entity entity = event.getEntity();
        BlockPos pos = event.getPos();

        // A falling block only marks its landing spot if it started out non-natural, so an
        // untainted one lands as a natural block.
        if (entity instanceof FallingBlockEntity fallingBlock) {
            // remove both checks the taint and consumes it, so one entity can taint at most one
            // landing position.
            if (FALLING_BLOCK_TAINT.remove(fallingBlock.getUUID()) != null) {
                PlayerPlacedBlockTracker.markNonNatural(level, pos);
            }
        } else if (entity != null) {
            // Non-null entity placement (player, wither, etc.) = non-natural
            PlayerPlacedBlockTracker.markNonNatural(level, pos);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Core mining detection
    // ═══════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (event.isCanceled()) return;

        // Only server players
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // Skip fake players
        if (PlayerHooks.isFake(player)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Tick-scoped dedup: the same player breaking the same position is only counted once per tick.
        String dedupKey = player.getUUID() + "@" + pos.asLong();
        // add returns false when this player already broke this position earlier in the same tick,
        // so the repeat is ignored.
        if (!BREAK_DEDUP_THIS_TICK.add(dedupKey)) return;

        // Check and clear non-natural marker
        boolean wasNatural = PlayerPlacedBlockTracker.isNatural(level, pos);
        // The marker is cleared here, before any quest checks. It is gone even when no progress is
        // given, e.g. no quest file, no tasks or a locked team.
        PlayerPlacedBlockTracker.onBlockRemoved(level, pos);

        // Non-natural block — no credit
        if (!wasNatural) return;

        // Get quest file and tasks (cached, cleared on reload)
        var questFile = ServerQuestFile.INSTANCE;
        if (questFile == null) return;

        List<NaturalBlockTask> tasks = getTasks(questFile);
        if (tasks.isEmpty()) return;

        var teamData = questFile.getTeamData(player);
        if (teamData.isEmpty()) return;

        TeamData td = teamData.get();
        if (td.isLocked()) return;

        // Set player context and process
        questFile.withPlayerContext(player, () -> {
            submitProgress(td, tasks, state, player, pos);
        });
    }

    // ═══════════════════════════════════════════════════════════════════
    // Falling block taint / landing
    // ═══════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof FallingBlockEntity fallingBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // A non-natural block that starts falling carries its taint with it
        BlockPos origin = BlockPos.containing(fallingBlock.position());
        if (!PlayerPlacedBlockTracker.isNatural(level, origin)) {
            FALLING_BLOCK_TAINT.put(fallingBlock.getUUID(), Boolean.TRUE);
            PlayerPlacedBlockTracker.onBlockRemoved(level, origin);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof FallingBlockEntity) {
            // Entries are dropped whenever a falling block leaves the level, so the map only holds
            // entities still in a level.
            FALLING_BLOCK_TAINT.remove(event.getEntity().getUUID());
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Piston / explosion / fluid clearing of non-natural flags
    // ═══════════════════════════════════════════════════════════════════

    // Pre, so the structure resolves while the blocks still stand where the move starts.
    @SubscribeEvent
    public static void onPistonMove(PistonEvent.Pre event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        PistonStructureResolver structure = event.getStructureHelper();
        if (structure == null) return;
        // If the structure can't be resolved, no markers are moved.
        if (!structure.resolve()) return;

        PlayerPlacedBlockTracker.onPistonMove(level, structure, structure.getPushDirection());
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Markers are cleared for every position in the affected list as it stands when this
        // listener runs.
        for (BlockPos pos : event.getAffectedBlocks()) {
            PlayerPlacedBlockTracker.onBlockRemoved(level, pos);
        }
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A block formed by fluid replaces any marker, so it counts as natural when mined.
        PlayerPlacedBlockTracker.onBlockRemoved(level, event.getPos());
    }

    // ═══════════════════════════════════════════════════════════════════
    // Progress submission
    // ═══════════════════════════════════════════════════════════════════

    private static void submitProgress(TeamData teamData, List<NaturalBlockTask> tasks,
                                       BlockState state, ServerPlayer player, BlockPos pos) {
        for (NaturalBlockTask task : tasks) {
            // Tasks already at max progress, or whose quest can't start yet, are skipped before
            // the task's own checks.
            if (teamData.getProgress(task) >= task.getMaxProgress()) continue;
            if (!teamData.canStartTasks(task.getQuest())) continue;
            task.onNaturalBlockMined(teamData, state, player, pos);
        }
    }

    private static List<NaturalBlockTask> getTasks(ServerQuestFile questFile) {
        if (cachedTasks == null) {
            // Collected once and reused until clearTaskCache sets it back to null.
            cachedTasks = questFile.collect(NaturalBlockTask.class);
        }
        return cachedTasks;
    }
}
