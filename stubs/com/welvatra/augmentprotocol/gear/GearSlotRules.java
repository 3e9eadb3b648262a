// Stand-in for fok_augment_protocol's GearSlotRules: plain, whether an augment may go into a gear slot.
package com.welvatra.augmentprotocol.gear;

import com.welvatra.augmentprotocol.ArmorQualificationResolver;
import com.welvatra.augmentprotocol.ArmorQualificationTier;
import com.welvatra.augmentprotocol.capability.AugmentSlotContainer;
import com.welvatra.augmentprotocol.item.AugmentItem;
import com.welvatra.augmentprotocol.registry.AugmentDefinition;
import com.welvatra.augmentprotocol.registry.AugmentRegistry;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class GearSlotRules {
    /** Slots 0-5 are passive, 6 is Flex, 7-12 active, 13 Data. */
    public static final int PASSIVE_SLOTS = 6, DATA_SLOT = 13;
    private static final ArmorQualificationResolver QUALIFICATION = new ArmorQualificationResolver();

    private GearSlotRules() {}

    /**
     * Empty always fits. An augment needs a definition; the Data slot takes only data-slot augments; an elite
     * augment takes only a passive slot and a wearer qualified in Netherite; no two augments where either excludes
     * the other may sit side by side.
     */
    public static boolean mayPlace(Player player, AugmentSlotContainer container, int slot, ItemStack stack) {
        if (stack.m_41619_()) return true;
        if (!(stack.m_41720_() instanceof AugmentItem item)) return false;
        AugmentDefinition definition = AugmentRegistry.getDefinition(item.augment()).orElse(null);
        if (definition == null) return false;
        if (slot == DATA_SLOT && !definition.dataSlotEligible()) return false;
        if (definition.elite() && (slot >= PASSIVE_SLOTS
                || !QUALIFICATION.resolve(player).tier().atLeast(ArmorQualificationTier.NETHERITE))) return false;
        for (int other = 0; other < container.getSlots(); other++) {
            if (other == slot || !(container.getStackInSlot(other).m_41720_() instanceof AugmentItem beside)) continue;
            if (definition.excludes().contains(beside.augment())) return false;
            AugmentDefinition besideDefinition = AugmentRegistry.getDefinition(beside.augment()).orElse(null);
            if (besideDefinition != null && besideDefinition.excludes().contains(definition.id())) return false;
        }
        return true;
    }
}
