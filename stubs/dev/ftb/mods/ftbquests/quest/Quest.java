// Stand-in for FTB Quests' Quest: its tasks, the quests it depends on, and whether its tasks go in order.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    public final List<Task> tasks = new ArrayList<>();
    public final List<Quest> dependencies = new ArrayList<>();
    public boolean requireSequentialTasks;
}
