// Stand-in for Minecraft's ItemSupplier: plain, only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    /** getItem: the stack this entity shows. */
    ItemStack m_7846_();
}
