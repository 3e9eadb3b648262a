/*
 * Drives the wanted poster, the tracking beacon and the Surveillance Sheet through console
 * commands held in a player's hand, and reads each answer from the console output. The poster
 * tests cover its compass reading in eight directions and at two distances, its two-step sneak
 * cancel with a 101-tick timeout, and its closed and beaten states. The beacon tests cover rise,
 * hover, flight and drop, and the sheet tests cover its region reveal, both with and without a
 * contract. fresh clears the player's payback and contract and resets the board, while take only
 * frees the player before claiming a slot.
 */
package com.welvatra.kaoshunter.item;

import static org.junit.jupiter.api.Assertions.*;

import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.entity.TrackingBeaconEntity;
import com.welvatra.kaoshunter.payback.PaybackService;
import com.welvatra.kaoshunter.registry.ModItems;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** The wanted poster's compass and cancel, the tracking beacon's flight, and the Surveillance Sheet. */
class PosterBeaconIntelTest {
    private final HostConsole c = HostConsole.boot();
    private final BoardSavedData board = ContractService.board(c.server);

    /**
     * Ends any payback and fails any contract before the board reset, so the player starts with
     * nothing.
     */
    private void fresh(String at) {
        PaybackService.endForPlayer(c.server, c.player.m_20148_());
        ContractService.fail(c.player);
        board.reset(c.level.m_213780_());
        c.run("tp " + at);
    }

    /**
     * Unlike fresh, this leaves the board as it is, so a second take in the same test claims
     * another slot on the same board.
     */
    private BoardCard take(int slot) {
        PaybackService.endForPlayer(c.server, c.player.m_20148_());
        ContractService.fail(c.player);
        assertEquals(ContractService.TakeResult.OK, ContractService.take(c.player, MarkTier.NORMAL, slot));
        c.run("");
        return board.card(MarkTier.NORMAL, slot);
    }

    /**
     * orElseThrow makes a missing capability fail the test instead of returning null.
     */
    private HunterPlayerData data() { return HunterCapabilities.get(c.player).resolve().orElseThrow(); }

    private String use() {
        return c.run("use").get(1).replace("[chat] ", "").replace("[action bar] ", "");
    }

    @Test
    void posterPointsAtTheMarkCancelsOnTwoSneakUsesAndTurnsClosedOrBeaten() {
        fresh("0.5 64 0.5");
        c.run("hold fok_kaos_hunter:bounty_poster");
        BoardCard card = take(0);
        String[] bearings = {"east", "south-east", "south", "south-west", "west", "north-west", "north", "north-east"};
        for (int i = 0; i < 8; i++) {
            // Steps of π/4 around a 300-block circle. Cosine drives x (east) and sine drives z,
            // where +z reads as south. For example, i = 2 gives (0, 63, 300), which reads "south".
            card.setMarkPos(BlockPos.m_274561_(300 * Math.cos(i * Math.PI / 4), 63, 300 * Math.sin(i * Math.PI / 4)));
            assertEquals("The mark is " + bearings[i] + ", a fair way off.", use());
        }
        card.setMarkPos(new BlockPos(60, 63, 0));
        // 60 blocks reads as "close", while 300 read as "a fair way off".
        assertEquals("The mark is east, close.", use());

        c.run("sneak on");
        assertTrue(use().startsWith("Sneak-use again to cancel the contract on "));
        // 101 ticks let the first sneak-use lapse, so the next use only arms again and the
        // contract is still held.
        c.run("tick 101"); // too late: the second use arms again
        assertTrue(use().startsWith("Sneak-use again") && data().hasContract());
        // A second sneak-use straight after arming cancels the contract and announces the payback.
        assertTrue(use().endsWith(" is coming for you."));
        c.run("sneak off");
        assertTrue(!data().hasContract() && card.status() == CardStatus.PAYBACK);
        assertEquals("This contract is closed.", use());

        // A cleared contract: the held poster is dated beaten; a poster of a beaten mark reads "Beaten".
        BoardCard next = take(1);
        c.run("hold fok_kaos_hunter:bounty_poster");
        c.run("use");
        c.run("/fokhunter contract Hunter complete");
        ItemStack held = c.player.m_21205_();
        // The poster held at completion is marked beaten with a positive time.
        assertTrue(BountyPosterItem.isBeaten(held) && BountyPosterItem.beatenAt(held) > 0, "dated beaten poster");
        assertEquals("Use on a wall to hang this poster.", use());
        c.player.m_21008_(InteractionHand.MAIN_HAND, BountyPosterItem.create(next.markId()));
        // A new poster for a mark that was beaten reads "Beaten" rather than pointing at the mark.
        assertEquals("Beaten", use());
    }

