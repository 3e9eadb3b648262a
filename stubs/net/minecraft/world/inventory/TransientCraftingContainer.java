// Stand-in for Minecraft's TransientCraftingContainer: plain, a crafting grid that is not saved.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * A width-by-height stack grid; unlike Minecraft's, it ignores the menu, so setting a slot
 * notifies nothing.
 */
public class TransientCraftingContainer implements CraftingContainer {
    private final ItemStack[] items;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /** setItem(slot, stack) */
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override public ItemStack getItem(int slot) { return items[slot]; }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }
}
