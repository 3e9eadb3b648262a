// Stand-in for Minecraft's RecipeType: plain, only the crafting type the mod names.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING (the crafting table and grid) */
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() {
        @Override public String toString() { return "minecraft:crafting"; }
    };
}
