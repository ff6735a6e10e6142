// Stand-in for FTB Quests' TaskType: a registered kind of task, which makes its tasks and has an editor GUI.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class TaskType {
    public final ResourceLocation id;
    private final Provider provider;
    @Nullable
    private GuiProvider guiProvider;

    TaskType(ResourceLocation id, Provider provider) {
        this.id = id;
        this.provider = provider;
    }

    public Task createTask(long id, Quest quest) {
        return provider.create(id, quest);
    }

    @Nullable
    public GuiProvider getGuiProvider() {
        return guiProvider;
    }

    public void setGuiProvider(@Nullable GuiProvider guiProvider) {
        this.guiProvider = guiProvider;
    }

    @FunctionalInterface
    public interface Provider {
        Task create(long id, Quest quest);
    }

    /**
     * Opened by the quest editor to add a task of this type to a quest; the callback takes the new task.
     */
    @FunctionalInterface
    public interface GuiProvider {
        void openCreationGui(Quest quest, Consumer<Task> callback);
    }
}
