// Stand-in for Minecraft's SoundSource: plain, only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft has more sources in between, so ordinals differ.
     */
    MASTER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
