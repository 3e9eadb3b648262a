// Stand-in for Minecraft's AbstractContainerMenu: plain, only what the mod calls or overrides (no slots here).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** Engine: the window id the server and client agree on. */
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** Engine: the menu's type (null for test dummies). */
    @Nullable
    public MenuType<?> getType() {
        return menuType;
    }

    /** quickMoveStack(player, slot): shift-click result */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid(player): false closes the menu */
    public abstract boolean m_6875_(Player player);

    /** Engine: called when the player closes the menu. */
    public void removed(Player player) {
    }
}
