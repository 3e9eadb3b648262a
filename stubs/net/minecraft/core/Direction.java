// Stand-in for Minecraft's Direction: plain, only what the mod calls.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int dx;
    private final int dy;
    private final int dz;
    private final Axis axis;

    Direction(int dx, int dy, int dz, Axis axis) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.axis = axis;
    }

    /** Engine: unit step along x / y / z. */
    public int stepX() { return dx; }
    public int stepY() { return dy; }
    public int stepZ() { return dz; }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** getCounterClockWise around Y: north -> west -> south -> east. */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getAxis */
    public Axis m_122434_() { return axis; }

    /** toYRot: yaw degrees of a horizontal facing (south 0, west 90, north 180, east 270). */
    public float m_122435_() {
        return switch (this) {
            // UP and DOWN give 0 here; in Minecraft they give 270.
            case SOUTH -> 0f; case WEST -> 90f; case NORTH -> 180f; case EAST -> 270f; default -> 0f;
        };
    }

    /** getSerializedName */
    @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        /** isHorizontal: X or Z */
        public boolean m_122479_() { return this != Y; }

        /** getSerializedName */
        @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
