/*
 * Registers board tabs the way another mod would, then drives the board screen and the TAB packet
 * through the shared console. Tabs are listed by id, so aa_mod:beta comes before zz_mod:alpha even
 * though alpha is registered first. Each tab's action records its text, and in the first test its
 * board position, in opened. The @AfterEach step unregisters both ids and closes the player's
 * menu, because the console and player are static and shared by both tests.
 */
package com.welvatra.kaoshunter.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.board.BoardMenu;
import com.welvatra.kaoshunter.network.ContractActionPacket;
import com.welvatra.kaoshunter.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Tabs other mods add to the board: shown in id order, pressed through the TAB action, and the way back. */
class BoardTabsTest {

    private static final HostConsole C = HostConsole.boot();
    private static final ServerPlayer P = C.player;
    private static final ResourceLocation ALPHA = new ResourceLocation("zz_mod", "alpha");
    private static final ResourceLocation BETA = new ResourceLocation("aa_mod", "beta");
    private final List<String> opened = new ArrayList<>();

    /**
     * Places a board by using the item on the top face of the block at y 63. It then clicks the
     * tile above and returns the position reported by the BoardMenu that opens.
     */
    private BlockPos openBoard(int z) {
        C.run("hold fok_kaos_hunter:bounty_board");
        C.run("use 2 63 " + z + " up");
        C.run("click 2 64 " + z);
        return assertInstanceOf(BoardMenu.class, P.f_36096_).pos();
    }

    @AfterEach
    void unregister() {
        BoardTabs.unregister(ALPHA);
        BoardTabs.unregister(BETA);
        P.m_6915_();
    }

    @Test
    void tabsShowInIdOrderAndOpenForTheirBoard() {
        BoardTabs.register(ALPHA, Component.m_237113_("Alpha"), (player, pos) -> opened.add("alpha " + pos.m_123344_()));
        BoardTabs.register(BETA, Component.m_237113_("Beta"), (player, pos) -> opened.add("beta " + pos.m_123344_()));
        BlockPos board = openBoard(3);
        String screen = String.join("\n", C.run("screen")) + "\n";
        // Beta must appear earlier in the screen dump than Alpha, which shows the ordering is by
        // id and not by registration.
        assertTrue(screen.contains(" Beta\n") && screen.indexOf(" Beta\n") < screen.indexOf(" Alpha\n"), screen);

        C.run("mouse 271 40"); // the second added tab, at panel x 194
        // Pressing Alpha passes the open board's position to its action, so the recorded string
        // matches the board returned by openBoard.
        assertEquals(List.of("alpha " + board.m_123344_()), opened);
        C.run("mouse 210 40"); // the first, at panel x 132
        assertEquals("beta " + board.m_123344_(), opened.get(1));
        C.run("mouse 330 40"); // past the last tab
        assertEquals(2, opened.size());
    }

    @Test
    void tabActionNeedsABoardAndAKnownIndex() {
        BoardTabs.register(ALPHA, Component.m_237113_("Alpha"), (player, pos) -> opened.add("alpha"));
        BlockPos board = openBoard(-3);
        // With only ALPHA registered, index 1 is unknown. Index 0 is sent only after the menu is
        // closed. Neither packet may run the tab.
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(ContractActionPacket.Action.TAB, 1, 0));
        P.m_6915_();
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(ContractActionPacket.Action.TAB, 0, 0));
        assertEquals(List.of(), opened, "a tab ran for an unknown index or with no board open");

        // openBoard returns false where no board stands. For the real board it returns true and
        // leaves that board's menu open.
        assertFalse(BoardTabs.openBoard(P, new BlockPos(2, 64, 9)), "board opened where none stands");
        assertTrue(BoardTabs.openBoard(P, board));
        assertEquals(board, assertInstanceOf(BoardMenu.class, P.f_36096_).pos());
    }
}
