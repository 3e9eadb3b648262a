// Stand-in for fok_augment_protocol's PassiveAugmentHelper: plain look-ups of an active passive augment and its power tier.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

public final class PassiveAugmentHelper {
    public static final ResourceLocation HUNTER = AugmentRegistry.id("hunter");

    private PassiveAugmentHelper() {}

    /** The first passive slot that gives the augment. */
    public static OptionalInt findActiveSlot(IPlayerAugmentation augmentation, ResourceLocation augment) {
        for (int slot = 0; slot < augmentation.getPassiveSlots().size(); slot++) {
            if (AugmentProvision.tierIn(augmentation, slot, augment) > 0) return OptionalInt.of(slot);
        }
        return OptionalInt.empty();
    }

    /** The best tier any passive slot gives of the augment; 0 when none does. */
    public static int getPowerTier(IPlayerAugmentation augmentation, ResourceLocation augment) {
        int best = 0;
        for (int slot = 0; slot < augmentation.getPassiveSlots().size(); slot++) {
            best = Math.max(best, AugmentProvision.tierIn(augmentation, slot, augment));
        }
        return best;
    }
}
