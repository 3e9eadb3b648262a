// Stand-in for fok_augment_protocol's ArmorQualificationResolver: plain, the best material worn on at least three armour slots.
package com.welvatra.augmentprotocol;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;

public class ArmorQualificationResolver {
    /** The tier and how many worn pieces are of that tier or better. */
    public record Qualification(ArmorQualificationTier tier, int pieces) {}

    private static final EquipmentSlot[] ARMOUR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final int PIECES_NEEDED = 3;

    public Qualification resolve(Player player) {
        ArmorQualificationTier[] tiers = ArmorQualificationTier.values();
        int[] worn = new int[tiers.length];
        for (EquipmentSlot slot : ARMOUR) {
            if (player.m_6844_(slot).m_41720_() instanceof ArmorItem armour) worn[tierOf(armour).ordinal()]++;
        }
        int atOrAbove = 0;
        for (int i = tiers.length - 1; i > 0; i--) {
            atOrAbove += worn[i];
            if (atOrAbove >= PIECES_NEEDED) return new Qualification(tiers[i], atOrAbove);
        }
        return new Qualification(ArmorQualificationTier.NONE, atOrAbove);
    }

    private static ArmorQualificationTier tierOf(ArmorItem armour) {
        String material = armour.m_40401_() instanceof Enum<?> e ? e.name() : "";
        return switch (material) {
            case "LEATHER" -> ArmorQualificationTier.LEATHER;
            case "GOLD" -> ArmorQualificationTier.GOLD;
            case "CHAIN" -> ArmorQualificationTier.CHAIN;
            case "IRON", "TURTLE" -> ArmorQualificationTier.IRON;
            case "DIAMOND" -> ArmorQualificationTier.DIAMOND;
            case "NETHERITE" -> ArmorQualificationTier.NETHERITE;
            default -> ArmorQualificationTier.NONE;
        };
    }
}
