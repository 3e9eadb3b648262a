// Stand-in for fok_augment_protocol's ArmorQualificationTier: plain, the armour material a player qualifies at, weakest first.
package com.welvatra.augmentprotocol;

public enum ArmorQualificationTier {
    NONE, LEATHER, GOLD, CHAIN, IRON, DIAMOND, NETHERITE;

    public boolean atLeast(ArmorQualificationTier other) {
        return ordinal() >= other.ordinal();
    }
}
