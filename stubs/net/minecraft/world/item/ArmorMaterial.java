// Stand-in for Minecraft's ArmorMaterial: plain, only what the mod calls.
package net.minecraft.world.item;

/**
 * This is empty here. Minecraft's interface declares durability, defense and more.
 */
public interface ArmorMaterial {
}
