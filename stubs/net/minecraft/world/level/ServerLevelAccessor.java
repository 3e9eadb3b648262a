// Stand-in for Minecraft's ServerLevelAccessor: plain, only what the mod and the engine need.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
