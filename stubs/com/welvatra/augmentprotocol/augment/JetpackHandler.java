// Stand-in for fok_augment_protocol's JetpackHandler: plain, whether the Jetpack is active and at which tier.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.capability.IPlayerAugmentation;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import net.minecraft.resources.ResourceLocation;

public final class JetpackHandler {
    public static final ResourceLocation ID = AugmentRegistry.id("jetpack");

    private JetpackHandler() {}

    public static boolean isEquipped(IPlayerAugmentation augmentation) {
        return getPowerTier(augmentation) > 0;
    }

    public static int getPowerTier(IPlayerAugmentation augmentation) {
        return PassiveAugmentHelper.getPowerTier(augmentation, ID);
    }
}
