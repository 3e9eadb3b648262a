// Stand-in host state: which player's client lives in this JVM.
package standin;

import net.minecraft.server.level.ServerPlayer;

public final class Side {
    /** The one player whose client lives in this JVM (set by the host console); packets to others go nowhere. */
    public static ServerPlayer clientPlayer;

    private Side() {}
}
