// Stand-in for fok_augment_protocol's HunterMobRegistry: plain, the entity types the Hunter augment may be set on (all but signal-masked ones).
package com.welvatra.augmentprotocol.augment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.registries.ForgeRegistries;

public final class HunterMobRegistry {
    private HunterMobRegistry() {}

    public static Collection<ResourceLocation> allMobTypeIds(ServerLevel level) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
            if (!SignalMasking.isMasked(id)) ids.add(id);
        }
        return ids;
    }
}
