/*
 * Declares every tunable of the mod as a typed Forge config value with a default and an allowed
 * range, all gathered in one ForgeConfigSpec. Values defined in field initializers are added to
 * the shared builder first. The static block then adds the payout, federation, loot and render
 * values, and SPEC is built last. Java runs static initializers and static blocks in text order,
 * so the place of each line decides both what SPEC contains and the key order in the config file.
 */
package com.welvatra.kaoshunter.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All tunables in one place.
 */
public final class HunterConfig {
    /**
     * Every define call must run before build() on this builder, or its value is left out of SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // encounter
    public static final ForgeConfigSpec.DoubleValue WORLD_ENCOUNTER_CHANCE = BUILDER
            .comment("[encounter] Chance per check, per player, that an uncontracted mark appears nearby")
            .defineInRange("worldEncounterChance", 0.05, 0.0, 1.0);
    /**
     * Together with the chance, this sets how often wild marks appear: at the defaults, 1 / 0.05 =
     * 20 checks on average, and 20 × 300 s = 6000 s, so about 100 minutes per player between wild
     * marks.
     */
    public static final ForgeConfigSpec.IntValue WORLD_ENCOUNTER_INTERVAL_SECONDS = BUILDER
            .comment("[encounter] Seconds between world-encounter checks for each player")
            .defineInRange("worldEncounterIntervalSeconds", 300, 10, 86400);
    public static final ForgeConfigSpec.IntValue WORLD_ENCOUNTER_LIFETIME_SECONDS = BUILDER
            .comment("[encounter] A wild mark no player has seen for this many seconds despawns")
            .defineInRange("worldEncounterLifetimeSeconds", 600, 30, 86400);
    /**
     * defineListAllowEmpty accepts an empty list, and the validator only requires each element to
     * be a String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WORLD_ENCOUNTER_DIMENSIONS = BUILDER
            .comment("[encounter] Dimensions wild marks may appear in")
            .defineListAllowEmpty("worldEncounterDimensions", List.of("minecraft:overworld"),
                    o -> o instanceof String);

    // contract
    public static final ForgeConfigSpec.IntValue CONTRACT_START_DISTANCE_MIN = BUILDER
            .comment("[contract] Nearest distance in blocks the mark's ghost is placed from the player on contract take")
            .defineInRange("contractStartDistanceMin", 400, 64, 10000);
    /**
     * Minimum and maximum are each checked only against their own 64 to 10000 range, not against
     * each other.
     */
    public static final ForgeConfigSpec.IntValue CONTRACT_START_DISTANCE_MAX = BUILDER
            .comment("[contract] Farthest distance in blocks the mark's ghost is placed from the player on contract take")
            .defineInRange("contractStartDistanceMax", 900, 64, 10000);

    // ghost
    public static final ForgeConfigSpec.DoubleValue WANDER_BLOCKS_PER_SECOND = BUILDER
            .comment("[ghost] Speed of an unloaded contract mark wandering between waypoints")
            .defineInRange("wanderBlocksPerSecond", 0.5, 0.0, 10.0);
    /**
     * At the default 1.5 blocks per second, a payback ghost 900 blocks away reaches its player in
     * 600 s, or 10 minutes; at 0.0 it does not move.
     */
    public static final ForgeConfigSpec.DoubleValue PAYBACK_BLOCKS_PER_SECOND = BUILDER
            .comment("[ghost] Speed of an unloaded payback mark closing on the player who cancelled")
            .defineInRange("paybackBlocksPerSecond", 1.5, 0.0, 10.0);
    /**
     * The range is 32 to 256 blocks, so a ghost placed at least 64 blocks away at contract time is
     * still outside it.
     */
    public static final ForgeConfigSpec.IntValue MATERIALISE_RANGE = BUILDER
            .comment("[ghost] The mark's entity appears when a player comes within this many blocks of its ghost")
            .defineInRange("materialiseRange", 96, 32, 256);

