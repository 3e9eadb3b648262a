// Stand-in for Forge's NetworkEvent: plain, only what the mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a packet handler gets: the sender (null on the client side), and the main-thread queue (runs at once here). */
    public static class Context {
        @Nullable private final ServerPlayer sender;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        @Nullable public ServerPlayer getSender() { return sender; }

        /**
         * Forge stores this flag; the stub ignores it.
         */
        public void setPacketHandled(boolean handled) { }
    }
}
