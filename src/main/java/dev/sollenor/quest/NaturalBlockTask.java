/*
 * Defines a quest task that counts naturally marked blocks a player mines, matching either one
 * block id or a block tag. The event handler calls onNaturalBlockMined for each eligible task,
 * which checks completion and quest sequence, then the block match, then the optional dimension,
 * biome, effect and hostile-mob filters, adding one unit of progress when all pass. The settings
 * move through NBT, the network in a fixed order, and the editor config group, and every read path
 * keeps count at 1 or more.
 */
package dev.sollenor.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftblibrary.util.Lazy;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class NaturalBlockTask extends Task {
    private static final ResourceLocation DEFAULT_BLOCK = ResourceLocation.withDefaultNamespace("stone");

    /**
     * Built on the first call to get rather than at class load, so the registry scan and name sort
     * happen once, when the editor first asks for the picker.
     */
    private static final Lazy<NameMap<ResourceLocation>> BLOCK_NAME_MAP = Lazy.of(NaturalBlockTask::scanBlocks);

    private ResourceLocation blockId = DEFAULT_BLOCK;
    /**
     * When set, the tag replaces blockId for matching, the title and the icon; blockId is still
     * saved and synced.
     */
    @Nullable
    private TagKey<Block> blockTag;
    /**
     * Target number of blocks; every read path and the editor keep it at 1 or more.
     */
    private long count = 1L;

    // Optional biome filter — registry ID e.g. "minecraft:plains"
    private String requiredBiome = "";

    // Optional biome tag filter — e.g. "#minecraft:is_overworld" or "minecraft:is_overworld"
    private String requiredBiomeTag = "";

    // Optional dimension filter — registry ID e.g. "minecraft:overworld"
    private String dimensionId = "";

    // Optional effect filter — potion effect registry ID e.g. "minecraft:speed"
    private String requiredEffect = "";

    // Optional mob proximity range (blocks), 0 = disabled
    private int nearbyMobRange = 0;

    public NaturalBlockTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return NaturalBlockTaskTypes.NATURAL_BLOCK;
    }

    @Override
    public long getMaxProgress() {
        return count;
    }

    @Override
    public String formatMaxProgress() {
        return Long.toString(count);
    }

    @Override
    public String formatProgress(TeamData teamData, long progress) {
        return Long.toUnsignedString(progress);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("block", blockId.toString());
        if (blockTag != null) {
            String tagLoc = blockTag.location() != null ? blockTag.location().toString() : "";
            if (!tagLoc.isEmpty()) nbt.putString("block_tag", tagLoc);
        }
        nbt.putLong("count", count);
        if (!dimensionId.isEmpty()) nbt.putString("dimension", dimensionId);
        if (!requiredBiome.isEmpty()) nbt.putString("required_biome", requiredBiome);
        if (!requiredBiomeTag.isEmpty()) nbt.putString("required_biome_tag", requiredBiomeTag);
        if (!requiredEffect.isEmpty()) nbt.putString("required_effect", requiredEffect);
        if (nearbyMobRange > 0) nbt.putInt("nearby_mob_range", nearbyMobRange);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // Absent keys fall back to defaults: an absent or unparsable block becomes stone, and a
        // stored count of 0 or -5 reads back as 1. A negative nearby_mob_range is kept as is and
        // behaves as disabled, because checkConditions filters only above 0.
        blockId = parseBlockId(nbt.contains("block") ? nbt.getString("block") : DEFAULT_BLOCK.toString());
        blockTag = parseBlockTag(nbt.contains("block_tag") ? nbt.getString("block_tag") : "");
        count = Math.max(nbt.contains("count") ? nbt.getLong("count") : 1L, 1L);
        dimensionId = nbt.contains("dimension") ? nbt.getString("dimension") : "";
        requiredBiome = nbt.contains("required_biome") ? nbt.getString("required_biome") : "";
        requiredBiomeTag = nbt.contains("required_biome_tag") ? nbt.getString("required_biome_tag") : "";
        requiredEffect = nbt.contains("required_effect") ? nbt.getString("required_effect") : "";
        nearbyMobRange = nbt.contains("nearby_mob_range") ? nbt.getInt("nearby_mob_range") : 0;
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        // Every field is written even when empty, and readNetData must read them in exactly this
        // order; an absent tag is sent as an empty string, which parseBlockTag turns back into
        // null.
        super.writeNetData(buffer);
        buffer.writeUtf(blockId.toString());
        String tagStr = (blockTag != null && blockTag.location() != null) ? blockTag.location().toString() : "";
        buffer.writeUtf(tagStr);
        buffer.writeVarLong(count);
        buffer.writeUtf(dimensionId);
        buffer.writeUtf(requiredBiome);
        buffer.writeUtf(requiredBiomeTag);
        buffer.writeUtf(requiredEffect);
        buffer.writeVarInt(nearbyMobRange);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buffer) {
        super.readNetData(buffer);
        blockId = parseBlockId(buffer.readUtf());
        blockTag = parseBlockTag(buffer.readUtf());
        // Clamped as in readData, and the mob range below is floored at 0.
        count = Math.max(buffer.readVarLong(), 1L);
        dimensionId = buffer.readUtf();
        requiredBiome = buffer.readUtf();
        requiredBiomeTag = buffer.readUtf();
        requiredEffect = buffer.readUtf();
        nearbyMobRange = Math.max(buffer.readVarInt(), 0);
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.addEnum("block", blockId, v -> blockId = v, BLOCK_NAME_MAP.get(), DEFAULT_BLOCK);
        config.addString("block_tag", getBlockTagString(), v -> blockTag = parseBlockTag(v), "");
        config.addLong("count", count, v -> count = v, 1L, 1L, Long.MAX_VALUE);
        config.addString("dimension", dimensionId, v -> dimensionId = v, "");
        config.addString("required_biome", requiredBiome, v -> requiredBiome = v, "");
        config.addString("required_biome_tag", requiredBiomeTag, v -> requiredBiomeTag = v, "");
        config.addString("required_effect", requiredEffect, v -> requiredEffect = v, "");
        config.addInt("nearby_mob_range", nearbyMobRange, v -> nearbyMobRange = v, 0, 0, 128);
    }

    @Override
    public MutableComponent getAltTitle() {
        // A block is named through its translation key, e.g. minecraft:stone becomes
        // block.minecraft.stone; a tag is shown literally with a leading #.
        MutableComponent blockName = blockTag == null
                ? Component.translatable(blockId.toLanguageKey("block"))
                : Component.literal("#" + getBlockTagString());
        return Component.translatable("sollenor.task.natural_block.title", formatMaxProgress(), blockName);
    }

    @Override
    public Icon getAltIcon() {
        // A tag has no single block to show, so the generic pickaxe icon is used.
        if (blockTag != null) {
            return Icon.getIcon("minecraft:item/iron_pickaxe");
        }

        Block block = BuiltInRegistries.BLOCK.get(blockId);
        if (block == null) {
            return Icon.getIcon("minecraft:item/iron_pickaxe");
        }
        return ItemIcon.getItemIcon(block.asItem());
    }

    /**
     * Called when a naturally-placed block of this type is mined.
     */
    public void onNaturalBlockMined(TeamData teamData, BlockState state, ServerPlayer player, BlockPos pos) {
        // Cheap state checks come before the block match and the world queries in checkConditions;
        // each failed check returns without progress.
        if (teamData.isCompleted(this) || !checkTaskSequence(teamData)) {
            return;
        }
        if (!matches(state)) {
            return;
        }
        if (!checkConditions(player, pos)) {
            return;
        }

        // One unit per block; the handler's per-tick dedup means one player breaking one position
        // counts at most once per tick.
        teamData.addProgress(this, 1L);
    }

    /**
     * Every configured filter must pass; an empty string or a range of 0 disables a filter, while
     * a set but unparsable id fails it instead of being ignored.
     */
    private boolean checkConditions(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();

        // Dimension filter
        if (!dimensionId.isEmpty()) {
            ResourceLocation dimLoc = ResourceLocation.tryParse(dimensionId);
            if (dimLoc == null || !level.dimension().location().equals(dimLoc)) {
                return false;
            }
        }

        // Biome tag filter — takes priority over single biome filter
        if (!requiredBiomeTag.isEmpty()) {
            // Strips an optional leading #; the biome is then sampled at the mined block's
            // position, not at the player.
            String tagStr = requiredBiomeTag.startsWith("#") ? requiredBiomeTag.substring(1) : requiredBiomeTag;
            ResourceLocation tagLoc = ResourceLocation.tryParse(tagStr);
            if (tagLoc == null || !level.getBiome(pos).is(TagKey.create(Registries.BIOME, tagLoc))) {
                return false;
            }
        }
        // Single biome filter (only if no tag filter)
        else if (!requiredBiome.isEmpty()) {
            ResourceLocation biomeLoc = ResourceLocation.tryParse(requiredBiome);
            if (biomeLoc == null || !level.getBiome(pos).is(biomeLoc)) {
                return false;
            }
        }

        // Potion effect filter
        if (!requiredEffect.isEmpty()) {
            ResourceLocation effectLoc = ResourceLocation.tryParse(requiredEffect);
            if (effectLoc == null) return false;
            // Passes if any active effect's holder is registered under that id; amplifier and
            // remaining duration are not considered.
            boolean hasEffect = player.getActiveEffects().stream()
                    .anyMatch(e -> e.getEffect().is(effectLoc));
            if (!hasEffect) {
                return false;
            }
        }

        // Mob proximity filter
        if (nearbyMobRange > 0) {
            double range = nearbyMobRange;
            // ofSize takes full widths, so a range of 8 gives a 16-block cube centred on the
            // player, not on the mined block; any entity implementing Enemy counts, and the player
            // itself is excluded.
            AABB searchArea = AABB.ofSize(player.position(), range * 2, range * 2, range * 2);
            List<Entity> nearbyHostiles = level.getEntities(player, searchArea, e -> e instanceof Enemy);
            if (nearbyHostiles.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    private boolean matches(BlockState state) {
        if (blockTag != null) {
            return state.is(blockTag);
        }
        // Compares registry ids, so every state of the block matches regardless of its properties.
        return blockId.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    private String getBlockTagString() {
        return blockTag != null && blockTag.location() != null ? blockTag.location().toString() : "";
    }

    private static ResourceLocation parseBlockId(String id) {
        // An unparsable id falls back to stone instead of failing the read.
        return Objects.requireNonNullElse(ResourceLocation.tryParse(id), DEFAULT_BLOCK);
    }

    @Nullable
    private static TagKey<Block> parseBlockTag(String id) {
        // Returns null, meaning no tag, for empty text, text that does not parse, or a location
        // with an empty path; one leading # is stripped first.
        if (id.isEmpty()) return null;
        if (id.startsWith("#")) id = id.substring(1);
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc == null || loc.getPath().isEmpty()) return null;
        return TagKey.create(Registries.BLOCK, loc);
    }

    private static NameMap<ResourceLocation> scanBlocks() {
        // Lists only blocks whose item form is non-empty, so blocks without an item, such as air,
        // never appear in the picker.
        List<ResourceLocation> ids = new ArrayList<>();
        BuiltInRegistries.BLOCK.forEach(block -> {
            ItemStack itemStack = block.asItem().getDefaultInstance();
            if (!itemStack.isEmpty()) {
                ids.add(BuiltInRegistries.BLOCK.getKey(block));
            }
        });

        // Sorts by translated display name in the language active at first use, not by id.
        ids.sort((a, b) -> Component.translatable(a.toLanguageKey("block")).getString()
                .compareTo(Component.translatable(b.toLanguageKey("block")).getString()));

        // Each entry shows its translated name followed by its id in gray brackets, with stone as
        // the default choice.
        return NameMap.of(DEFAULT_BLOCK, ids)
                .name(id -> Component.translatable(id.toLanguageKey("block"))
                        .append(Component.empty()
                                .withStyle(ChatFormatting.GRAY)
                                .append(" [")
                                .append(Component.literal(id.toString()))
                                .append("]")))
                .icon(id -> {
                    Block block = BuiltInRegistries.BLOCK.get(id);
                    return block == null ? Icon.getIcon("minecraft:item/iron_pickaxe")
                            : ItemIcon.getItemIcon(block.asItem());
                })
                .create();
    }
}
