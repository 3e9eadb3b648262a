/*
 * Registers the bounty board's menu type through a DeferredRegister, which register attaches to
 * the mod event bus.
 */
package com.welvatra.kaoshunter.registry;

import com.welvatra.kaoshunter.board.BoardMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The Board's menu type. */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fok_kaos_hunter");

    /**
     * IForgeMenuType.create passes the extra data buffer sent on opening to the factory. BoardMenu
     * therefore needs a constructor taking the window id, the inventory and that buffer.
     */
    public static final RegistryObject<MenuType<BoardMenu>> BOUNTY_BOARD =
            MENUS.register("bounty_board", () -> IForgeMenuType.create(BoardMenu::new));

    private ModMenus() { }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
