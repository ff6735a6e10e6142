/*
 * Holds the natural-block task type, pairing the NaturalBlockTask constructor with an iron pickaxe
 * icon. The empty register method exists only so that a call from the mod constructor loads this
 * class and runs that registration.
 */
package dev.sollenor.quest;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import dev.sollenor.FTBQuestsNaturalBlocks;

import net.minecraft.resources.ResourceLocation;

public final class NaturalBlockTaskTypes {
    /**
     * Registered in this class's static initializer, under the id sollenor:natural_block.
     */
    public static final TaskType NATURAL_BLOCK = TaskTypes.register(
            ResourceLocation.fromNamespaceAndPath(FTBQuestsNaturalBlocks.MOD_ID, "natural_block"),
            NaturalBlockTask::new,
            () -> Icon.getIcon("minecraft:item/iron_pickaxe")
    );

    private NaturalBlockTaskTypes() {
    }

    public static void register() {
        // forces static initializer
    }
}
