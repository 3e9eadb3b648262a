// Stand-in for fok_augment_protocol's IPlayerAugmentation: plain, a player's passive augment slots, their power tiers and armour qualification.
package com.welvatra.augmentprotocol.capability;

import com.welvatra.augmentprotocol.ArmorQualificationTier;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface IPlayerAugmentation {
    /** The augment id in each passive slot; null for an empty slot. */
    List<ResourceLocation> getPassiveSlots();

    void setPassiveSlots(List<ResourceLocation> slots);

    int getPassivePowerTier(int slot);

    void setPassivePowerTier(int slot, int tier);

    ArmorQualificationTier getQualificationTier();

    void setQualificationTier(ArmorQualificationTier tier);
}
