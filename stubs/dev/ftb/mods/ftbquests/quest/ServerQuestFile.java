// Stand-in for FTB Quests' ServerQuestFile: the server's quests and the team data of its players.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.events.ClearFileCacheEvent;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ServerQuestFile {
    // The running quest file, set when the server loads its quests.
    @Nullable
    public static ServerQuestFile INSTANCE;

    public final List<Quest> quests = new ArrayList<>();
    private final Map<UUID, TeamData> teams = new HashMap<>();
    private long lastId;

    // Makes a task of a registered type and reads its saved data, as loading the quest file does.
    public Task loadTask(Quest quest, ResourceLocation type, CompoundTag data) {
        Task task = TaskTypes.TYPES.get(type).createTask(++lastId, quest);
        task.readData(data, null);
        quest.tasks.add(task);
        return task;
    }

    public <T> List<T> collect(Class<T> type) {
        return quests.stream().flatMap(quest -> quest.tasks.stream())
                .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    public TeamData onPlayerJoined(Player player) {
        return teams.computeIfAbsent(player.getUUID(), id -> new TeamData());
    }

    public Optional<TeamData> getTeamData(Player player) {
        return Optional.ofNullable(teams.get(player.getUUID()));
    }

    // Runs the action on behalf of the player; nothing here reads who the current player is.
    public void withPlayerContext(ServerPlayer player, Runnable action) {
        action.run();
    }

    public void clearCachedData() {
        ClearFileCacheEvent.EVENT.post(this);
    }
}
