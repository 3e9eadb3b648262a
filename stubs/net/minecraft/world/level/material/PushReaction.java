// Stand-in for Minecraft's PushReaction: plain, only what the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    /**
     * Minecraft also has IGNORE and PUSH_ONLY.
     */
    NORMAL, DESTROY, BLOCK
}
