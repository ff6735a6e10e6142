// Stand-in for FTB Quests' Task: one task of a quest; the base keeps no data of its own.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MutableComponent;

public abstract class Task {
    public final long id;
    private final Quest quest;

    public Task(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public Quest getQuest() {
        return quest;
    }

    public abstract TaskType getType();

    public abstract long getMaxProgress();

    public abstract String formatMaxProgress();

    public abstract String formatProgress(TeamData teamData, long progress);

    public abstract MutableComponent getAltTitle();

    public abstract Icon getAltIcon();

    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    public void writeNetData(RegistryFriendlyByteBuf buffer) {
    }

    public void readNetData(RegistryFriendlyByteBuf buffer) {
    }

    public void fillConfigGroup(ConfigGroup config) {
    }

    /**
     * In a quest whose tasks go in order, a task waits until every task before it is completed.
     */
    public boolean checkTaskSequence(TeamData teamData) {
        return !quest.requireSequentialTasks
                || quest.tasks.stream().takeWhile(task -> task != this).allMatch(teamData::isCompleted);
    }
}
