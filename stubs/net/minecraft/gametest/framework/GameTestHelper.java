// Stand-in for Minecraft's GameTestHelper: plain, only what the mod's game tests call; no runner here, so scheduled work and success are not kept.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private ServerLevel level;
    private BlockPos origin;
    private long startTime;

    /** getLevel: the level the test runs in. */
    public ServerLevel m_177100_() {
        return level;
    }

    /** getTick: ticks since the test started. */
    public long m_177436_() {
        return level.m_46467_() - startTime;
    }

    /** runAtTickTime: run once the test tick reaches tick. */
    public void m_177127_(long tick, Runnable action) {
    }

    /** runAfterDelay: run delay ticks from now. */
    public void m_177306_(long delay, Runnable action) {
        // Scheduled work never runs here, as runAtTickTime is empty; in Minecraft it runs at that
        // tick.
        m_177127_(m_177436_() + delay, action);
    }

    /** onEachTick: run on every tick of the test. */
    public void m_177423_(Runnable action) {
    }

    /** succeed: the test passed. */
    public void m_177412_() {
    }

    /** fail: throws, failing the test with message. */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** assertTrue: fails with message when condition is false. */
    public void m_246336_(boolean condition, String message) {
        if (!condition) m_177284_(message);
    }

    /** assertFalse: fails with message when condition is true. */
    public void m_277053_(boolean condition, String message) {
        if (condition) m_177284_(message);
    }

    /** absolutePos: relative position to world position. */
    public BlockPos m_177449_(BlockPos relative) {
        return new BlockPos(origin.m_123341_() + relative.m_123341_(), origin.m_123342_() + relative.m_123342_(),
                origin.m_123343_() + relative.m_123343_());
    }

    /** absoluteVec: relative vector to world vector. */
    public Vec3 m_177227_(Vec3 relative) {
        return new Vec3(origin.m_123341_() + relative.f_82479_, origin.m_123342_() + relative.f_82480_,
                origin.m_123343_() + relative.f_82481_);
    }

    /** setBlock: the block's default state at a relative position. */
    public void m_177245_(BlockPos relative, Block block) {
        m_177252_(relative, block.m_49966_());
    }

    /** setBlock: a state at a relative position. */
    public void m_177252_(BlockPos relative, BlockState state) {
        level.m_46597_(m_177449_(relative), state);
    }

    /** spawn: a new entity of type at the bottom centre of a relative block, added to the level. */
    public <E extends Entity> E m_177176_(EntityType<E> type, BlockPos relative) {
        // Spawned mobs are not made persistent here, unlike in Minecraft.
        E entity = type.m_20615_(level);
        Vec3 at = m_177227_(new Vec3(relative.m_123341_() + 0.5, relative.m_123342_(), relative.m_123343_() + 0.5));
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }
}
