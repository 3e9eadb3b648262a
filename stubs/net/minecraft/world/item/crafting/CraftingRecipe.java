// Stand-in for Minecraft's CraftingRecipe: plain, a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    /** getType: always CRAFTING */
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44107_;
    }
}
