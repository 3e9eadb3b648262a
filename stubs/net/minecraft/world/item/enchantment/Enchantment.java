// Stand-in for Minecraft's Enchantment: plain, only what the mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/** An enchantment, known by its id. */
public class Enchantment {
    private final ResourceLocation id;

    public Enchantment(ResourceLocation id) {
        this.id = id;
    }

    /** Engine: the id stored in an enchanted stack's tag. */
    public ResourceLocation id() { return id; }

    @Override
    public String toString() { return id.toString(); }
}
