/*
 * Builds a fixed table of Mark definitions once, in the static initializer, keyed by id and kept
 * in insertion order. Lookups and uniform random picks are served from that table. Each add call
 * wraps its arguments in a MarkDefinition that holds unmodifiable copies of the ability and trait
 * sets. all() and ofTier() return lists in definition order, and both random methods index into
 * those lists. The map is written only during class initialization.
 */
package com.welvatra.kaoshunter.entity;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.util.RandomSource;

/**
 * The hand-authored Marks of the roster. Each is a fixed character with a tier, a weapon,
 * abilities and traits. IDs double as texture keys:
 * {@code fok_kaos_hunter:textures/entity/mark/<id>.png}.
 */
public final class MarkRoster {

    /**
     * LinkedHashMap keeps the order of the add calls, so list positions follow the table below; a
     * repeated id would replace the earlier value but keep its first position.
     */
    private static final Map<String, MarkDefinition> BY_ID = new LinkedHashMap<>();

    static {
        //            id              name                        tier                 weapon                    slim   abilities          traits                                          signature
        add("dex_harrow", "Dex Harrow", MarkTier.NORMAL, WeaponClass.BOW,
                false, none(), EnumSet.of(MarkTrait.CLOSE_KITE), "Kites at 14 blocks");
        add("mara_quill", "Mara Quill", MarkTier.NORMAL, WeaponClass.CROSSBOW,
                true, none(), EnumSet.noneOf(MarkTrait.class), "Three-bolt burst, long reload");
        add("tobin_latch_reyes", "Tobin \"Latch\" Reyes", MarkTier.NORMAL, WeaponClass.SWORD,
                false, none(), EnumSet.noneOf(MarkTrait.class), "Closes with a dash");
        add("ilsa_vance", "Ilsa Vance", MarkTier.NORMAL, WeaponClass.BOW,
                true, none(), EnumSet.of(MarkTrait.HIGH_GROUND), "Fires from high ground");
        add("cutter_bram", "Cutter Bram", MarkTier.NORMAL, WeaponClass.SWORD,
                false, none(), EnumSet.of(MarkTrait.DOOR_BREAKER), "Breaks doors");
        // Each Elite entry carries exactly one ability, while the Normal entries above carry none.
        add("sable_kane", "Sable Kane", MarkTier.ELITE, WeaponClass.CROSSBOW,
                true, EnumSet.of(MarkAbility.SHIELD_POP), EnumSet.of(MarkTrait.BURST_RETREAT), "Burst + retreat");
        add("orrin_vale", "Orrin Vale", MarkTier.ELITE, WeaponClass.SWORD,
                false, EnumSet.of(MarkAbility.SHIELD_POP), EnumSet.noneOf(MarkTrait.class), "Shield pop at 30% HP");
        add("nyx_calder", "Nyx Calder", MarkTier.ELITE, WeaponClass.BOW,
                true, EnumSet.of(MarkAbility.SMOKE_TELL), EnumSet.noneOf(MarkTrait.class), "Throws a smoke tell before firing");
        add("the_ferryman", "The Ferryman", MarkTier.ELITE, WeaponClass.CROSSBOW,
                false, EnumSet.of(MarkAbility.SHIELD_POP), EnumSet.of(MarkTrait.WATER_EDGE), "Fights from water edges");
        // All four Legendary entries carry both BLINK and SHIELD_POP.
        add("ash_morrow", "Ash Morrow", MarkTier.LEGENDARY, WeaponClass.SWORD,
                false, EnumSet.of(MarkAbility.BLINK, MarkAbility.SHIELD_POP), EnumSet.noneOf(MarkTrait.class), "Blink: teleports 8 blocks when hit 3x in 2 s");
        add("vesper_thorne", "Vesper Thorne", MarkTier.LEGENDARY, WeaponClass.BOW,
                true, EnumSet.of(MarkAbility.BLINK, MarkAbility.SHIELD_POP), EnumSet.noneOf(MarkTrait.class), "Full plasma III bolts");
        add("halloran_dusk", "Halloran Dusk", MarkTier.LEGENDARY, WeaponClass.CROSSBOW,
                false, EnumSet.of(MarkAbility.BLINK, MarkAbility.SHIELD_POP), EnumSet.of(MarkTrait.REPOSITION), "Suppressive burst, then reposition");
        add("warden_sigrun", "Warden Sigrun", MarkTier.LEGENDARY, WeaponClass.SWORD,
                true, EnumSet.of(MarkAbility.BLINK, MarkAbility.SHIELD_POP), EnumSet.noneOf(MarkTrait.class), "Blink + shield pop");
    }

    private MarkRoster() {}

    /**
     * Returns a new empty set on each call, and add copies it in any case.
     */
    private static Set<MarkAbility> none() {
        return EnumSet.noneOf(MarkAbility.class);
    }

    private static void add(String id, String displayName, MarkTier tier, WeaponClass weapon,
                            boolean slim, Set<MarkAbility> abilities, Set<MarkTrait> traits, String signature) {
        // Set.copyOf returns unmodifiable copies, so later changes to the EnumSets passed in
        // cannot reach the stored record.
        BY_ID.put(id, new MarkDefinition(id, displayName, tier, weapon, slim,
                Set.copyOf(abilities), Set.copyOf(traits), signature));
    }

    /** The whole roster, in definition order. */
    public static List<MarkDefinition> all() {
        // Builds a new unmodifiable list on each call, which random(RandomSource) also does on
        // every pick.
        return List.copyOf(BY_ID.values());
    }

    public static List<MarkDefinition> ofTier(MarkTier tier) {
        // Filters in definition order; a tier with no entries yields an empty list.
        return BY_ID.values().stream().filter(d -> d.tier() == tier).toList();
    }

    public static Optional<MarkDefinition> get(String id) {
        // An id that is not one of the thirteen keys, including an empty one, gives
        // Optional.empty().
        return Optional.ofNullable(BY_ID.get(id));
    }

    /** Uniform random pick over the whole roster. */
    public static MarkDefinition random(RandomSource random) {
        List<MarkDefinition> all = all();
        // The list size, 13, is passed as the bound, so a draw of 4 picks the fifth entry added,
        // cutter_bram.
        return all.get(random.m_188503_(all.size()));
    }

    /** Uniform random pick within a tier. */
    public static MarkDefinition random(MarkTier tier, RandomSource random) {
        List<MarkDefinition> pool = ofTier(tier);
        // The NORMAL, ELITE and LEGENDARY pools hold 5, 4 and 4 Marks, so for NORMAL a draw of 2
        // picks tobin_latch_reyes.
        return pool.get(random.m_188503_(pool.size()));
    }
}
