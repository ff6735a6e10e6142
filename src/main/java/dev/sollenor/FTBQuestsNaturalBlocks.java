/*
 * Mod entry point that wires everything up in its constructor. It registers the natural-block task
 * type and subscribes the block event handler's static listeners to the game bus. On the client
 * only, it adds the client setup listener to the mod bus. The cached task list is dropped both
 * when FTB Quests clears its file cache and when the server starts.
 */
package dev.sollenor;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbquests.events.ClearFileCacheEvent;
import dev.sollenor.client.FTBQuestsNaturalBlocksClient;
import dev.sollenor.event.NaturalBlockEventHandler;
import dev.sollenor.quest.NaturalBlockTaskTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

@Mod(FTBQuestsNaturalBlocks.MOD_ID)
public class FTBQuestsNaturalBlocks {
    public static final String MOD_ID = "sollenor";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FTBQuestsNaturalBlocks(IEventBus modEventBus) {
        // Only loads NaturalBlockTaskTypes so that its static initializer registers the task type.
        NaturalBlockTaskTypes.register();
        NeoForge.EVENT_BUS.register(NaturalBlockEventHandler.class);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        ClearFileCacheEvent.EVENT.register(file -> NaturalBlockEventHandler.clearTaskCache());

        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(FTBQuestsNaturalBlocksClient::onClientSetup);
        }

        LOGGER.info("FTB Quests Natural Blocks integration loaded");
    }

    private void onServerStarted(ServerStartedEvent event) {
        // Drop any task list cached before the server started
        NaturalBlockEventHandler.clearTaskCache();
    }
}
