// Stand-in for Forge's NetworkHooks: plain, only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import standin.Side;

public final class NetworkHooks {
    private static int containerCounter;

    private NetworkHooks() {}

    /** A spawn packet; nothing reads its contents here. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {};
    }

    /** Opens with the block position as the extra data. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.writeBlockPos(pos));
    }

    /**
     * Builds the server menu and makes it the player's open container; for the player whose client lives here,
     * also builds the client menu from the extra data and opens its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, player.m_150109_(), player);
        if (menu == null) return;
        // Unlike Forge, no open screen is closed first and no PlayerContainerEvent.Open is posted.
        player.f_36096_ = menu;
        if (player == Side.clientPlayer && menu.getType() != null) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            extraData.accept(buf);
            MenuType<?> type = menu.getType();
            AbstractContainerMenu clientMenu = type.create(menu.containerId, player.m_150109_(), buf);
            MenuScreens.open(type, clientMenu, provider.m_5446_());
        }
    }
}
