/*
 * Game tests for marks. Some tests inspect MarkRoster directly and check each entry's id, tier and
 * ability count, its health, armour and weapon on spawning, and that its state survives a save
 * through a CompoundTag. The behaviour tests lay a floor with arena, place a mark with spawn and
 * often an iron golem with target, and record positions, bolt sightings or health every tick; a
 * callback at a fixed tick then checks timings and distances. The loot and tier-odds tests repeat
 * a loot-table roll or WorldEncounterSpawner.rollTier thousands of times and compare the averages
 * or shares with set values.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.entity.MarkAbility;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.entity.WeaponClass;
import com.welvatra.kaoshunter.item.HunterPackPartItem;
import com.welvatra.kaoshunter.item.PartBand;
import com.welvatra.kaoshunter.registry.ModEntities;
import com.welvatra.kaoshunter.spawn.WorldEncounterSpawner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for marks: the roster, spawning, saving, each weapon's behaviour, the elite abilities,
 * world loot and the tier odds.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class MarkGameTests {

    /**
     * Every test names this structure template; the tests that need ground or open space lay their
     * own with arena instead.
     */
    private static final String TEMPLATE = "empty";

    private MarkGameTests() {}

    /**
     * Creates a MarkEntity from the registered type and moves it to the absolute position of the
     * helper-relative block, with both rotation arguments zero. applyMark runs before the entity
     * is handed to the level on the last step, so the level receives a mark whose definition is
     * already set.
     */
    private static MarkEntity spawn(GameTestHelper helper, MarkDefinition definition, BlockPos relative) {
        var mark = ModEntities.MARK.get().m_20615_(helper.m_177100_());
        Vec3 at = helper.m_177227_(Vec3.m_82539_(relative));
        mark.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0f, 0f);
        mark.applyMark(definition);
        helper.m_177100_().m_7967_(mark);
        return mark;
    }

    /** A stone floor with six blocks of air above it, reaching six blocks past each end of the given length. */
    private static void arena(GameTestHelper helper, int length) {
        // Clear every non-player entity a previous test may have left.
        var area = new AABB(helper.m_177449_(new BlockPos(-6, 0, -6)), helper.m_177449_(new BlockPos(7, 6, length + 6))).m_82400_(1);
        // The box spans x -6 to 7, y 0 to 6 and z -6 to length + 6 in test coordinates, then grows
        // by one block on each side, so it covers the whole arena the loops below rebuild. Every
        // entity in it is removed except players.
        helper.m_177100_().m_6249_((Entity) null, area, e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        // There are 14 columns across x and length + 13 rows along z. For length 16 that is 14 ×
        // 29 = 406 floor blocks, each with six air blocks above it. The tests place marks and
        // targets at x = 1, so both sit well inside the floor.
        for (int x = -6; x <= 7; x++) {
            for (int z = -6; z <= length + 6; z++) {
                helper.m_177245_(new BlockPos(x, 0, z), Blocks.f_50069_);
                for (int y = 1; y <= 6; y++) {
                    helper.m_177245_(new BlockPos(x, y, z), Blocks.f_50016_);
                }
            }
        }
    }

    /**
     * Spawns an iron golem at the given test-relative block and calls m_21557_(true) on it. The
     * ranged and sword tests make the mark target this golem again on every tick.
     */
    private static IronGolem target(GameTestHelper helper, BlockPos relative) {
        var golem = helper.m_177176_(EntityType.f_20460_, relative);
        golem.m_21557_(true);
        return golem;
    }

    // ------------------------------------------------------------------
    //  The roster: thirteen names, three tiers, nothing else.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void rosterShape(GameTestHelper helper) {
        // MarkRoster.all() must hold exactly 13 entries. The split check at the end needs 5 + 4 +
        // 4 = 13 as well.
        helper.m_246336_(MarkRoster.all().size() == 13, "roster has " + MarkRoster.all().size() + " names");

        // EnumMap keyed by tier. merge starts each tier at 1 and adds 1 for every later mark of
        // that tier.
        Map<MarkTier, Integer> counts = new EnumMap<>(MarkTier.class);
        Set<String> ids = new HashSet<>();
        for (var mark : MarkRoster.all()) {
            // Set.add returns false for an id already seen, so a second entry with the same id
            // fails the test at that entry.
            helper.m_246336_(ids.add(mark.id()), "duplicate id " + mark.id());
            counts.merge(mark.tier(), 1, Integer::sum);

            // A normal mark has no abilities, an elite one and a legendary two. The switch
            // expression has no default, so adding a tier constant stops this compiling until the
            // constant gets a case.
            int expected = switch (mark.tier()) {
                case NORMAL -> 0;
                case ELITE -> 1;
                case LEGENDARY -> 2;
            };
            helper.m_246336_(mark.abilities().size() == expected,
                mark.id() + " has " + mark.abilities().size() + " abilities, expected " + expected);

            // Only an elite bow mark may carry the smoke tell.
            helper.m_277053_(mark.has(MarkAbility.SMOKE_TELL)
                && (mark.weapon() != WeaponClass.BOW || mark.tier() != MarkTier.ELITE),
                mark.id() + ": smoke tell is elite-bow only");
        }

        // Each tier must occur in the roster for get to return a number to compare.
        helper.m_246336_(counts.get(MarkTier.NORMAL) == 5 && counts.get(MarkTier.ELITE) == 4 && counts.get(MarkTier.LEGENDARY) == 4,
            "tier split " + counts + ", expected 5/4/4");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    //  Every mark spawns with its armour, its weapon, its numbers, and its
    //  place: persistent and named.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void everyMarkSpawnsEquipped(GameTestHelper helper) {
        // Every definition spawns at the same relative block, and each is removed at the end of
        // its pass, so marks never pile up at that spot.
        for (var definition : MarkRoster.all()) {
            var mark = spawn(helper, definition, new BlockPos(1, 2, 1));
            var tier = definition.tier();

            // The mark's maximum health must equal the tier's maxHealth, and its current health
            // must equal that maximum, so a mark starts at full health.
            helper.m_246336_(mark.m_21233_() == tier.maxHealth() && mark.m_21223_() == mark.m_21233_(),
                definition.id() + " health " + mark.m_21223_() + "/" + mark.m_21233_());

            // The four armour slots are compared with the tier's helmet, chestplate, leggings and
            // boots items.
            helper.m_246336_(mark.m_6844_(EquipmentSlot.HEAD).m_150930_(tier.helmet())
                && mark.m_6844_(EquipmentSlot.CHEST).m_150930_(tier.chestplate())
                && mark.m_6844_(EquipmentSlot.LEGS).m_150930_(tier.leggings())
                && mark.m_6844_(EquipmentSlot.FEET).m_150930_(tier.boots()),
                definition.id() + " armour is wrong");

            var weapon = mark.m_21205_();
            // Bow and crossbow marks are checked only by item class. A sword mark must hold its
            // tier's exact sword item.
            boolean rightWeapon = switch (definition.weapon()) {
                case BOW -> weapon.m_41720_() instanceof BowItem;
                case CROSSBOW -> weapon.m_41720_() instanceof CrossbowItem;
                case SWORD -> weapon.m_150930_(tier.sword());
            };
            helper.m_246336_(rightWeapon, definition.id() + " holds " + weapon);
            // The tag is checked for null first, so a weapon without a tag fails this assertion
            // instead of throwing on the read of "FokPlasmaTier".
            helper.m_246336_(weapon.m_41783_() != null
                && weapon.m_41783_().m_128451_("FokPlasmaTier") == tier.plasmaTier(),
                definition.id() + " weapon plasma tier missing");

            // The three checks are combined, so any one of them being false gives the same "not
            // persistent / unnamed" failure.
            helper.m_246336_(mark.m_21532_() && mark.m_8077_() && mark.m_20151_(),
                definition.id() + " not persistent / unnamed");
            // The mark is removed before the next definition spawns at the same block.
            mark.m_146870_();
        }
        helper.m_177412_();
    }

    /**
     * Round-trip one through NBT and check that what comes back is what went out.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void markSurvivesSaveAndLoad(GameTestHelper helper) {
        // orElseThrow makes the test throw if "sable_kane" is missing from the roster. Health is
        // set to 31, below the maximum, so the reload check can tell a saved current health apart
        // from a fresh full one.
        var sable = MarkRoster.get("sable_kane").orElseThrow();
        var mark = spawn(helper, sable, new BlockPos(1, 2, 1));
        mark.m_21153_(31f);

        // The mark's state is written into a new tag and the original is removed. A fresh entity
        // of the same type then loads that tag and is given a random UUID.
        CompoundTag saved = mark.m_20240_(new CompoundTag());
        mark.m_146870_();

        MarkEntity reloaded = ModEntities.MARK.get().m_20615_(helper.m_177100_());
        reloaded.m_20258_(saved);
        reloaded.m_20084_(UUID.randomUUID());

        // The id, health 31 out of 60, and a crossbow must all come back. This ties sable_kane to
        // a tier with a maximum of 60 and to the crossbow class.
        helper.m_246336_(reloaded.markId().equals("sable_kane"), "reloaded as " + reloaded.markId());
        helper.m_246336_(reloaded.m_21223_() == 31f && reloaded.m_21233_() == 60f,
            "reloaded HP " + reloaded.m_21223_() + "/" + reloaded.m_21233_());
        helper.m_246336_(reloaded.m_21205_().m_41720_() instanceof CrossbowItem, "weapon lost on reload");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    //  A bow mark never holds still.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_bow", m_177042_ = 260)
    public static void bowMarkNeverStill(GameTestHelper helper) {
        // The arena is 16 long. The mark starts at z = 1 and the golem at z = 15, 14 blocks away.
        arena(helper, 16);
        var mark = spawn(helper, MarkRoster.get("dex_harrow").orElseThrow(), new BlockPos(1, 1, 1));
        var stand = target(helper, new BlockPos(1, 1, 15));
        var track = new ArrayList<Vec3>();

        // The strafe only runs while the mark has a target; record where it is every tick.
        helper.m_177423_(() -> {
            mark.m_6710_(stand);
            track.add(mark.m_20182_());
        });

        helper.m_177127_(240L, () -> {
            // 40 ticks is 2 s. Over every 40-tick window after the first 20 ticks, it must have gone somewhere.
            for (int start = 20; start + 40 < track.size(); start++) {
                double moved = 0;
                for (int i = start + 1; i <= start + 40; i++) {
                    moved += track.get(i).m_82554_(track.get(i - 1));
                }
                // At least 0.25 blocks of path is required in every window. One still window
                // anywhere fails the test and names its starting tick.
                helper.m_246336_(moved > 0.25, "bow mark stood still from tick " + start + " (" + String.format("%.2f", moved) + " blocks in 2 s)");
            }
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  "Crossbow: long-range bolts shot in bursts, with pauses between."
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_crossbow", m_177042_ = 220)
    public static void crossbowBurstCadence(GameTestHelper helper) {
        // The arena is 14 long. The mark is at z = 1 and the golem at z = 13.
        arena(helper, 14);
        var mark = spawn(helper, MarkRoster.get("mara_quill").orElseThrow(), new BlockPos(1, 1, 1));
        var stand = target(helper, new BlockPos(1, 1, 13)); // twelve blocks out

        // A bolt stays in the world for several ticks. The UUID set records each bolt once, at the
        // first tick bolts returns it, so firedAt holds one launch tick per bolt.
        var seen = new HashSet<UUID>();
        var firedAt = new ArrayList<Long>();
        helper.m_177423_(() -> {
            mark.m_6710_(stand);
            for (var bolt : bolts(helper, mark, 64)) {
                if (seen.add(bolt.m_20148_())) {
                    firedAt.add(helper.m_177436_());
                }
            }
        });

        helper.m_177127_(200L, () -> {
            // Exactly nine bolts must be seen by tick 200. Burst k then sits at firedAt indexes 3k
            // to 3k + 2, all of which lie within those nine.
            helper.m_246336_(firedAt.size() == 9, "expected 3 bursts of 3 in 200 ticks, got " + firedAt);
            for (int burst = 0; burst < 3; burst++) {
                long b = firedAt.get(burst * 3);
                // Inside a burst, the second bolt comes 5 ticks and the third 10 ticks after the
                // first. For example, 20, 25, 30, then 100, 105, 110, then 180, 185, 190 passes.
                helper.m_246336_(firedAt.get(burst * 3 + 1) - b == 5 && firedAt.get(burst * 3 + 2) - b == 10,
                    "burst " + burst + " not 5 ticks apart: " + firedAt);
                if (burst > 0) {
                    // Bursts are measured from first bolt to first bolt. An 80-tick spacing leaves
                    // 70 ticks between a burst's last bolt and the next burst.
                    helper.m_246336_(b - firedAt.get(burst * 3 - 3) == 80, "bursts not 80 ticks apart: " + firedAt);
                }
            }
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  Sword: closes the gap and swings, never shoots.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_sword", m_177042_ = 220)
    public static void swordMarkNeverFires(GameTestHelper helper) {
        // The arena is 15 long. The golem is 13 blocks from the mark along z, so the mark has to
        // move to reach it.
        arena(helper, 15);
        var mark = spawn(helper, MarkRoster.get("tobin_latch_reyes").orElseThrow(), new BlockPos(1, 1, 1));
        var stand = target(helper, new BlockPos(1, 1, 14));

        // The starting distance is taken before any tick runs. It is used only in the failure
        // message.
        double start = mark.m_20270_(stand);
        helper.m_177423_(() -> {
            mark.m_6710_(stand);
            // The check runs on every tick, so a single arrow owned by this mark within 64 blocks
            // at any moment fails the test.
            helper.m_246336_(bolts(helper, mark, 64).isEmpty(), "sword mark fired a projectile");
        });
        helper.m_177127_(200L, () -> {
            // The golem's health below its maximum at tick 200 shows that at least one hit landed.
            helper.m_246336_(stand.m_21223_() < stand.m_21233_(),
                "sword mark never reached and hit its target (started " + String.format("%.1f", start) + " blocks away)");
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  Elite: shield pop, after tell.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_shield", m_177042_ = 80)
    public static void shieldPopTellsFirst(GameTestHelper helper) {
        // No target is placed. The shield must be triggered by the health drop alone.
        arena(helper, 4);
        var mark = spawn(helper, MarkRoster.get("orrin_vale").orElseThrow(), new BlockPos(1, 1, 1));
        // Setting health to 29 percent of the maximum puts the mark just under the shield line. A
        // maximum of 60, for example, gives 17.4.
        mark.m_21153_(mark.m_21233_() * 0.29f); // just under the line
        // One-element arrays let the tick lambda write results, since a lambda can only capture
        // effectively final locals. A value of -1 means not yet seen.
        long[] tellAt = {-1};
        long[] shieldAt = {-1};

        helper.m_177423_(() -> {
            // Each array keeps the first tick its condition held. The tell is windup() == 1, and
            // the shield is the first positive m_6103_() value.
            if (tellAt[0] < 0 && mark.windup() == 1) tellAt[0] = helper.m_177436_();
            if (shieldAt[0] < 0 && mark.m_6103_() > 0) shieldAt[0] = helper.m_177436_();
        });

        helper.m_177127_(60L, () -> {
            helper.m_246336_(tellAt[0] >= 0 && shieldAt[0] >= 0, "tell at " + tellAt[0] + ", shield at " + shieldAt[0]);
            // 6 ticks is 0.3 s at 20 ticks per second. A shield with no tell before it gives a
            // negative or small gap and fails.
            helper.m_246336_(shieldAt[0] - tellAt[0] >= 6, "shield landed " + (shieldAt[0] - tellAt[0]) + " ticks after its tell (< 0.3 s)");
            // The value must be exactly 10 at tick 60, and the ability must be flagged used.
            helper.m_246336_(mark.m_6103_() == 10f, "absorption " + mark.m_6103_());
            helper.m_246336_(mark.abilities().shieldUsed(), "shield not marked used");
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  Elite: blink after three hits, tell first.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_blink", m_177042_ = 80)
    public static void blinkAfterThreeHits(GameTestHelper helper) {
        // The mark stands at z = 6, the middle of a 12-long arena, so a blink of up to 10 blocks
        // can still land over the floor.
        arena(helper, 12);
        var mark = spawn(helper, MarkRoster.get("ash_morrow").orElseThrow(), new BlockPos(1, 1, 6));
        // The fake player is placed 5.5 blocks in front of the mark along z, so the three hits
        // come from a source with a position.
        var attacker = FakePlayerFactory.getMinecraft(helper.m_177100_());
        var attackerAt = helper.m_177227_(new Vec3(1.5, 1, 0.5));
        attacker.m_6027_(attackerAt.f_82479_, attackerAt.f_82480_, attackerAt.f_82481_);

        long[] tellAt = {-1};
        long[] movedAt = {-1};
        Vec3[] before = new Vec3[1];
        // Hits land at ticks 1, 12 and 23 (1 + hit × 11). Each one calls m_21557_(true) on the
        // mark and applies 1 damage from the player. before is overwritten each time, so it ends
        // as the position right after the third hit.
        for (int hit = 0; hit < 3; hit++) {
            helper.m_177127_(1 + hit * 11, () -> {
                mark.m_21557_(true);
                mark.m_6469_(helper.m_177100_().m_269111_().m_269075_(attacker), 1f);
                before[0] = mark.m_20182_();
            });
        }
        // Movement is only looked for once windup() has reached 2. It counts as a blink at the
        // first tick the mark is more than 4 blocks from before.
        helper.m_177423_(() -> {
            if (tellAt[0] < 0 && mark.windup() == 2) tellAt[0] = helper.m_177436_();
            if (tellAt[0] >= 0 && movedAt[0] < 0) {
                if (before[0] != null && mark.m_20182_().m_82554_(before[0]) > 4) movedAt[0] = helper.m_177436_();
            }
        });
        helper.m_177127_(70L, () -> {
            helper.m_246336_(tellAt[0] >= 0, "no blink tell after three hits");
            // If no move was seen, movedAt stays -1 and the difference is negative, so this check
            // fails as well.
            helper.m_246336_(movedAt[0] - tellAt[0] >= 6, "blinked " + (movedAt[0] - tellAt[0]) + " ticks after its tell (< 0.3 s)");
            double distance = mark.m_20182_().m_82554_(before[0]);
            // The final distance from the post-hit position must be strictly between 6 and 10
            // blocks. The height must change by less than one block.
            helper.m_246336_(distance > 6 && distance < 10, "blink moved " + distance + " blocks");
            helper.m_246336_(Math.abs(mark.m_20186_() - before[0].f_82480_) < 1.0, "blink changed level: " + before[0].f_82480_ + " -> " + mark.m_20186_());
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  One self-heal.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "mark_heal", m_177042_ = 240)
    public static void retreatHealsOnce(GameTestHelper helper) {
        // The mark is put at 9 health. By tick 100 it must be within 0.5 of 17, which is a single
        // heal of about 8.
        arena(helper, 12);
        var mark = spawn(helper, MarkRoster.get("dex_harrow").orElseThrow(), new BlockPos(1, 1, 6));
        mark.m_21153_(9f);

        // After the check, health is knocked back to 9 for the second phase.
        helper.m_177127_(100L, () -> {
            helper.m_246336_(Math.abs(mark.m_21223_() - 17f) < 0.5f, "healed to " + mark.m_21223_() + ", expected 17");
            mark.m_21153_(9f); // knock it down again
        });
        helper.m_177127_(220L, () -> {
            // One heal, not a regeneration.
            helper.m_246336_(mark.m_21223_() == 9f, "healed a second time, to " + mark.m_21223_());
            helper.m_177412_();
        });
    }

    // ------------------------------------------------------------------
    //  World loot: clean drops and a set diamond average per tier.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void worldLootIsClean(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        ServerPlayer killer = FakePlayerFactory.getMinecraft(level);

        for (var tierValue : MarkTier.values()) {
            // The random source is seeded with the tier's ordinal, so each run draws the same mark
            // for each tier.
            var mark = spawn(helper, MarkRoster.random(tierValue, RandomSource.m_216335_(tierValue.ordinal())),
                new BlockPos(1, 2, 1));

            var table = level.m_7654_().m_278653_()
                .m_278676_(new ResourceLocation("fok_kaos_hunter", "entities/mark_world_" + tierValue.id()));
            // The table named after the tier must not be the LootTable.f_79105_ constant.
            helper.m_246336_(table != LootTable.f_79105_,
                "mark_world_" + tierValue.id() + " did not load");

            int diamonds = 0;
            int rolls = 400;
            for (int roll = 0; roll < rolls; roll++) {
                // The mark, its position, a damage source from the fake player and the player
                // itself go into each roll's parameters, under the context set passed to
                // m_287235_.
                var params = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81455_, mark)
                    .m_287286_(LootContextParams.f_81460_, mark.m_20182_())
                    .m_287286_(LootContextParams.f_81457_, level.m_269111_().m_269075_(killer))
                    .m_287286_(LootContextParams.f_81456_, killer)
                    .m_287286_(LootContextParams.f_81458_, killer)
                    .m_287235_(LootContextParamSets.f_81415_);

                // Every stack from every roll is checked, so one bad drop in 400 rolls fails that
                // tier.
                for (var drop : table.m_287195_(params)) {
                    // No weapon, no netherite armour and none of the barred items, in any tier.
                    helper.m_277053_(drop.m_41720_() instanceof SwordItem
                        || drop.m_41720_() instanceof BowItem
                        || drop.m_41720_() instanceof CrossbowItem,
                        tierValue.id() + " dropped a weapon: " + drop);
                    helper.m_277053_(drop.m_41720_() instanceof ArmorItem armour
                        && armour.m_40401_() == ArmorMaterials.NETHERITE,
                        tierValue.id() + " dropped netherite armour");
                    helper.m_277053_(drop.m_150930_(Items.f_42418_) || drop.m_150930_(Items.f_42419_) || drop.m_150930_(Items.f_42616_),
                        tierValue.id() + " dropped " + drop);
                    // A pack part must come from the band whose tier is the one being rolled.
                    if (drop.m_41720_() instanceof HunterPackPartItem part) {
                        helper.m_246336_(part.band().tier() == tierValue, tierValue.id() + " dropped a " + part.band() + " part");
                    }
                    // Diamonds are counted by stack size, so a stack of 3 adds 3.
                    if (drop.m_150930_(Items.f_42415_)) diamonds += drop.m_41613_();
                }
            }

            // The average diamond payout per kill must sit within a quarter of the tier's expected value.
            double average = (double) diamonds / rolls;
            // For NORMAL, 400 rolls must yield more than 100 and fewer than 300 diamonds, since
            // the average must land strictly between 0.25 and 0.75.
            double expected = switch (tierValue) {
                case NORMAL -> 0.5;
                case ELITE -> 1.5;
                case LEGENDARY -> 2;
            };
            helper.m_246336_(Math.abs(average - expected) < 0.25, tierValue.id() + " averages " + average + " diamonds, expected ~" + expected);

            // The mark is removed before the next tier spawns at the same block.
            mark.m_146870_();
        }

        // And there are three part bands.
        helper.m_246336_(PartBand.values().length == 3, "three bands");
        helper.m_177412_();
    }

    // ------------------------------------------------------------------
    //  Tier odds follow the player's armour.
    // ------------------------------------------------------------------

    @GameTest(m_177046_ = TEMPLATE)
    public static void tierOddsFollowArmour(GameTestHelper helper) {
        // All four armour slots are emptied first, so the first batch rolls against an unarmoured
        // player.
        var player = FakePlayerFactory.getMinecraft(helper.m_177100_());
        for (var slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }

        // The fixed seed 42 makes both batches repeat from run to run. The second batch carries on
        // from the same random source without reseeding.
        var random = RandomSource.m_216335_(42);
        Map<MarkTier, Integer> counts = new EnumMap<>(MarkTier.class);
        // With 10,000 rolls and near's 0.02 margin, normal marks must number between 6,800 and
        // 7,200, elites between 2,300 and 2,700, and legendaries fewer than 700.
        int rolls = 10_000;
        for (int i = 0; i < rolls; i++) {
            counts.merge(WorldEncounterSpawner.rollTier(player, random), 1, Integer::sum);
        }
        // Only LEGENDARY uses getOrDefault, so a batch without a single legendary counts as 0.
        helper.m_246336_(near(counts.get(MarkTier.NORMAL), rolls, 0.70) && near(counts.get(MarkTier.ELITE), rolls, 0.25)
            && near(counts.getOrDefault(MarkTier.LEGENDARY, 0), rolls, 0.05), "tier split " + counts);

        // Netherite head, chest and legs: the legendary share rises.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
        // The map is cleared so the netherite batch is counted on its own.
        counts.clear();
        for (int i = 0; i < rolls; i++) {
            counts.merge(WorldEncounterSpawner.rollTier(player, random), 1, Integer::sum);
        }
        // The slots are emptied before the assertion, so the player's armour is reset whether or
        // not the check passes.
        for (var slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS}) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        // The legendary share must lie strictly between 33 and 37 percent, that is 3,300 to 3,700
        // of 10,000.
        helper.m_246336_(near(counts.get(MarkTier.LEGENDARY), rolls, 0.35), "netherite legendary share " + counts);
        helper.m_177412_();
    }

    /**
     * Compares the fraction count / total with expected under a strict margin of 0.02. For
     * example, 7,150 of 10,000 is 0.715 and passes for 0.70, while 7,250 fails.
     */
    private static boolean near(int count, int total, double expected) {
        return Math.abs((double) count / total - expected) < 0.02;
    }

    /**
     * Gathers every AbstractArrow in a box around the mark's block, grown by range on each side,
     * whose m_19749_() is this same mark instance by reference. The crossbow test counts these and
     * the sword test expects none.
     */
    private static List<AbstractArrow> bolts(GameTestHelper helper, MarkEntity mark, double range) {
        return helper.m_177100_().m_6443_(AbstractArrow.class,
            new AABB(mark.m_20183_()).m_82400_(range),
            a -> a.m_19749_() == mark);
    }
}
