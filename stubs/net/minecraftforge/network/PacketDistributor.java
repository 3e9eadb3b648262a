// Stand-in for Forge's PacketDistributor: plain, only what the mod and the host call.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Who a server-to-client packet goes to. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    /** Every player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input.get()); }

    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;

        PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }

        /** Engine: the player a PLAYER target names (null for ALL). */
        public Object target() { return target; }

        /** Engine: whether this target is every player. */
        public boolean isAll() { return distributor == ALL; }
    }
}
