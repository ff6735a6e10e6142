// Stand-in for FTB Quests' TaskTypes: the registry of task types by id.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class TaskTypes {
    public static final Map<ResourceLocation, TaskType> TYPES = new LinkedHashMap<>();

    public static TaskType register(ResourceLocation id, TaskType.Provider provider, Supplier<Icon> iconSupplier) {
        // The icon only shows in the quest book, which no host here draws.
        TaskType type = new TaskType(id, provider);
        TYPES.put(id, type);
        return type;
    }
}
