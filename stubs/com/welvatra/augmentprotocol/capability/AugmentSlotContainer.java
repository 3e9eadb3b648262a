// Stand-in for fok_augment_protocol's AugmentSlotContainer: plain, the 14 gear slots (0-5 passive, 6 Flex, 7-12 active, 13 Data).
package com.welvatra.augmentprotocol.capability;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class AugmentSlotContainer {
    public static final int SLOTS = 14;
    private final ItemStack[] stacks = new ItemStack[SLOTS];

    public AugmentSlotContainer() {
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public int getSlots() {
        return SLOTS;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }
}
