// Stand-in for Minecraft's Rotation: plain, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

    private final int quarterTurns;

    Rotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    /** rotate(direction): turns a horizontal direction clockwise by this rotation; vertical ones stay. */
    public Direction m_55954_(Direction direction) {
        if (direction == Direction.UP || direction == Direction.DOWN) return direction;
        Direction out = direction;
        for (int i = 0; i < (4 - quarterTurns) % 4; i++) out = out.m_122428_();
        return out;
    }
}