    @Test
    void beaconFliesToTheMarkOrStallsOverANearOneAndDropsWithoutAContract() {
        fresh("5000.5 64 0.5");
        // A 200-block box around the player is searched for beacons in flight.
        AABB around = new AABB(c.player.m_20183_()).m_82400_(200);
        c.run("hold fok_kaos_hunter:tracking_beacon 2");
        c.run("use");
        // With no contract, one of the two beacons is still used up, none flies, and exactly one
        // beacon item lies within 2 blocks.
        assertEquals(1, c.player.m_21205_().m_41613_());
        assertTrue(c.level.m_6443_(TrackingBeaconEntity.class, around, e -> true).isEmpty(), "flew with no contract");
        assertEquals(1, c.level.m_6443_(ItemEntity.class, new AABB(c.player.m_20183_()).m_82400_(2),
                i -> i.m_32055_().m_150930_(ModItems.TRACKING_BEACON.get())).size());

        take(1);

        BoardCard card = board.card(MarkTier.NORMAL, 1);
        // The mark is 500 blocks due east, so the flight should be along +x with z unchanged.
        card.setMarkPos(new BlockPos(5500, 63, 0));
        c.run("hold fok_kaos_hunter:tracking_beacon 2");
        c.run("use");
        TrackingBeaconEntity beacon = c.level.m_6443_(TrackingBeaconEntity.class, around, e -> true).get(0);
        Vec3 start = beacon.m_20182_();
        c.tick(beacon.preFlightTicks() - 1); // risen, hovering in place
        // One tick before flight the beacon has risen at least 4.8 blocks, is in HOVER, and has
        // not moved more than 0.5 sideways.
        assertTrue(beacon.m_20186_() - start.f_82480_ >= 4.8 && beacon.phase() == TrackingBeaconEntity.Phase.HOVER);
        assertEquals(0, beacon.m_20182_().m_82546_(start).m_165924_(), 0.5);
        c.run("tick 11");
        assertTrue(beacon.phase() == TrackingBeaconEntity.Phase.FLY && beacon.m_20185_() - start.f_82479_ > 5
                && Math.abs(beacon.m_20189_() - start.f_82481_) < 0.5, "flies east");
        c.run("tick 40");
        // After 40 ticks of flight toward the far mark, the beacon must be gone.
        assertTrue(beacon.m_213877_(), "still flying");

        // A mark only 20 east and 24 north is the near case, and the beacon has to stall over it.
        card.setMarkPos(new BlockPos(5020, 63, -24));
        c.run("use");
        beacon = c.level.m_6443_(TrackingBeaconEntity.class, around, e -> true).get(0);
        c.tick(beacon.preFlightTicks() + 75);
        assertTrue(beacon.m_213877_());
        // The beacon must end within 1.5 blocks of the centre of the mark's block, (5020.5,
        // −23.5).
        assertEquals(0, Math.hypot(beacon.m_20185_() - 5020.5, beacon.m_20189_() + 23.5), 1.5, "stalled over the target");
    }

    @Test
    void surveillanceSheetRevealsTheRegionOncePerContract() {
        fresh("-5000.5 64 0.5");
        c.run("hold fok_kaos_hunter:intel_report 3");
        // With no contract and no entries in the list, the sheet only refuses.
        assertEquals("No contract to gather intel on.", use());
        CompoundTag zed = new CompoundTag();
        zed.m_128405_("Number", 7);
        zed.m_128405_("X", -4800);
        zed.m_128405_("Z", -20);
        zed.m_128379_("Alive", true);
        CarrionApi.ZEDS.add(zed);
        // The region is the 256-block square holding (−4800, −20). Flooring −4800/256 gives −19,
        // so x runs −4864 to −4608, and flooring −20/256 gives −1, so z runs −256 to 0.
        assertTrue(use().endsWith(" 7 was last placed in the region -4864,-256 to -4608,0."));
        CarrionApi.ZEDS.clear();

        BoardCard card = take(2);
        card.setMarkPos(new BlockPos(-10, 63, 300));
        // The mark at (−10, 300) floors to cell (−1, 1), which gives x −256 to 0 and z 256 to 512.
        assertTrue(use().endsWith(" was last placed in the region -256,256 to 0,512."));
        ItemStack poster = c.player.m_150109_().f_35974_.stream()
                .filter(s -> card.markId().equals(BountyPosterItem.markId(s))).findFirst().orElseThrow();
        CompoundTag tag = BountyPosterItem.posterTag(poster);
        // The poster for this mark stores the region's west and north corner and its size.
        assertEquals(List.of(-256, 256, 256), List.of(tag.m_128451_("IntelX"), tag.m_128451_("IntelZ"), tag.m_128451_("IntelSize")));
        assertEquals("Intel already used for this contract.", use());
        // Of the four uses, two consumed a sheet and the other two left the stack as it was, so
        // one of the three sheets remains.
        assertEquals(1, c.player.m_21205_().m_41613_());
    }
}
