// Stand-in for fok_augment_protocol's AugmentProvision: plain, what the augment in a passive slot provides to its wearer.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class AugmentProvision {
    public static final ResourceLocation HUNTER_PACK = AugmentRegistry.id("hunter_pack");
    public static final ResourceLocation BOUNTY_TRACKER = AugmentRegistry.id("bounty_tracker");

    private AugmentProvision() {}

    /**
     * The tier of wanted that passive slot gives: the slot's own power tier when it holds wanted, or what its augment
     * provides; 0 when it gives none, or when its augment is elite and the wearer is not qualified in Netherite.
     */
    public static int tierIn(IPlayerAugmentation augmentation, int slot, ResourceLocation wanted) {
        List<ResourceLocation> slots = augmentation.getPassiveSlots();
        ResourceLocation held = slot < slots.size() ? slots.get(slot) : null;
        AugmentDefinition definition = held == null ? null : AugmentRegistry.getDefinition(held).orElse(null);
        if (definition == null) return 0;
        if (definition.elite() && !augmentation.getQualificationTier().atLeast(ArmorQualificationTier.NETHERITE)) return 0;
        if (held.equals(wanted)) return augmentation.getPassivePowerTier(slot);
        return definition.provides().getOrDefault(wanted, 0);
    }
}
