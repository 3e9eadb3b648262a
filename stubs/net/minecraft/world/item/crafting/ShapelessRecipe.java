// Stand-in for Minecraft's ShapelessRecipe: plain, exactly these ingredients in any slots.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final Item result;
    private final int count;

    public ShapelessRecipe(List<Ingredient> ingredients, Item result, int count) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.count = count;
    }

    /** Every non-empty slot is taken by a different ingredient, and every ingredient takes one. */
    @Override
    public boolean matches(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.getWidth() * grid.getHeight(); i++) {
            if (!grid.getItem(i).m_41619_()) stacks.add(grid.getItem(i));
        }
        return stacks.size() == ingredients.size() && assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int ingredient, List<ItemStack> stacks, boolean[] used) {
        if (ingredient == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(ingredient).test(stacks.get(i))) {
                used[i] = true;
                if (assign(ingredient + 1, stacks, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) { return m_8043_(registries); }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return new ItemStack(result, count); }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(ingredients);
        return list;
    }
}
