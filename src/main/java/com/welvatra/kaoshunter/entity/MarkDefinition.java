package com.welvatra.kaoshunter.entity;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * One fixed character in the Mark roster. Everything the entity needs to present and fight
 * the Mark — tier stats and gear via {@link MarkTier}, weapon class, body size, abilities and
 * traits — lives here.
 */
public record MarkDefinition(
        String id,
        String displayName,
        MarkTier tier,
        WeaponClass weapon,
        boolean slim,
        Set<MarkAbility> abilities,
        Set<MarkTrait> traits,
        /** Short signature note from the roster table (e.g. "Kites at 14 blocks"). */
        String signature) {

    /**
     * Abilities and traits are sets, so listing one twice has no effect.
     */
    public boolean has(MarkAbility ability) {
        return abilities.contains(ability);
    }

    public boolean has(MarkTrait trait) {
        return traits.contains(trait);
    }

    /** Texture path of this Mark's skin. */
    public ResourceLocation skin() {
        // The id is used unchanged as the file name, so every roster id needs a matching skin
        // texture.
        return new ResourceLocation("fok_kaos_hunter", "textures/entity/mark/" + id + ".png");
    }
}
