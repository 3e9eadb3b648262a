// Stand-in for Minecraft's Recipe: plain, only what the mod calls, plus matching against a crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** Engine: whether the container's contents make this recipe. */
    boolean matches(C container, Level level);

    /** assemble(container, registries): a fresh result stack */
    ItemStack m_5874_(C container, RegistryAccess registries);

    /** getResultItem(registries) */
    ItemStack m_8043_(RegistryAccess registries);

    /** getIngredients */
    NonNullList<Ingredient> m_7527_();

    /** getType */
    RecipeType<?> m_6671_();
}