    // payback
    public static final ForgeConfigSpec.IntValue PAYBACK_MIN_INTERVAL_MINUTES = BUILDER
            .comment("[payback] Minutes between attempts to materialise a payback mark")
            .defineInRange("paybackMinIntervalMinutes", 5, 0, 120);
    public static final ForgeConfigSpec.IntValue PAYBACK_AGGRO_RANGE = BUILDER
            .comment("[payback] A materialised payback mark targets its player from this many blocks, ignoring stealth")
            .defineInRange("paybackAggroRange", 64, 16, 128);

    // board
    public static final ForgeConfigSpec.IntValue NAME_COOLDOWN_DAYS = BUILDER
            .comment("[board] In-game days before a cleared name can be posted again")
            .defineInRange("nameCooldownDays", 2, 0, 100);

    // payout
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_NORMAL;
    /**
     * These fields are blank finals, assigned in the static block so the reward values can sit
     * inside their own pushed section.
     */
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_ELITE;
    public static final ForgeConfigSpec.IntValue REWARD_CREDITS_LEGENDARY;
    public static final ForgeConfigSpec.IntValue FIRST_CLEAR_BONUS;
    public static final ForgeConfigSpec.IntValue TIER_CLEAR_BONUS;
    public static final ForgeConfigSpec.IntValue STARTER_BEACONS;
    public static final ForgeConfigSpec.DoubleValue BEACON_HOVER_SECONDS;
    public static final ForgeConfigSpec.DoubleValue CONTRACT_BANNER_SECONDS;
    public static final ForgeConfigSpec.DoubleValue VICTORY_BANNER_SECONDS;

    // federation (Carrion integration)
    public static final ForgeConfigSpec.BooleanValue FEDERATION_ENABLED;
    public static final ForgeConfigSpec.IntValue FEDERATION_SQUAD_MINUTES;
    public static final ForgeConfigSpec.IntValue FEDERATION_RAID_MINUTES;
    public static final ForgeConfigSpec.IntValue FEDERATION_RAID_WARNING_MINUTES;

    // loot / tracking
    public static final ForgeConfigSpec.DoubleValue PART_DROP_CHANCE_WORLD;
    public static final ForgeConfigSpec.DoubleValue PART_DROP_CHANCE_CONTRACT;
    public static final ForgeConfigSpec.DoubleValue PAYBACK_ARMOR_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LEGENDARY_GUN_PART_CHANCE;
    public static final ForgeConfigSpec.DoubleValue BEACON_SHATTER_CHANCE;

    // render
    public static final ForgeConfigSpec.DoubleValue MARK_SCALE;

