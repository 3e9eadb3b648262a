// Stand-in for Minecraft's ServerLevelAccessor: plain, only what the mod and the engine need.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel: the server level behind this accessor. */
    ServerLevel m_6018_();
}
