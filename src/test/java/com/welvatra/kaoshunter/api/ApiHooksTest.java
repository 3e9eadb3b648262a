/*
 * Exercises the public hooks another mod would call: MarkSummons for mission marks, BeaconTargets
 * for where a tracking beacon flies, and BountyTargets for the positions listed around a player.
 * Each test teleports the console player to its own distant spot, so marks, zones and cards from
 * other tests stay out of range. Tests that take a contract, register a provider or open a pursuit
 * undo it in a finally block. A console is booted for each test instance.
 */
package com.welvatra.kaoshunter.api;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkEntity;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.entity.TrackingBeaconEntity;
import com.welvatra.kaoshunter.ghost.Materialiser;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** MarkSummons, BeaconTargets and BountyTargets as another mod would call them. */
class ApiHooksTest {
    private final HostConsole c = HostConsole.boot();

    /**
     * Reduces each target tag to its Kind, with -ghost appended when Ghost is true. The sort makes
     * the comparison independent of the order positionsFor returns.
     */
    private static List<String> kinds(List<CompoundTag> targets) {
        return targets.stream().map(t -> t.m_128461_("Kind") + (t.m_128471_("Ghost") ? "-ghost" : "")).sorted().toList();
    }

    @Test
    void missionMarksAreSummonedListedAndCleared() {
        c.run("tp 8000.5 50 0.5"); // below ground, out of every line of sight
        UUID mission = UUID.randomUUID();
        MarkEntity near = MarkSummons.summonMissionMark(c.player, MarkTier.ELITE, mission).orElseThrow();
        double away = Math.sqrt(near.m_20238_(c.player.m_20182_()));
        // A mark summoned near the player must land 40 to 64 blocks away. The square root turns
        // the squared distance back into blocks.
        assertTrue(away >= 40 && away <= 64, "summoned " + away + " away");
        assertTrue(mission.equals(near.mission()) && near.definition().orElseThrow().tier() == MarkTier.ELITE);
        // ... or at a position
        MarkEntity at = MarkSummons.summonMissionMarkAt(c.level, new Vec3(8100.5, 64, 0.5),
                MarkRoster.get("orrin_vale").orElseThrow(), mission).orElseThrow();
        // The point 8100.5, 64, 0.5 lies inside block 8100, 64, 0, so the mark stands exactly
        // where it was asked to.
        assertEquals(new BlockPos(8100, 64, 0), at.m_20183_());
        assertEquals(2, MarkSummons.missionMarks(c.level, mission).size());
        // clearMission returns the number of marks it removed. Both marks are then checked as
        // removed and no longer listed.
        assertEquals(2, MarkSummons.clearMission(c.server, mission));
        assertTrue(near.m_213877_() && at.m_213877_() && MarkSummons.missionMarks(c.level, mission).isEmpty());
    }

    @Test
    void beaconProvidersComeAfterTheContract() {
        c.run("tp -8000.5 64 0.5");
        // Fails any held contract first, so resolve has nothing to return but the registered
        // provider's answer.
        ContractService.fail(c.player);
        int[] asked = {0};
        Vec3 elsewhere = new Vec3(-8200, 64, 0);
        // The one-element array lets the lambda count its calls, so the test can later prove the
        // provider was not consulted.
        Function<ServerPlayer, Optional<Vec3>> provider = p -> { asked[0]++; return Optional.of(elsewhere); };
        BeaconTargets.register(provider);
        try {
            assertEquals(Optional.of(elsewhere), BeaconTargets.resolve(c.player));
            c.run("hold fok_kaos_hunter:tracking_beacon");
            c.run("use");
            assertEquals(1, c.level.m_6443_(TrackingBeaconEntity.class, new AABB(c.player.m_20183_()).m_82400_(4), e -> true).size(),
                    "the provider's target launches the beacon");

            ContractService.board(c.server).reset(c.level.m_213780_());
            assertEquals(ContractService.TakeResult.OK, ContractService.take(c.player, MarkTier.NORMAL, 0));
            BoardCard card = ContractService.board(c.server).card(MarkTier.NORMAL, 0);

            asked[0] = 0;
            // With a contract taken, resolve returns the card's mark position and asked stays 0.
            // Contracts are therefore checked before any provider.
            assertEquals(Optional.of(Vec3.m_82539_(card.markPos())), BeaconTargets.resolve(c.player));
            assertEquals(0, asked[0], "a contract's target wins; providers are not asked");
        } finally {
            BeaconTargets.unregister(provider);
            ContractService.fail(c.player);
        }
    }

    @Test
    void positionsForListsMarksGhostsAndZonesWithinRange() {
        c.run("tp 0.5 64 9000.5");
        ContractService.fail(c.player);
        ContractService.board(c.server).reset(c.level.m_213780_());
        ContractService.take(c.player, MarkTier.LEGENDARY, 0);
        BoardCard card = ContractService.board(c.server).card(MarkTier.LEGENDARY, 0);
        // Moves the contract's mark to 30 blocks along x from the player at 0.5, 9000.5 before
        // trying to materialise it there.
        card.setMarkPos(new BlockPos(30, 64, 9000));
        c.run("tp 0.5 50 9000.5");
        assertTrue(Materialiser.tryMaterialise(c.server, card, c.player));
        c.run("tp 0.5 64 9000.5");
        c.run("/fokhunter summon dex_harrow 0 64 9040");
        c.run("/fokhunter summon mara_quill 0 64 9100"); // out of range
        UUID mission = UUID.randomUUID();
        Pursuits.start(c.player, MarkTier.ELITE, mission, new Pursuits.Rules(50, 50, 1, null)).orElseThrow();
        // A Zed entry at X -20, Z 9010 is about 22.6 blocks from the player, from the square root
        // of 20.5² + 9.5² = 510.5.
        CompoundTag zed = new CompoundTag();
        zed.m_128405_("Number", 3);
        zed.m_128405_("X", -20);
        zed.m_128405_("Z", 9010);
        zed.m_128379_("Alive", true);
        CarrionApi.ZEDS.add(zed);
        try {
            // The expected list is alphabetical because kinds sorts it. Nothing is added by the
            // mara_quill mark about 100 blocks away.
            assertEquals(List.of("containment-ghost", "contract", "payback-ghost", "world"),
                    kinds(BountyTargets.positionsFor(c.player)));
            c.run("tp 0.5 64 8000.5");
            // At z 8000.5 the player is about 1000 blocks from every one of these points, so the
            // list comes back empty.
            assertEquals(List.of(), kinds(BountyTargets.positionsFor(c.player)));
        } finally {
            CarrionApi.ZEDS.clear();
            Pursuits.end(c.server, mission, Pursuits.Outcome.WITHDRAW);
            ContractService.fail(c.player);
        }
    }
}
