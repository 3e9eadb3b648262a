// Stand-in for Minecraft's Mirror: plain, only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** getRotation(direction): the rotation that maps the direction onto its mirror image. */
    public Rotation m_54846_(Direction direction) {
        boolean alongZ = direction == Direction.NORTH || direction == Direction.SOUTH;
        boolean alongX = direction == Direction.EAST || direction == Direction.WEST;
        return switch (this) {
            case LEFT_RIGHT -> alongZ ? Rotation.CLOCKWISE_180 : Rotation.NONE;
            case FRONT_BACK -> alongX ? Rotation.CLOCKWISE_180 : Rotation.NONE;
            default -> Rotation.NONE;
        };
    }
}
