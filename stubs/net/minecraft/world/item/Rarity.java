// Stand-in for Minecraft's Rarity: plain, only what the mod calls.
package net.minecraft.world.item;

/**
 * Only the names are kept here. Vanilla Rarity also carries a chat color.
 */
public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
