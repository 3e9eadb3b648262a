// Stand-in for fok_augment_protocol's TerrainAssistAugment: plain, its id.
package com.welvatra.augmentprotocol.augment;

import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import net.minecraft.resources.ResourceLocation;

public final class TerrainAssistAugment {
    public static final ResourceLocation ID = AugmentRegistry.id("terrain_assist");

    private TerrainAssistAugment() {}
}
