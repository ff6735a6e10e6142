// Stand-in for FTB Quests' TeamData: one team's progress on each task.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashMap;
import java.util.Map;

public class TeamData {
    private final Map<Task, Long> progress = new HashMap<>();
    private boolean locked;

    public long getProgress(Task task) {
        return progress.getOrDefault(task, 0L);
    }

    public void addProgress(Task task, long amount) {
        progress.put(task, Math.min(getProgress(task) + amount, task.getMaxProgress()));
    }

    public boolean isCompleted(Task task) {
        return getProgress(task) >= task.getMaxProgress();
    }

    /**
     * A quest's tasks can start once every task of every quest it depends on is completed.
     */
    public boolean canStartTasks(Quest quest) {
        return quest.dependencies.stream().allMatch(other -> other.tasks.stream().allMatch(this::isCompleted));
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
