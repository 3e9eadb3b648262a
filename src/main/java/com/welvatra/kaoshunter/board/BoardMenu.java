package com.welvatra.kaoshunter.board;

import com.welvatra.kaoshunter.registry.ModMenus;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * The bounty board menu. Inventory-less — it never takes items.
 *
 * <p>It is anchored to the board block at {@link #pos}, which the client reads from the open packet.
 *
 * <p>{@code block} is only {@code null} on the client, where the menu always stays valid.
 */
public class BoardMenu extends AbstractContainerMenu {

    /**
     * Squared so it compares directly with the squared distance, avoiding a square root: 8 blocks
     * becomes 64.
     */
    private static final double MAX_DISTANCE_SQR = 8.0 * 8.0;

    private final BlockPos pos;
    @Nullable
    private final Block block;

    /** Server side. */
    public BoardMenu(int containerId, BlockPos pos, @Nullable Block block) {
        super(ModMenus.BOUNTY_BOARD.get(), containerId);
        this.pos = pos;
        this.block = block;
    }

    /** Client side (menu-type factory) — reads the board position the server wrote into the packet. */
    public BoardMenu(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        // Must read the position in the same order the server wrote it to the open packet.
        this(containerId, buf.m_130135_(), null);
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (block == null) {
            return true; // client side — the server decides
        }
        // Closes the menu once the board block is replaced or the player is more than 8 blocks
        // from its centre.
        return player.m_9236_().m_8055_(pos).m_60713_(block)
            && player.m_20238_(Vec3.m_82512_(pos)) <= MAX_DISTANCE_SQR;
    }
}
