// Stand-in for Minecraft's ItemLike: plain, only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (items and blocks). */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
