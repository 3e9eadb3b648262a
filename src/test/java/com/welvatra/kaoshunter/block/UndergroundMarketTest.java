/*
 * Drives one booted HostConsole through placing the Underground Market block, clicking it, and
 * buying from its catalog through BrokerService. The first test places two consoles and swaps the
 * CarrionApi.blackMarket hook, so a click opens the black market or, when the hook declines, the
 * broker. The second test checks the offers, job gates, daily stock and prices. Both tests share
 * the console and player P, so balances, reputation and broker state set in one carry into the
 * other unless reset.
 */
package com.welvatra.kaoshunter.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerCatalogLoader;
import com.welvatra.credits.broker.BrokerOffer;
import com.welvatra.credits.broker.BrokerResult;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The Underground Market console: placement, Outbreak's black market first, else the underground broker. */
class UndergroundMarketTest {

    /**
     * Booted once for the class; P is that console's player and the buyer in every purchase.
     */
    private static final HostConsole C = HostConsole.boot();
    private static final ServerPlayer P = C.player;
    /**
     * Reputation keys of two other mods, set next to CONTRACTS_CLEARED so the job gates can be
     * tested on a total across all three counters.
     */
    private static final ResourceLocation MISSIONS = new ResourceLocation("fok_kaos_missions", "missions_completed");
    private static final ResourceLocation ZEDS = new ResourceLocation("fok_outbreak_protocol", "zeds_contained");

    /**
     * Buys with the market's own catalog, so the result codes and balance changes asserted below
     * come from the broker's rules for that catalog.
     */
    private static BrokerResult buy(String key, int quantity) {
        return BrokerService.purchase(P, UndergroundMarketBlock.CATALOG, key, quantity);
    }

    @Test
    void consoleOpensTheBlackMarketElseTheBroker() {
        C.run("hold fok_kaos_hunter:underground_market");
        // Clicking the top face of the block at y 63 places the console at 3 64 5.
        C.run("use 3 63 5 up");
        BlockPos floor = new BlockPos(3, 64, 5);
        assertEquals(Direction.NORTH, C.level.m_8055_(floor).m_61143_(HorizontalDirectionalBlock.f_54117_),
                "a floor click faces the player");
        C.run("hold fok_kaos_hunter:underground_market");
        // Clicking the east face of that console places a second one a block east, at 4 64 5.
        C.run("use 3 64 5 east");
        BlockPos wall = new BlockPos(4, 64, 5);
        assertEquals(Direction.EAST, C.level.m_8055_(wall).m_61143_(HorizontalDirectionalBlock.f_54117_),
                "a wall click faces off the wall");

        List<BlockPos> blackMarket = new ArrayList<>();
        // The hook records each position it gets and returns what add returns, which is true, so
        // the console treats the black market as opened.
        CarrionApi.blackMarket = (player, pos) -> blackMarket.add(pos);
        // Closes any broker left open for P, so the null check below reflects only this click.
        BrokerService.close(P);
        C.run("click 4 64 5");
        assertEquals(List.of(wall), blackMarket);
        assertNull(BrokerService.opened(P), "broker opened over the black market");

        // A hook answering false makes the console fall back to the broker, opened on the market
        // catalog at the clicked position with no return id.
        CarrionApi.blackMarket = (player, pos) -> false;
        C.run("click 4 64 5");
        assertEquals(UndergroundMarketBlock.CATALOG, BrokerService.opened(P).catalog());
        assertEquals(wall, BrokerService.opened(P).pos());
        assertNull(BrokerService.opened(P).returnId());
    }

    @Test
    void shelvesGateOnJobsAndStockIsDaily() {
        List<BrokerOffer> offers = BrokerCatalogLoader.get(UndergroundMarketBlock.CATALOG).orElseThrow().offers();
        assertTrue(offers.size() >= 30, "catalog holds " + offers.size());
        // Every offer must be buy-only (sell 0), priced, stocked and not denied; the offer key is
        // the failure message, so a bad offer names itself.
        for (BrokerOffer offer : offers) {
            assertTrue(offer.sell() == 0 && offer.price() > 0 && offer.stock() > 0 && !offer.denied(), offer.key());
        }
        CreditsApi.setBalance(P, 1000);
        assertEquals(BrokerResult.OK, buy("seeds_wheat", 1), "the open stall needs nothing");
        // Wheat seeds cost 2 each: 1000 becomes 998 with no reputation set at all.
        assertEquals(998, CreditsApi.getBalance(P));
        ReputationApi.set(P, ContractService.CONTRACTS_CLEARED, 2);
        ReputationApi.set(P, MISSIONS, 2);
        ReputationApi.set(P, ZEDS, 1);
        // 2 contracts + 2 missions + 1 zed give 5 jobs. That is one short of the blaze rod gate,
        // but enough for slime, which opens at three.
        assertEquals(BrokerResult.REQUIREMENT, buy("blaze_rods", 1), "five jobs");
        assertEquals(BrokerResult.OK, buy("slime", 32), "three jobs open slime");
        // Buying 32 slime used up the day's slime stock, so even one more is refused.
        assertEquals(BrokerResult.SOLD_OUT, buy("slime", 1));
        ReputationApi.set(P, ZEDS, 2);
        // At 6 jobs the gate opens, but asking for 5 rods when only 4 remain fails without buying
        // part of the amount.
        assertEquals(BrokerResult.SOLD_OUT, buy("blaze_rods", 5), "more than the day's stock is refused whole");
        assertEquals(BrokerResult.OK, buy("blaze_rods", 4), "six jobs of any kind");
        // The slime and the blaze rods cost 164 together, leaving 834.
        assertEquals(998 - 64 - 100, CreditsApi.getBalance(P));

        ReputationApi.set(P, ContractService.CONTRACTS_CLEARED, 9);
        assertEquals(BrokerResult.OK, buy("ghast_tear", 1));
        // A ghast tear costing 75 takes the rare slot, so an echo shard is sold out the same day;
        // the balance falls to 759.
        assertEquals(BrokerResult.SOLD_OUT, buy("echo_shard", 1), "one rare slot a day");
        assertEquals(998 - 64 - 100 - 75, CreditsApi.getBalance(P));
    }
}
