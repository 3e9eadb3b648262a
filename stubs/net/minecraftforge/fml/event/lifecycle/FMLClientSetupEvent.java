// Stand-in for Forge's FMLClientSetupEvent: plain, only what the mod calls. Queued work runs at once.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** Run main-thread work (at once: there is one thread here). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
