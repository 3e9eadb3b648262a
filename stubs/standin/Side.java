// Stand-in host state: which server runs here and which player's client lives in this JVM.
package standin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Side {
    /** The running server (set by whoever starts it). */
    public static MinecraftServer server;
    /** The one player whose client lives in this JVM (set by the host console); packets to others go nowhere. */
    public static ServerPlayer clientPlayer;

    private Side() {}
}
