// Stand-in for Forge's TickEvent and its server/level/player ticks: plain, only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase { START, END }

    /** Posted by MinecraftServer.tickServer at START and END. */
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() { return server; }
    }

    /** Posted by ServerLevel.tick at START and END. */
    public static class LevelTickEvent extends TickEvent {
        /**
         * Carries no level, unlike Forge, whose event has a public level field.
         */
        public LevelTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** Posted by Player.tick at START and END. */
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }
}
