// Stand-in for Minecraft's Ingredient: plain, a set of accepted items (empty = the slot must be empty).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    /** Engine: matches only an empty slot (a space in a shaped pattern). */
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Item> items;

    /** Engine: accepts any of these items (an item or a tag's items). */
    public Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    /**
     * Null counts as empty here. Vanilla returns false.
     */
    @Override
    public boolean test(@Nullable ItemStack stack) {
        boolean empty = stack == null || stack.m_41619_();
        return items.isEmpty() ? empty : !empty && items.contains(stack.m_41720_());
    }
}
