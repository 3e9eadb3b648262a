// Stand-in for Minecraft's Enchantments: plain, only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /** KNOCKBACK */
    public static final Enchantment f_44980_ = new Enchantment(new ResourceLocation("minecraft", "knockback"));
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = new Enchantment(new ResourceLocation("minecraft", "fire_aspect"));

    private Enchantments() {}
}
