// Stand-in for Minecraft's GameType: plain; the game modes a player can be in (engine: the host sets it).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
