// Stand-in for Minecraft's LevelAccessor: plain marker (parameter type of updateShape).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
