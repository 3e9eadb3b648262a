// Stand-in for Minecraft's BlockHitResult: plain, only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    /** Engine: the block hit and the face hit. */
    public final BlockPos blockPos;
    public final Direction direction;
    private final boolean miss;

    /**
     * The inside flag is dropped here, but Minecraft keeps it for isInside().
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = pos;
    }

    /** Engine: a result that hit nothing (type MISS). */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos);
    }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
