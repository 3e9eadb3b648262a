// Stand-in for fok_augment_protocol's AugmentDefinition: plain, one augment's slot flags, exclusions, tiers and what it provides.
package com.welvatra.augmentprotocol.registry;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * elite: passive slots only, and only for a wearer qualified in Netherite; dataSlotEligible: may sit in the Data
 * slot; excludes: augments that may not be equipped beside it; provides: augments (and tiers) it stands in for.
 */
public record AugmentDefinition(ResourceLocation id, boolean elite, boolean dataSlotEligible, Set<ResourceLocation> excludes,
                                int maxTier, Map<ResourceLocation, Integer> provides) {}
