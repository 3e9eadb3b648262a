// Stand-in for Minecraft's ClipContext: plain, only what the mod calls (a block raycast request).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    /** A ray from {@code from} to {@code to}, hitting block shapes of the given kind; fluids are never hit here. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        // The fluid and entity arguments are dropped. Minecraft uses the entity for the collision
        // context and the fluid mode for hits.
        this.block = block;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** The shape the ray tests against for this state. */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE ? state.getShape(level, pos) : state.m_60812_(level, pos);
    }

    /** Which block shape stops the ray: collision, outline, or visual (= collision here). */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    /** Which fluids stop the ray (this world has none). */
    public enum Fluid {
        NONE, ANY
    }
}
