// Plays the host's part, as NeoForge and the game would: loads the mod, starts a server, plays block events.
package host;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.sollenor.FTBQuestsNaturalBlocks;
import dev.sollenor.quest.NaturalBlockTaskTypes;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Runs one scripted session: a Natural Block task needing two stones, a placed stone, and three
 * breaks, with progress printed after each break.
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) {
        // The game's side: NeoForge constructs the mod with its mod bus, then runs client setup.
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        // Dist is set to CLIENT before construction because client setup registers the task's
        // editor GUI only on the client.
        new FTBQuestsNaturalBlocks(modBus);
        modBus.post(new FMLClientSetupEvent());

        // The server's start: the overworld, the quest file with one Natural Block task, a player joining.
        ServerLevel level = new ServerLevel(ResourceLocation.withDefaultNamespace("overworld"), Path.of("target/world"),
                new Holder<>(ResourceLocation.withDefaultNamespace("plains"), new Biome(), Set.of()));
        ServerQuestFile questFile = new ServerQuestFile();
        Quest quest = new Quest();
        questFile.quests.add(quest);
        CompoundTag saved = new CompoundTag();
        saved.putString("block", "minecraft:stone");
        saved.putLong("count", 2);
        // Read from this tag as a saved quest file would be: the task counts breaks of
        // minecraft:stone up to 2.
        Task task = questFile.loadTask(quest, NaturalBlockTaskTypes.NATURAL_BLOCK.id, saved);
        ServerQuestFile.INSTANCE = questFile;
        ServerPlayer player = new ServerPlayer(level, new Vec3(0.5, 64, 0.5));
        // Without team data a player's breaks give no progress.
        TeamData team = questFile.onPlayerJoined(player);
        // Posted after the task is loaded and the player has a team, as the test setup does.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());
        System.out.println("Task: " + task.getAltTitle().getString() + ", icon: " + task.getAltIcon());

        // Play: the player places a stone and breaks it, then breaks two natural stones.
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockPos placed = new BlockPos(1, 64, 0);
        // Marks the position as player-placed, so the first break there gives no credit.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, placed, stone, player));
        // Expected progress: the placed stone gives 0 and clears its mark, then each natural stone
        // adds 1, so the prints go 0, 1 and 2 of 2, and Completed prints true.
        for (BlockPos pos : List.of(placed, new BlockPos(2, 63, 0), new BlockPos(3, 63, 0))) {
            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, stone, player));
            // Ends the tick; within one tick the same player breaking the same position counts
            // once.
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
            System.out.println("Broke " + pos + ": " + task.formatProgress(team, team.getProgress(task)) + "/"
                    + task.formatMaxProgress());
        }
        System.out.println("Completed: " + team.isCompleted(task));
        // Writes this level's placed-block marks into its folder under target/world.
        level.getDataStorage().save();
    }
}
