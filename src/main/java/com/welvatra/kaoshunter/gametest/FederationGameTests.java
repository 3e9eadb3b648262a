/*
 * Tests the federation's opposition logic on hand-built data, without spawning any mobs. Squad
 * size and mark tier are computed from small target tags that give a clock tier and a Wyrm flag.
 * The save test builds a FederationData from an empty tag and adds a squad, a raid and the
 * schedule ticks. It then writes everything to a fresh tag, loads it back, and compares each field
 * before clearing the copy.
 */
package com.welvatra.kaoshunter.gametest;

import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.federation.FederationData;
import com.welvatra.kaoshunter.federation.FederationOps;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * The opposition machinery, exercised without spawning mobs: squad scaling and the save
 * round-trip of the federation data.
 */
@GameTestHolder("fok_kaos_hunter")
@PrefixGameTestTemplate(false)
public final class FederationGameTests {

    private static final String TEMPLATE = "empty";

    private FederationGameTests() {
    }

    /**
     * Builds the target tag the federation reads: a random Overlord UUID, the clock tier, and
     * whether the Wyrm is involved.
     */
    private static CompoundTag target(int tier, boolean wyrm) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Overlord", UUID.randomUUID());
        tag.m_128405_("Tier", tier);
        tag.m_128379_("Wyrm", wyrm);
        return tag;
    }

    /** Squad size and mark tier scale with the clock tier, capped at four hunters. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void squadsScaleWithTheClock(GameTestHelper helper) {
        // Expected squad sizes for clock tiers 0 to 4; for example, tier 2 gives 2 and tier 4
        // gives the cap of 4.
        int[] expected = {1, 1, 2, 3, 4};
        for (int tier = 0; tier < expected.length; tier++) {
            int size = FederationOps.squadSize(target(tier, false));
            helper.m_246336_(size == expected[tier], "tier " + tier + " squad " + size + " != " + expected[tier]);
        }
        // The Wyrm brings a hunter, and brings legends.
        helper.m_246336_(FederationOps.squadSize(target(2, true)) == 3, "the Wyrm adds a hunter");
        // Tier 4 already gives 4, so the Wyrm's extra hunter is clipped to the cap.
        helper.m_246336_(FederationOps.squadSize(target(4, true)) == 4, "never more than four");
        helper.m_246336_(FederationOps.markTier(target(1, false)) == MarkTier.NORMAL, "early squads are normal marks");
        helper.m_246336_(FederationOps.markTier(target(3, false)) == MarkTier.ELITE, "endemic squads are elite");
        helper.m_246336_(FederationOps.markTier(target(4, false)) == MarkTier.LEGENDARY, "collapse squads are legendary");
        // The Wyrm flag overrides the clock, so a tier 0 target still gets legendary marks.
        helper.m_246336_(FederationOps.markTier(target(0, true)) == MarkTier.LEGENDARY, "the Wyrm brings legends");
        helper.m_177412_();
    }

    /** Live squads, raids and the schedule survive a save. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void operationsRoundTrip(GameTestHelper helper) {
        // Loading an empty tag gives blank data with no squads or raids to start from.
        FederationData data = FederationData.load(new CompoundTag());
        UUID squad = UUID.randomUUID();
        data.addSquad(squad, 100L);
        // The first argument comes back as the raid's zed field, and 6100 as its deadline.
        FederationData.Raid raid = data.addRaid(4, new BlockPos(-900, 70, 1200), "minecraft:overworld", 6100L);
        // Set after creation, so the round trip must also keep this flag rather than just the
        // constructor values.
        raid.deployed = true;
        data.nextSquadTick = 9600L;
        data.nextRaidTick = 24000L;

        // Writes the data into a fresh tag and loads it back, so the checks below read only what
        // was saved.
        FederationData read = FederationData.load(data.m_7176_(new CompoundTag()));
        helper.m_246336_(read.squads.size() == 1 && read.squads.get(0).id.equals(squad)
                && read.squads.get(0).landedTick == 100L, "squad lost");
        helper.m_246336_(read.raids.size() == 1, "raid lost");
        FederationData.Raid back = read.raids.get(0);
        helper.m_246336_(back.zed == 4 && back.lair.equals(new BlockPos(-900, 70, 1200))
                && back.deadline == 6100L && back.deployed, "raid changed: " + back.lair);
        helper.m_246336_(read.nextSquadTick == 9600L && read.nextRaidTick == 24000L, "schedule lost");
        // Ownership must cover both squad ids and raid ids, and must reject an unknown UUID.
        helper.m_246336_(read.owns(squad) && read.owns(back.id) && !read.owns(UUID.randomUUID()), "ownership wrong");

        // Clearing must leave the data empty, which the check below confirms.
        read.clear();
        helper.m_246336_(read.isEmpty(), "clear left operations");
        helper.m_177412_();
    }
}
