// Stand-in for fok_augment_protocol's player augmentation data: plain fields behind IPlayerAugmentation.
package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.ArmorQualificationTier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class PlayerAugmentation implements IPlayerAugmentation {
    private List<ResourceLocation> passiveSlots = new ArrayList<>(Arrays.asList(null, null, null));
    private final Map<Integer, Integer> powerTiers = new HashMap<>();
    private ArmorQualificationTier qualification = ArmorQualificationTier.NONE;

    @Override
    public List<ResourceLocation> getPassiveSlots() {
        return passiveSlots;
    }

    @Override
    public void setPassiveSlots(List<ResourceLocation> slots) {
        passiveSlots = new ArrayList<>(slots);
    }

    /** 1 unless set. */
    @Override
    public int getPassivePowerTier(int slot) {
        return powerTiers.getOrDefault(slot, 1);
    }

    @Override
    public void setPassivePowerTier(int slot, int tier) {
        powerTiers.put(slot, tier);
    }

    @Override
    public ArmorQualificationTier getQualificationTier() {
        return qualification;
    }

    @Override
    public void setQualificationTier(ArmorQualificationTier tier) {
        qualification = tier;
    }
}
