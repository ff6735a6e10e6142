/*
 * Checks the Natural Block task end to end through NeoForge events. A static block loads the mod
 * once on the client side and keeps what it logged. Before each test a fresh level, quest file,
 * player and team are built, and ServerStartedEvent is posted. Tests then post break, place,
 * piston, explosion, fluid, entity and tick events, and check team progress or the placed-block
 * tracker. Tasks are made from key/value pairs through ServerQuestFile.loadTask, so every task
 * goes through readData as a loaded quest file would.
 */
package dev.sollenor;

import static dev.sollenor.quest.NaturalBlockTaskTypes.NATURAL_BLOCK;
import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.sollenor.quest.NaturalBlockTask;
import dev.sollenor.tracking.PlayerPlacedBlockTracker;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The mod is loaded once, as NeoForge loads it on the client; each test starts a server and posts the game's events.
class NaturalBlocksTest {
    private static final ResourceLocation OVERWORLD = mc("overworld");
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static final String LOG;
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState DIRT = Blocks.DIRT.defaultBlockState();
    private static final Holder<Biome> PLAINS = new Holder<>(mc("plains"), new Biome(),
            Set.of(TagKey.create(Registries.BIOME, mc("is_overworld"))));

    static {
        // System.err is swapped only while the mod loads, so LOG holds the loading message for the
        // first test, and later output goes to the console again.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        // Set before the mod is constructed, because the client setup step registers the editor
        // GUI provider only on the client.
        FMLEnvironment.dist = Dist.CLIENT;
        new FTBQuestsNaturalBlocks(MOD_BUS);
        MOD_BUS.post(new FMLClientSetupEvent());
        System.setErr(err);
        LOG = log.toString();
    }

    /**
     * Each test gets its own world folder, so marks saved by one test are never loaded by another.
     */
    @TempDir
    Path world;
    ServerLevel level;
    ServerQuestFile file;
    Quest quest;
    ServerPlayer player;
    TeamData team;

    /**
     * Listeners live on the static NeoForge.EVENT_BUS from the static block. Each test therefore
     * replaces ServerQuestFile.INSTANCE and reposts ServerStartedEvent, so the handlers work on
     * this test's file.
     */
    @BeforeEach
    void startServer() {
        level = new ServerLevel(OVERWORLD, world.resolve("overworld"), PLAINS);
        file = new ServerQuestFile();
        quest = new Quest();
        file.quests.add(quest);
        ServerQuestFile.INSTANCE = file;
        player = new ServerPlayer(level, new Vec3(0.5, 64, 0.5));
        team = file.onPlayerJoined(player);
        post(new ServerStartedEvent());
    }

