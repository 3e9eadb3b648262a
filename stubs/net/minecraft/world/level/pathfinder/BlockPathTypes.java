// Stand-in for Minecraft's BlockPathTypes: plain, only what the mod names (a path-cost category for Mob.m_21441_).
package net.minecraft.world.level.pathfinder;

/**
 * Minecraft has many more types.
 */
public enum BlockPathTypes { WATER }
