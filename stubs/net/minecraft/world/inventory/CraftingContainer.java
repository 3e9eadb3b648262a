// Stand-in for Minecraft's CraftingContainer: plain, a width x height grid recipes match against.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface CraftingContainer extends Container {
    /** Engine: grid width. */
    int getWidth();

    /** Engine: grid height. */
    int getHeight();

    /** Engine: the stack in slot (x + y * width). */
    ItemStack getItem(int slot);
}
