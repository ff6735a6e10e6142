/*
 * Keeps a per-dimension record of which block positions were placed by players, grouped into sets
 * keyed by chunk, and persists it in the level's data storage. Callers obtain the shared instance
 * through get, then mark, query, unmark or relocate positions. Every change that alters the sets
 * calls setDirty so the storage writes the index out. save and load round-trip it as a list of
 * compound tags, each holding a chunk key under "c" and that chunk's packed positions under "p".
 */
package dev.sollenor.tracking;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongListIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Per-dimension index of player-placed block positions, chunk-keyed.
 *
 * <p>Stored in the level's own {@link SavedData} storage. {@code (x,y,z)}
 * packed as {@link BlockPos#asLong()}.
 */
public class PlacedBlockSavedData extends SavedData {
    private static final String DATA_NAME = "sollenor_placed_blocks";

    /** Chunk-packed long → set of packed block positions placed by players. */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> nonNaturalByChunk = new Long2ObjectOpenHashMap<>();

    /**
     * Returns the instance already held by the level's storage, otherwise one read from disk
     * through load, otherwise a fresh empty one, so all callers in a dimension share one map.
     */
    public static PlacedBlockSavedData get(ServerLevel level) {
        DimensionDataStorage storage = level.getDataStorage();
        // No data fix type: the game's upgrade rules are for its own data, not this index.
        return storage.computeIfAbsent(
            new SavedData.Factory<>(PlacedBlockSavedData::new, PlacedBlockSavedData::load, null),
            DATA_NAME
        );
    }

    public void markNonNatural(BlockPos pos) {
        // The chunk key takes only x and z, so every height in a column shares one set; block (17,
        // 64, -3) falls in chunk (1, -1).
        long chunkKey = ChunkPos.asLong(pos);
        nonNaturalByChunk.computeIfAbsent(chunkKey, k -> new LongOpenHashSet()).add(pos.asLong());
        setDirty();
    }

    public boolean isNonNatural(BlockPos pos) {
        LongOpenHashSet set = nonNaturalByChunk.get(ChunkPos.asLong(pos));
        return set != null && set.contains(pos.asLong());
    }

    public void unmark(BlockPos pos) {
        long chunkKey = ChunkPos.asLong(pos);
        LongOpenHashSet set = nonNaturalByChunk.get(chunkKey);
        if (set == null) return;
        // Removing an untracked position changes nothing, so nothing is marked dirty; an emptied
        // chunk set is dropped so the map holds no empty entries.
        if (set.remove(pos.asLong())) {
            if (set.isEmpty()) nonNaturalByChunk.remove(chunkKey);
            setDirty();
        }
    }

    /**
     * Destructive relocation — the positions in {@code toRelocate} are removed
     * from the map and re-added under the offset positions in the same call.
     */
    public void relocateNonNatural(long[] toRelocate, int dx, int dy, int dz) {
        // Positions not currently tracked are skipped, so only marked blocks move.
        if (toRelocate.length == 0) return;
        // All removals finish before any re-adding because moved blocks can land on each other's
        // old spots: pushing tracked blocks at x=0 and x=1 east by one, an interleaved pass would
        // add 1 for the first block, then remove 1 while handling the second, losing it.
        LongArrayList removed = new LongArrayList();
        for (long packedOld : toRelocate) {
            BlockPos old = BlockPos.of(packedOld);
            long oldChunk = ChunkPos.asLong(old);
            LongOpenHashSet oldSet = nonNaturalByChunk.get(oldChunk);
            if (oldSet != null && oldSet.remove(packedOld)) {
                removed.add(packedOld);
                if (oldSet.isEmpty()) nonNaturalByChunk.remove(oldChunk);
            }
        }
        // Nothing was tracked, so the data stays clean.
        if (removed.isEmpty()) return;
        LongListIterator iterator = removed.iterator();
        while (iterator.hasNext()) {
            long packedOld = iterator.nextLong();
            BlockPos old = BlockPos.of(packedOld);
            BlockPos newPos = old.offset(dx, dy, dz);
            long newChunk = ChunkPos.asLong(newPos);
            nonNaturalByChunk.computeIfAbsent(newChunk, k -> new LongOpenHashSet()).add(newPos.asLong());
        }
        setDirty();
    }

    public void unmarkAll(long[] positions) {
        if (positions.length == 0) return;
        // setDirty is called only if at least one position was actually tracked and removed.
        boolean changed = false;
        for (long packed : positions) {
            BlockPos pos = BlockPos.of(packed);
            long chunkKey = ChunkPos.asLong(pos);
            LongOpenHashSet set = nonNaturalByChunk.get(chunkKey);
            if (set != null && set.remove(packed)) {
                if (set.isEmpty()) nonNaturalByChunk.remove(chunkKey);
                changed = true;
            }
        }
        if (changed) setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag chunks = new ListTag();
        for (Long2ObjectMap.Entry<LongOpenHashSet> entry : nonNaturalByChunk.long2ObjectEntrySet()) {
            LongOpenHashSet positions = entry.getValue();
            // Empty sets are not written, so a loaded file never yields empty chunk entries.
            if (positions.isEmpty()) continue;
            long[] packed = positions.toLongArray();
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.putLong("c", entry.getLongKey());
            chunkTag.put("p", new LongArrayTag(packed));
            chunks.add(chunkTag);
        }
        tag.put("chunks", chunks);
        return tag;
    }

    private static PlacedBlockSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        PlacedBlockSavedData data = new PlacedBlockSavedData();
        // Data without a chunk list loads as an empty index rather than failing.
        if (!tag.contains("chunks", Tag.TAG_LIST)) return data;
        ListTag chunks = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (Tag t : chunks) {
            if (!(t instanceof CompoundTag chunkTag)) continue;
            long chunkKey = chunkTag.getLong("c");
            // Entries without a position array, or with an empty one, are skipped and their chunk
            // key ignored.
            if (!chunkTag.contains("p", Tag.TAG_LONG_ARRAY)) continue;
            long[] positions = chunkTag.getLongArray("p");
            if (positions.length == 0) continue;
            LongOpenHashSet set = new LongOpenHashSet(positions.length);
            for (long pos : positions) set.add(pos);
            data.nonNaturalByChunk.put(chunkKey, set);
        }
        return data;
    }
}