    static {
        // push opens a rewardCredits section, so the three keys below are stored as
        // rewardCredits.normal, .elite and .legendary, with the comment attached to the section.
        BUILDER.comment("[payout] Kaos Credits paid to each contract holder within 64 blocks of the kill").push("rewardCredits");
        REWARD_CREDITS_NORMAL = BUILDER.defineInRange("normal", 100, 0, 100000);
        REWARD_CREDITS_ELITE = BUILDER.defineInRange("elite", 250, 0, 100000);
        REWARD_CREDITS_LEGENDARY = BUILDER.defineInRange("legendary", 500, 0, 100000);
        // pop closes the section; without it, every key defined afterwards would be nested under
        // rewardCredits.
        BUILDER.pop();
        FIRST_CLEAR_BONUS = BUILDER.comment("[payout] Extra credits the first time a player clears each named mark")
                .defineInRange("firstClearBonus", 50, 0, 100000);
        // Added on top of the per-kill reward and any first-clear bonus: at the defaults, clearing
        // an elite mark that finishes its tier pays 250 + 100 = 350, or 400 if it is also a first
        // clear.
        TIER_CLEAR_BONUS = BUILDER.comment("[payout] Extra credits when all three cards of a tier are cleared")
                .defineInRange("tierClearBonus", 100, 0, 100000);
        STARTER_BEACONS = BUILDER.comment("[payout] Tracking Beacons granted once, on a player's first contract")
                .defineInRange("starterBeacons", 4, 0, 64);
        BEACON_HOVER_SECONDS = BUILDER
                .comment("[tracking] Seconds a thrown Tracking Beacon hangs in the air after its climb, before flying toward the mark")
                .defineInRange("beaconHoverSeconds", 1.5, 0.0, 10.0);
        CONTRACT_BANNER_SECONDS = BUILDER
                .comment("[board] Seconds the on-screen CONTRACT TAKEN banner stays up after taking a contract. 0 disables it")
                .defineInRange("contractBannerSeconds", 4.0, 0.0, 30.0);
        VICTORY_BANNER_SECONDS = BUILDER
                .comment("[payout] Seconds the on-screen victory banner (mark, credits earned, balance) stays up after a paid kill. 0 disables it; the chat line remains")
                .defineInRange("victoryBannerSeconds", 5.0, 0.0, 30.0);

        // A plain boolean with no range; define with a default only.
        FEDERATION_ENABLED = BUILDER
                .comment("[federation] Send marks as Federation containment squads and lair raids against a Carrion Overlord who took the role alone")
                .define("federationEnabled", true);
        FEDERATION_SQUAD_MINUTES = BUILDER.comment("[federation] Real minutes between containment squads landing on the Overlord")
                .defineInRange("federationSquadMinutes", 8, 1, 240);
        FEDERATION_RAID_MINUTES = BUILDER.comment("[federation] Real minutes between raids on a Patient Zero's lair")
                .defineInRange("federationRaidMinutes", 20, 1, 480);
        // Checked only against its own 1 to 60 range, not against federationRaidMinutes.
        FEDERATION_RAID_WARNING_MINUTES = BUILDER
                .comment("[federation] Real minutes the Overlord has to reach a raided lair before it is taken unseen")
                .defineInRange("federationRaidWarningMinutes", 5, 1, 60);

        // All chances here are probabilities in 0.0 to 1.0, so the contract default of 1.0 means a
        // part drops on every contract kill.
        PART_DROP_CHANCE_WORLD = BUILDER.comment("[loot] HunterPack part chance from an uncontracted (world encounter) mark")
                .defineInRange("partDropChanceWorld", 0.01, 0.0, 1.0);
        PART_DROP_CHANCE_CONTRACT = BUILDER.comment("[loot] HunterPack part chance from a contract kill")
                .defineInRange("partDropChanceContract", 1.0, 0.0, 1.0);
        PAYBACK_ARMOR_CHANCE = BUILDER.comment("[loot] Chance a payback kill drops one armour piece of the mark's class, capped at diamond")
                .defineInRange("paybackArmorChance", 0.03, 0.0, 1.0);
        LEGENDARY_GUN_PART_CHANCE = BUILDER.comment("[loot] Legendary gun part chance on a contract kill of a legendary mark")
                .defineInRange("legendaryGunPartChance", 0.05, 0.0, 1.0);
        BEACON_SHATTER_CHANCE = BUILDER.comment("[tracking] Chance a thrown Tracking Beacon shatters when it lands")
                .defineInRange("beaconShatterChance", 0.2, 0.0, 1.0);

        // Changes only how large marks are drawn; the 0.5 to 2.0 range bounds that drawing size.
        MARK_SCALE = BUILDER
                .comment("[render] Render scale of mark entities; the hitbox stays 0.6 x 1.95. Sent to clients on login")
                .defineInRange("markScale", 1.12, 0.5, 2.0);
    }

    /**
     * Must stay after the static block: since initializers run in text order, building here makes
     * sure every entry above, including those set in the static block, is part of SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * No instances are made; every value is read through the static fields.
     */
    private HunterConfig() {}
}
