// Stand-in for Minecraft's MenuProvider: plain, a menu constructor with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName: the screen title */
    Component m_5446_();
}
