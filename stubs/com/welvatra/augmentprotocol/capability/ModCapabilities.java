// Stand-in for fok_augment_protocol's ModCapabilities: plain, the player augmentation capability (attached by AugmentProtocol).
package com.welvatra.augmentprotocol.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class ModCapabilities {
    public static final Capability<IPlayerAugmentation> PLAYER_AUGMENTATION = CapabilityManager.get(new CapabilityToken<>() {});

    private ModCapabilities() {}
}
