/*
 * Attaches FTB Quests' default task GUI provider, which builds NaturalBlockTask instances, to the
 * natural-block task type during client setup.
 */
package dev.sollenor.client;

import dev.ftb.mods.ftbquests.client.GuiProviders;
import dev.sollenor.quest.NaturalBlockTask;
import dev.sollenor.quest.NaturalBlockTaskTypes;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public final class FTBQuestsNaturalBlocksClient {
    private FTBQuestsNaturalBlocksClient() {
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the setter on the main thread rather than during parallel setup.
        event.enqueueWork(() ->
                NaturalBlockTaskTypes.NATURAL_BLOCK.setGuiProvider(
                        GuiProviders.defaultTaskGuiProvider(NaturalBlockTask::new)
                )
        );
    }
}
