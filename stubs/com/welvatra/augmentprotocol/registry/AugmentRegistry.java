// Stand-in for fok_augment_protocol's AugmentRegistry: plain, the augments the Kaos Hunter integration names.
package com.welvatra.augmentprotocol.registry;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class AugmentRegistry {
    public static final String NAMESPACE = "fok_augment_protocol";
    private static final Map<ResourceLocation, AugmentDefinition> DEFINITIONS = new LinkedHashMap<>();

    static {
        ResourceLocation hunter = id("hunter"), jetpack = id("jetpack"), terrain = id("terrain_assist"), tracker = id("bounty_tracker");
        add(new AugmentDefinition(hunter, false, false, Set.of(), 3, Map.of()));
        add(new AugmentDefinition(jetpack, false, false, Set.of(), 3, Map.of()));
        add(new AugmentDefinition(terrain, false, false, Set.of(), 2, Map.of()));
        add(new AugmentDefinition(tracker, false, true, Set.of(), 3, Map.of()));
        add(new AugmentDefinition(id("impact_dampener"), false, false, Set.of(), 1, Map.of()));
        add(new AugmentDefinition(id("hunter_pack"), true, false, Set.of(hunter, jetpack, terrain, tracker), 1,
                Map.of(hunter, 3, jetpack, 3, terrain, 2, tracker, 2)));
    }

    private AugmentRegistry() {}

    public static ResourceLocation id(String path) {
        return new ResourceLocation(NAMESPACE, path);
    }

    private static void add(AugmentDefinition definition) {
        DEFINITIONS.put(definition.id(), definition);
    }

    public static Optional<AugmentDefinition> getDefinition(ResourceLocation id) {
        return Optional.ofNullable(DEFINITIONS.get(id));
    }

    public static Collection<AugmentDefinition> all() {
        return DEFINITIONS.values();
    }
}
