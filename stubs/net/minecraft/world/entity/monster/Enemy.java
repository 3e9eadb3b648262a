// Stand-in for Minecraft's Enemy: plain, only what the mod calls.
package net.minecraft.world.entity.monster;

/** Marker for hostile mobs. */
public interface Enemy {
}
