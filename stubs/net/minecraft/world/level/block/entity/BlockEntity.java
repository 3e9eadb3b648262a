// Stand-in for Minecraft's BlockEntity: plain, only what the mod calls or overrides.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class BlockEntity {
    private final BlockEntityType<?> type;
    /** worldPosition. */
    protected final BlockPos f_58858_;
    /** level: set when the level adds this block entity. */
    @Nullable
    protected Level f_58857_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    /** saveWithoutMetadata: a fresh tag filled by m_183515_. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getBlockState: the state of the block this entity belongs to. */
    public BlockState m_58900_() {
        return blockState;
    }

    /** getLevel. */
    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** setChanged: marks the chunk as needing a save; this stand-in keeps everything in memory, so nothing to do. */
    public void m_6596_() {
    }

    /** Forge render box: the block's own cube unless overridden. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    /** saveAdditional: write this entity's data into tag. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load: read this entity's data from tag. */
    public void m_142466_(CompoundTag tag) {
    }

    /** getUpdateTag: data sent to clients when the chunk is sent. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: packet sent on block updates, or null. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return f_58858_;
    }

    /** Engine: the level adds or drops this block entity. */
    public void setLevel(@Nullable Level level) {
        f_58857_ = level;
    }

    /** Engine: the block's state changed without replacing the block. */
    public void setBlockState(BlockState state) {
        blockState = state;
    }
}
