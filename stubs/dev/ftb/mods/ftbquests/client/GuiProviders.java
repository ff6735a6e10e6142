// Stand-in for FTB Quests' GuiProviders: the editor GUI that adds a task of a type to a quest.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.task.TaskType;

public final class GuiProviders {
    public static TaskType.GuiProvider defaultTaskGuiProvider(TaskType.Provider provider) {
        // The new task gets its real id from the server once the editor sends it.
        return (quest, callback) -> callback.accept(provider.create(0L, quest));
    }
}
