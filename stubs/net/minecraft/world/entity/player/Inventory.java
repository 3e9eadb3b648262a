// Stand-in for Minecraft's Inventory: plain, only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's live stacks: 36 main slots (0..8 hotbar), 4 armour slots (feet first) and the offhand. */
public class Inventory implements Container {
    /** items (main 36 slots) */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    /** Engine: armour, feet first. */
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    /** Engine: the offhand slot. */
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    /** Engine: the selected hotbar slot (the main hand). */
    public int selected;

    /** Engine: the main-hand stack. */
    public ItemStack getSelected() {
        return f_35974_.get(selected);
    }

    /**
     * add(stack): merge into stacks of the same item and tag (selected slot first), then fill empty slots.
     * The given stack shrinks by what went in; true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // The offhand is skipped here; Minecraft's merges into it right after the selected slot.
        mergeInto(selected, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) mergeInto(i, stack);
        // Minecraft's takes the lowest empty slot; here an empty selected slot goes first.
        if (!stack.m_41619_() && f_35974_.get(selected).m_41619_()) putInto(selected, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) putInto(i, stack);
        }
        // Creative players keep leftovers here; Minecraft's voids them and returns true.
        return stack.m_41619_();
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack there = f_35974_.get(slot);
        if (there.m_41619_() || !ItemStack.isSameItemSameTags(there, stack)) return;
        int moved = Math.min(stack.m_41613_(), there.getMaxStackSize() - there.m_41613_());
        if (moved > 0) {
            there.grow(moved);
            stack.m_41774_(moved);
        }
    }

    private void putInto(int slot, ItemStack stack) {
        int moved = Math.min(stack.m_41613_(), stack.getMaxStackSize());
        f_35974_.set(slot, stack.m_255036_(moved));
        stack.m_41774_(moved);
    }

    /** countItem: how many of the item in every slot. */
    public int m_18947_(Item item) {
        int count = 0;
        for (List<ItemStack> part : List.of(f_35974_, armor, offhand)) {
            for (ItemStack stack : part) {
                if (stack.m_150930_(item)) count += stack.m_41613_();
            }
        }
        return count;
    }

    /** clearContent: empty every slot. */
    public void m_6211_() {
        for (List<ItemStack> part : List.of(f_35974_, armor, offhand)) {
            for (int i = 0; i < part.size(); i++) part.set(i, ItemStack.f_41583_);
        }
    }

    /** Engine: save every non-empty slot as {Slot, item} (main 0..35, armour 100..103, offhand 150). */
    public ListTag save(ListTag out) {
        for (int i = 0; i < f_35974_.size(); i++) saveSlot(out, i, f_35974_.get(i));
        for (int i = 0; i < armor.size(); i++) saveSlot(out, 100 + i, armor.get(i));
        saveSlot(out, 150, offhand.get(0));
        return out;
    }

    private static void saveSlot(ListTag out, int slot, ItemStack stack) {
        if (stack.m_41619_()) return;
        CompoundTag tag = stack.m_41739_(new CompoundTag());
        tag.m_128405_("Slot", slot);
        out.add(tag);
    }

    /** Engine: load what save wrote. */
    public void load(ListTag in) {
        m_6211_();
        for (Tag t : in) {
            if (!(t instanceof CompoundTag tag)) continue;
            int slot = tag.m_128451_("Slot");
            ItemStack stack = ItemStack.m_41712_(tag);
            if (slot >= 0 && slot < f_35974_.size()) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }
}
