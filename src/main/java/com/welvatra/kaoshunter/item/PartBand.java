/*
 * Ties each part band to a mark tier and builds, once per constant when the enum loads, an item
 * tag in the fok_kaos_hunter namespace at hunterpack_parts/ plus the lowercased constant name; for
 * example, LEGENDARY gives hunterpack_parts/legendary.
 */
package com.welvatra.kaoshunter.item;

import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * The Hunterpack part bands; each maps onto a {@link MarkTier} and an item tag.
 */
public enum PartBand {
    NORMAL(MarkTier.NORMAL),
    ELITE(MarkTier.ELITE),
    LEGENDARY(MarkTier.LEGENDARY);

    private final MarkTier tier;
    private final TagKey<Item> tag;

    PartBand(MarkTier tier) {
        this.tier = tier;
        // Locale.ROOT keeps the lowercasing the same whatever the default locale is, so the tag
        // path cannot change with the server's language settings.
        this.tag = TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("fok_kaos_hunter", "hunterpack_parts/" + name().toLowerCase(Locale.ROOT)));
    }

    public MarkTier tier() {
        return tier;
    }

    public TagKey<Item> tag() {
        return tag;
    }
}
