// Stand-in for NeoForge's FMLClientSetupEvent: posted on the mod bus when the client sets up.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /**
     * The host posts this event on the main thread, so the work runs there at once.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
