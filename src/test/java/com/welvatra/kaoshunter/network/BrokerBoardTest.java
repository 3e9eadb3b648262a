/*
 * Opens a placed bounty board, switches to its broker, and runs the catalog through purchases,
 * sales and refusals while checking the credit balance after each step. It also checks that the
 * return action reopens the same board, and that a broker request fails when no board is open. One
 * console and player are static and shared by both tests, so each test sets the balance and
 * reputation it relies on.
 */
package com.welvatra.kaoshunter.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.credits.broker.BrokerResult;
import com.welvatra.credits.broker.BrokerService;
import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The board's broker button: the bounty catalog, buying, selling back, and the way back to the board. */
class BrokerBoardTest {

    private static final HostConsole C = HostConsole.boot();
    private static final ServerPlayer P = C.player;

    /**
     * Every purchase goes through the board's own catalog.
     */
    private static BrokerResult buy(String key) {
        return BrokerService.purchase(P, ContractActionPacket.BROKER_CATALOG, key);
    }

    /**
     * The count of that item across the player's inventory.
     */
    private static int held(Item item) {
        return P.m_150109_().m_18947_(item);
    }

    @Test
    void brokerButtonBuysSellsAndReturnsToTheBoard() {
        C.run("hold fok_kaos_hunter:bounty_board");
        C.run("use 2 63 3 up");
        C.run("click 2 64 3");
        // The board's position is kept so the broker and the return trip can be checked against
        // it.
        BlockPos board = assertInstanceOf(BoardMenu.class, P.f_36096_).pos();
        C.run("mouse 150 40"); // the Broker tab
        BrokerService.OpenBroker open = BrokerService.opened(P);
        assertEquals(ContractActionPacket.BROKER_CATALOG, open.catalog());
        assertEquals(ContractService.BOARD_RETURN, open.returnId());
        // The broker opened from this board remembers the catalog, the board's return id and the
        // board position.
        assertEquals(board, open.pos());

        CreditsApi.setBalance(P, 1000);
        // A part needs both clear counts, 3 contracts cleared and at least 1 normal clear. Missing
        // either one gives REQUIREMENT.
        assertEquals(BrokerResult.REQUIREMENT, buy("part_harness_frame"), "no clears");
        ReputationApi.set(P, ContractService.CONTRACTS_CLEARED, 3);
        assertEquals(BrokerResult.REQUIREMENT, buy("part_harness_frame"), "no normal clear");
        ReputationApi.set(P, ContractService.NORMAL_CLEARED, 1);
        assertEquals(BrokerResult.OK, buy("part_harness_frame"));
        // The harness frame costs 300 credits (1000 − 300 = 700).
        assertEquals(700, CreditsApi.getBalance(P));
        assertEquals(1, held(ModItems.PARTS.get("harness_frame").get()));
        // After one normal part, a second one on the same day is sold out.
        assertEquals(BrokerResult.SOLD_OUT, buy("part_left_servo"), "one normal part a day");
        assertEquals(BrokerResult.OK, BrokerService.sell(P, ContractActionPacket.BROKER_CATALOG, "part_harness_frame"));
        // Selling the frame back pays 100 credits (700 → 800) and removes it from the inventory.
        assertEquals(800, CreditsApi.getBalance(P));
        assertEquals(0, held(ModItems.PARTS.get("harness_frame").get()));
        assertEquals(BrokerResult.OK, buy("stim"), "stim is outside the part limit");
        // The stim costs 50 (800 → 750) and is not limited by the part rule.
        assertEquals(750, CreditsApi.getBalance(P));
        CreditsApi.setBalance(P, 49);
        assertEquals(BrokerResult.NO_FUNDS, buy("stim"));
        // At 49 credits the stim is refused, and the balance is left untouched.
        assertEquals(49, CreditsApi.getBalance(P));

        P.m_6915_();
        assertTrue(BrokerService.pressReturn(P), "return did not reopen the board");
        // Return must reopen a BoardMenu at the board position recorded at the start.
        assertEquals(board, assertInstanceOf(BoardMenu.class, P.f_36096_).pos());
        P.m_6915_();
    }

    @Test
    void brokerActionNeedsAnOpenBoard() {
        // The broker state left by the other test is cleared first, because the player is shared
        // and the test order is not fixed.
        BrokerService.close(P);
        P.m_6915_();
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(ContractActionPacket.Action.BROKER, 0, 0));
        // A broker request sent with no board open must not open the broker.
        assertNull(BrokerService.opened(P), "broker opened away from a board");
    }
}
