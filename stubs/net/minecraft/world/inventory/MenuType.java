// Stand-in for Minecraft's MenuType: plain, a registered menu kind with its client-side factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    /** Engine: IForgeMenuType.create(factory) builds one of these. */
    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Engine: the client-side menu, reading the extra data the server wrote when opening. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }
}
