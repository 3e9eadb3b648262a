// Stand-in for Minecraft's VoxelShape: plain, only what the mod calls. A shape is a list of boxes in block-local units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

public final class VoxelShape {
    /** No box at all (air, no-collision blocks). */
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    /** The full unit cube. */
    public static final VoxelShape BLOCK = new VoxelShape(List.of(new double[]{0, 0, 0, 1, 1, 1}));

    /** Each box as {minX, minY, minZ, maxX, maxY, maxZ}. */
    private final List<double[]> boxes;

    private VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    /** One box, in block-local units. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new double[]{x1, y1, z1, x2, y2, z2}));
    }

    /** isEmpty(). */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** The boxes, each {minX, minY, minZ, maxX, maxY, maxZ} in block-local units; do not modify. */
    public List<double[]> boxes() {
        return boxes;
    }
}
