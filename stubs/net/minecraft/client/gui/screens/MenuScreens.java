// Stand-in for Minecraft's MenuScreens: plain, only what the mod calls, plus the engine's open().
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() { }

    /** register: the screen factory for a menu type */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
                                                                                   ScreenConstructor<M, U> factory) {
        // A second registration for the same type replaces the first here, while Minecraft throws
        // on a duplicate.
        SCREENS.put(type, factory);
    }

    /**
     * Engine: build the screen registered for {@code type} with (menu, the local player's inventory, title) and
     * set it on Minecraft. Returns false when no screen is registered for the type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        Inventory inventory = minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_150109_();
        minecraft.m_91152_(factory.create(menu, inventory, title));
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        /** Engine: create the screen. */
        U create(M menu, Inventory inventory, Component title);
    }
}
