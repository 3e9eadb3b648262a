// Stand-in for Minecraft's ShapedRecipe: plain, a pattern placed anywhere in the grid, optionally mirrored.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Ingredient> pattern;
    private final Item result;
    private final int count;

    /** Engine: pattern holds width*height ingredients row by row (Ingredient.EMPTY for a space). */
    public ShapedRecipe(int width, int height, List<Ingredient> pattern, Item result, int count) {
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result;
        this.count = count;
    }

    @Override
    public boolean matches(CraftingContainer grid, Level level) {
        for (int dx = 0; dx <= grid.getWidth() - width; dx++) {
            for (int dy = 0; dy <= grid.getHeight() - height; dy++) {
                if (matchesAt(grid, dx, dy, false) || matchesAt(grid, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient wanted = px >= 0 && py >= 0 && px < width && py < height
                        ? pattern.get((mirrored ? width - 1 - px : px) + py * width) : Ingredient.EMPTY;
                if (!wanted.test(grid.getItem(x + y * grid.getWidth()))) return false;
            }
        }
        return true;
    }

    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) { return m_8043_(registries); }

    @Override public ItemStack m_8043_(RegistryAccess registries) { return new ItemStack(result, count); }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(pattern);
        return list;
    }
}
