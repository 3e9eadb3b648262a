// Stand-in for Minecraft's DifficultyInstance: plain, only what the mod calls.
package net.minecraft.world;

/**
 * Empty; Minecraft's holds local difficulty values.
 */
public class DifficultyInstance {
}