    private static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    private static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * Pairs alternate key and value: a Long is written with putLong, an Integer with putInt and
     * anything else as a String. For example, nbt("count", 2L) stores count as a long, while
     * nbt("nearby_mob_range", 8) stores an int. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static CompoundTag nbt(Object... pairs) {
        CompoundTag nbt = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Long value) nbt.putLong((String) pairs[i], value);
            else if (pairs[i + 1] instanceof Integer value) nbt.putInt((String) pairs[i], value);
            else nbt.putString((String) pairs[i], (String) pairs[i + 1]);
        }
        return nbt;
    }

    /**
     * loadTask appends to quest.tasks, so tasks sit in the order they are made; the
     * sequential-task test depends on that order.
     */
    private NaturalBlockTask task(Object... pairs) {
        return (NaturalBlockTask) file.loadTask(quest, NATURAL_BLOCK.id, nbt(pairs));
    }

    /**
     * The tick is posted after each break because the same player and position count only once per
     * tick.
     */
    private void mine(BlockState state, BlockPos pos) {
        post(new BlockEvent.BreakEvent(level, pos, state, player));
        post(new ServerTickEvent.Post());
    }

    private void place(BlockPos pos, Entity entity) {
        post(new BlockEvent.EntityPlaceEvent(level, pos, STONE, entity));
    }

    private boolean natural(BlockPos pos) {
        return PlayerPlacedBlockTracker.isNatural(level, pos);
    }

    /**
     * The entries keep insertion order, so index 7 is nearby_mob_range, the eighth key in the
     * order checked by the editor test.
     */
    private static List<?> fields(Task task) {
        ConfigGroup config = new ConfigGroup();
        task.fillConfigGroup(config);
        return config.entries.values().stream().map(ConfigGroup.Entry::value).toList();
    }

    /**
     * A non-default value for every field; count is a Long and nearby_mob_range an Integer,
     * matching what nbt writes for each.
     */
    private static final Object[] ALL_FIELDS = {"block", "minecraft:dirt", "block_tag", "minecraft:diamond_ores",
            "count", 7L, "dimension", "minecraft:overworld", "required_biome", "minecraft:plains",
            "required_biome_tag", "#minecraft:is_overworld", "required_effect", "minecraft:speed",
            "nearby_mob_range", 16};

    @Test
    void loadingRegistersTaskTypeListenersAndClientGuiOnlyOnClient() {
        TaskType type = NATURAL_BLOCK;
        assertSame(type, TaskTypes.TYPES.get(ResourceLocation.fromNamespaceAndPath("sollenor", "natural_block")));
        assertTrue(LOG.contains("FTB Quests Natural Blocks integration loaded"), LOG);
        TaskType.GuiProvider clientGui = type.getGuiProvider();
        assertNotNull(clientGui);

        // The provider is cleared and the mod loaded again as a dedicated server, so a non-null
        // provider afterwards could only come from client setup wrongly running there. The client
        // provider is put back at the end because the editor test uses it.
        type.setGuiProvider(null);
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        IEventBus serverModBus = BusBuilder.builder().build();
        new FTBQuestsNaturalBlocks(serverModBus);
        serverModBus.post(new FMLClientSetupEvent());
        assertNull(type.getGuiProvider());
        type.setGuiProvider(clientGui);
    }

    /**
     * Three stones with count 2 stop at 2, because TeamData.addProgress clamps progress to the
     * maximum. The deepslate diamond ore counts for the diamond_ores tag task, and the dirt
     * matches neither task.
     */
    @Test
    void naturalBreaksOfMatchingBlocksCountUpToCount() {
        NaturalBlockTask stone = task("block", "minecraft:stone", "count", 2L);
        NaturalBlockTask ores = task("block_tag", "minecraft:diamond_ores", "count", 5L);
        for (int x = 0; x < 3; x++) mine(STONE, p(x, 60, 0));
        mine(Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(), p(0, 10, 0));
        mine(DIRT, p(0, 61, 0));
        assertEquals(2, team.getProgress(stone));
        assertTrue(team.isCompleted(stone));
        assertEquals(1, team.getProgress(ores));
    }

    /**
     * Progress reaches 3: one from p(0,60,0) and two from p(5,60,0) in separate ticks. The fake
     * player, the cancelled event, the stranger without team data and the locked team each add
     * nothing.
     */
    @Test
    void breaksThatGiveNothing() {
        NaturalBlockTask task = task("count", 10L);
        mine(STONE, p(0, 60, 0));
        FakePlayer fake = new FakePlayer(level, new Vec3(0, 64, 0));
        TeamData fakeTeam = file.onPlayerJoined(fake);
        post(new BlockEvent.BreakEvent(level, p(1, 60, 0), STONE, fake));
        BlockEvent.BreakEvent cancelled = new BlockEvent.BreakEvent(level, p(2, 60, 0), STONE, player);
        cancelled.setCanceled(true);
        post(cancelled);
        ServerPlayer stranger = new ServerPlayer(level, new Vec3(0, 64, 0));
        post(new BlockEvent.BreakEvent(level, p(3, 60, 0), STONE, stranger));
        // The same player and position count once a tick, and again the next tick.
        post(new BlockEvent.BreakEvent(level, p(5, 60, 0), STONE, player));
        mine(STONE, p(5, 60, 0));
        mine(STONE, p(5, 60, 0));
        team.setLocked(true);
        mine(STONE, p(4, 60, 0));
        assertEquals(3, team.getProgress(task));
        assertEquals(0, fakeTeam.getProgress(task));
    }

    /**
     * Trace: dirt at x=0 gives nothing while the dependency quest is open, and sand at x=1
     * completes that quest. Stone at x=2 waits for the earlier task, dirt at x=3 completes the
     * earlier task, and stone at x=4 gives the later task 1 of 2.
     */
    @Test
    void questDependenciesAndTaskOrderHoldProgressBack() {
        Quest first = new Quest();
        quest.dependencies.add(first);
        quest.requireSequentialTasks = true;
        NaturalBlockTask earlier = task("block", "minecraft:dirt");
        NaturalBlockTask later = task("count", 2L);
        file.quests.add(first);
        file.loadTask(first, NATURAL_BLOCK.id, nbt("block", "minecraft:sand"));
        mine(DIRT, p(0, 60, 0));
        mine(Blocks.SAND.defaultBlockState(), p(1, 60, 0));
        mine(STONE, p(2, 60, 0));
        mine(DIRT, p(3, 60, 0));
        mine(STONE, p(4, 60, 0));
        assertTrue(team.isCompleted(earlier));
        assertEquals(1, team.getProgress(later));
    }

    /**
     * The player has speed, and the zombie stands 3 blocks from the player along x, so a range of
     * 8 passes and 2 fails. When a biome tag is set it decides, with or without a leading #,
     * whatever required_biome says. A malformed dimension id fails rather than being ignored.
     */
    @Test
    void filtersPassOrFail() {
        player.addEffect(new MobEffectInstance(new Holder<>(mc("speed"), new MobEffect(), Set.of())));
        level.addFreshEntity(new Zombie(new Vec3(3.5, 64, 0.5)));
        List<NaturalBlockTask> pass = List.of(task("dimension", "minecraft:overworld"),
                task("required_biome", "minecraft:plains"),
                task("required_biome_tag", "#minecraft:is_overworld", "required_biome", "minecraft:desert"),
                task("required_biome_tag", "minecraft:is_overworld"),
                task("required_effect", "minecraft:speed"),
                task("nearby_mob_range", 8));
        List<NaturalBlockTask> fail = List.of(task("dimension", "minecraft:the_nether"),
                task("dimension", "Bad Id"),
                task("required_biome", "minecraft:desert"),
                task("required_biome_tag", "minecraft:is_nether", "required_biome", "minecraft:plains"),
                task("required_effect", "minecraft:haste"),
                task("nearby_mob_range", 2));
        // With no count given, one break completes each task that passes its filter.
        mine(STONE, p(0, 63, 0));
        pass.forEach(task -> assertTrue(team.isCompleted(task)));
        fail.forEach(task -> assertFalse(team.isCompleted(task)));
    }

    /**
     * Breaking a placed block gives no credit but removes its mark, so the second break at the
     * same spot counts.
     */
    @Test
    void placedBlocksGiveNoCreditUntilBroken() {
        NaturalBlockTask task = task("count", 10L);
        BlockPos pos = p(0, 64, 1);
        place(pos, player);
        assertFalse(natural(pos));
        mine(STONE, pos);
        assertEquals(0, team.getProgress(task));
        assertTrue(natural(pos));
        mine(STONE, pos);
        assertEquals(1, team.getProgress(task));
    }

    /**
     * A falling block that joins at a marked position takes the mark, leaving that position
     * natural. It marks only the first position it lands on; one from an unmarked spot marks
     * nothing.
     */
    @Test
    void fallingBlocksCarryTheirMarkOnce() {
        BlockPos marked = p(0, 70, 0);
        place(marked, player);
        FallingBlockEntity tainted = new FallingBlockEntity(new Vec3(0.5, 70, 0.5));
        FallingBlockEntity clean = new FallingBlockEntity(new Vec3(5.5, 70, 0.5));
        post(new EntityJoinLevelEvent(tainted, level));
        post(new EntityJoinLevelEvent(clean, level));
        assertTrue(natural(marked));
        place(p(0, 64, 0), tainted);
        place(p(0, 65, 0), tainted);
        place(p(5, 64, 0), clean);
        assertFalse(natural(p(0, 64, 0)));
        assertTrue(natural(p(0, 65, 0)));
        assertTrue(natural(p(5, 64, 0)));

        // A falling block that leaves the level drops any mark it held, so its later placement
        // counts as natural.
        FallingBlockEntity leaving = new FallingBlockEntity(new Vec3(0.5, 70, 0.5));
        place(marked, player);
        post(new EntityJoinLevelEvent(leaving, level));
        post(new EntityLeaveLevelEvent(leaving));
        place(p(0, 66, 0), leaving);
        assertTrue(natural(p(0, 66, 0)));
    }

    @Test
    void pistonsMovePushedMarksOntoDestroyedPositions() {
        BlockPos a = p(0, 64, 0);
        BlockPos b = p(1, 64, 0);
        BlockPos c = p(2, 64, 0);
        BlockPos d = p(0, 65, 0);
        for (BlockPos pos : List.of(a, b, c, d)) place(pos, player);
        // a and b are pushed east and c and d are destroyed. Trace: a's mark moves to b and b's
        // mark moves to c, leaving a unmarked. d is destroyed and receives no pushed block, so its
        // mark is cleared.
        post(new PistonEvent.Pre(level, new PistonStructureResolver(List.of(a, b), List.of(c, d), Direction.EAST)));
        assertTrue(natural(a));
        assertFalse(natural(b));
        assertFalse(natural(c));
        assertTrue(natural(d));

        // Thirteen blocks is more than a piston can push (the game's limit is twelve), and the
        // mark at the bottom of the column stays where it is.
        List<BlockPos> column = new ArrayList<>();
        for (int y = 0; y < 13; y++) column.add(p(9, y, 0));
        place(column.get(0), player);
        post(new PistonEvent.Pre(level, new PistonStructureResolver(column, List.of(), Direction.UP)));
        assertFalse(natural(column.get(0)));
    }

    @Test
    void explosionsAndFluidsClearMarks() {
        BlockPos blown = p(0, 64, 0);
        BlockPos flooded = p(1, 64, 0);
        place(blown, player);
        place(flooded, player);
        post(new ExplosionEvent.Detonate(level, List.of(blown)));
        post(new BlockEvent.FluidPlaceBlockEvent(level, flooded, STONE));
        // An explosion and a fluid forming a block each clear the mark at their position.
        assertTrue(natural(blown));
        assertTrue(natural(flooded));
    }

    @Test
    void marksPersistPerDimensionAndBadSavesLoadEmpty() throws IOException {
        BlockPos pos = p(-100, -20, 300);
        place(pos, player);
        level.getDataStorage().save();
        // A new ServerLevel reading the same folder still sees the mark, while the nether, with
        // its own folder, has none.
        level = new ServerLevel(OVERWORLD, world.resolve("overworld"), PLAINS);
        assertFalse(natural(pos));
        ServerLevel nether = new ServerLevel(mc("the_nether"), world.resolve("nether"), PLAINS);
        assertTrue(PlayerPlacedBlockTracker.isNatural(nether, pos));

        // A save whose chunks entry is a string instead of a list loads as no marks at all rather
        // than failing.
        CompoundTag malformed = new CompoundTag();
        malformed.putString("chunks", "not a list");
        Path saved = world.resolve("overworld/sollenor_placed_blocks.dat");
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(saved))) {
            out.writeObject(malformed);
        }
        level = new ServerLevel(OVERWORLD, world.resolve("overworld"), PLAINS);
        assertTrue(natural(pos));
    }

    @Test
    void questFileDataRoundTripsWithDefaultsAndClamps() {
        CompoundTag saved = new CompoundTag();
        // Writing a task with every field set and loading that tag again must give the same config
        // values.
        task(ALL_FIELDS).writeData(saved, null);
        assertEquals(fields(task(ALL_FIELDS)), fields(file.loadTask(quest, NATURAL_BLOCK.id, saved)));

        CompoundTag plain = new CompoundTag();
        task().writeData(plain, null);
        for (String key : List.of("block_tag", "dimension", "required_biome", "required_biome_tag", "required_effect",
                "nearby_mob_range")) {
            assertFalse(plain.contains(key), key);
        }
        // A fresh task, a task with no data, and one with an unknown block id and count 0 all end
        // with the same values, so invalid saved values fall back to the defaults.
        List<?> defaults = fields(new NaturalBlockTask(0L, quest));
        assertEquals(defaults, fields(task()));
        assertEquals(defaults, fields(task("block", "Bad Id", "count", 0L)));
    }

    @Test
    void netDataRoundTripsAndNegativeMobRangeReadsZero() {
        // Both tasks are written into one buffer and read back in the same order, so each read
        // must consume exactly what its write produced. The negative range of -3 reads back as 0.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        task(ALL_FIELDS).writeNetData(buffer);
        task("nearby_mob_range", -3).writeNetData(buffer);
        NaturalBlockTask all = task();
        NaturalBlockTask negative = task();
        all.readNetData(buffer);
        negative.readNetData(buffer);
        assertEquals(fields(task(ALL_FIELDS)), fields(all));
        assertEquals(0, fields(negative).get(7));
    }

    @Test
    @SuppressWarnings("unchecked")
    void editorCreatesTasksAndAppliesEdits() {
        List<Task> created = new ArrayList<>();
        // The GUI provider hands the new task to the callback with id 0.
        NATURAL_BLOCK.getGuiProvider().openCreationGui(quest, created::add);
        NaturalBlockTask task = (NaturalBlockTask) created.get(0);

        ConfigGroup config = new ConfigGroup();
        task.fillConfigGroup(config);
        assertEquals(List.of("block", "block_tag", "count", "dimension", "required_biome", "required_biome_tag",
                "required_effect", "nearby_mob_range"), List.copyOf(config.entries.keySet()));
        // The block choices default to stone, leave out air, and are sorted by their display
        // names.
        NameMap<ResourceLocation> blocks = (NameMap<ResourceLocation>) config.entries.get("block").nameMap();
        assertEquals(mc("stone"), blocks.defaultValue);
        assertFalse(blocks.values.contains(mc("air")));
        List<String> names = blocks.values.stream().map(id -> blocks.name.apply(id).getString()).toList();
        assertEquals(names.stream().sorted().toList(), names);

        // A count of 0 is refused by the entry's range check, and 5 is applied to the task.
        assertFalse(config.entries.get("count").apply(0L));
        assertTrue(config.entries.get("count").apply(5L));
        assertTrue(config.entries.get("block").apply(mc("sand")));
        assertEquals("Mine 5 × Sand (natural)", task.getAltTitle().getString());
        assertEquals("item minecraft:sand", task.getAltIcon().toString());
        // A block tag takes over the title and the icon. An unreadable tag brings back the icon of
        // the chosen block.
        config.entries.get("block_tag").apply("#minecraft:diamond_ores");
        assertEquals("Mine 5 × #minecraft:diamond_ores (natural)", task.getAltTitle().getString());
        assertEquals("minecraft:item/iron_pickaxe", task.getAltIcon().toString());
        config.entries.get("block_tag").apply("Bad Tag");
        assertEquals("item minecraft:sand", task.getAltIcon().toString());
    }

    @Test
    void taskListRefreshesOnCacheClearAndServerStart() {
        // This break happens before any task exists. Tasks made afterwards are counted once the
        // list is refreshed: added after clearCachedData, and second after the next
        // ServerStartedEvent, so second gets only the break at x=2.
        mine(STONE, p(0, 60, 0));
        NaturalBlockTask added = task("count", 5L);
        file.clearCachedData();
        mine(STONE, p(1, 60, 0));
        NaturalBlockTask second = task("count", 5L);
        post(new ServerStartedEvent());
        mine(STONE, p(2, 60, 0));
        assertEquals(2, team.getProgress(added));
        assertEquals(1, team.getProgress(second));
    }
}
