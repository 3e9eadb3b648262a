// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: plain, only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    /**
     * Drops both arguments; Minecraft's packet stores them.
     */
    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
    }

    /** create(blockEntity): carries the block entity's update tag (m_5995_). */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.m_5995_());
    }
}
