/*
 * Drives the bounty board through its screen as a player would. A static block places the board
 * and adds a second server player, and fresh resets the board and both hunters before each test.
 * Helpers open the board, click cards by screen coordinates and press Accept at 250,210.
 * ContractFlowPayoutTest imports these statics and shares the same console, board and OTHER, so
 * changing them affects both classes. Results are read from the console's printed lines, the
 * client state holders, and the server's board and capability data.
 */
package com.welvatra.kaoshunter.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.welvatra.credits.api.CreditsApi;
import com.welvatra.credits.api.ReputationApi;
import com.welvatra.kaoshunter.api.Engagements;
import com.welvatra.kaoshunter.client.BountyBoardScreen;
import com.welvatra.kaoshunter.client.ClientBoardState;
import com.welvatra.kaoshunter.client.ClientContractState;
import com.welvatra.kaoshunter.client.ClientContractStatus;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.item.TrackingBeaconItem;
import com.welvatra.kaoshunter.network.ContractActionPacket;
import com.welvatra.kaoshunter.network.ContractStatusPacket;
import com.welvatra.kaoshunter.network.ModNetworking;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The board from the player's side: open, read, take with the accept button, refusals, cancel, the status line. */
class ContractFlowTest {

    /**
     * One console for both board test classes; it is static so the board placed in the static
     * block exists for every test.
     */
    static final HostConsole C = HostConsole.boot();
    /**
     * The position the board menu must report; openBoard clicks this block.
     */
    static final BlockPos BOARD = new BlockPos(0, 64, 3);
    /** A second online hunter (no client here), kept far away unless a test moves it. */
    static final ServerPlayer OTHER = new ServerPlayer(C.server, C.level,
            new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other"));

    static {
        // Registers OTHER as online before any test runs, so the contract services can see it as a
        // second hunter.
        C.server.m_6846_().addPlayer(OTHER);
        // Places the board once for the class; fresh resets the board's cards each test but never
        // places the block again.
        C.run("hold fok_kaos_hunter:bounty_board");
        C.run("use 0 64 3 north");
    }

    /** A fresh board, no contract or payback, empty pockets and full health for both hunters. */
    @BeforeEach
    void fresh() {
        // Clears any screen and menu left over from the previous test before the board is reset.
        Minecraft.m_91087_().m_91152_(null);
        C.player.m_6915_();
        C.run("/fokhunter board reset");
        for (ServerPlayer p : List.of(C.player, OTHER)) {
            // Loading a freshly saved default HunterPlayerData wipes the stored contract and any
            // other per-hunter state, including the starter beacon record.
            HunterCapabilities.get(p).ifPresent(d -> d.load(new HunterPlayerData().save()));
            p.m_150109_().m_6211_();
            p.m_21153_(20);
            p.messages.clear();
            CreditsApi.setBalance(p, 0);
            ReputationApi.set(p, ContractService.CONTRACTS_CLEARED, 0);
            ReputationApi.set(p, ContractService.NORMAL_CLEARED, 0);
        }
        // Parks OTHER at 3000, 64, 3000, far from the board and from any ghost placed near the
        // origin.
        OTHER.m_6034_(3000, 64, 3000);
        C.run("tp 0.5 64 0.5");
    }

    static BoardSavedData board() {
        return ContractService.board(C.server);
    }

    static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    static String shown() {
        return String.join("\n", C.run("screen"));
    }

    /**
     * Moves into reach, clicks the board, and ticks once so the screen and synced snapshot have
     * arrived before anything reads them.
     */
    static void openBoard() {
        C.run("tp 0.5 64 0.5");
        C.run("click 0 64 3");
        C.run("tick 1");
    }

    /** Clicks the card at tier column / slot row on the open list view. */
    static void pick(int tier, int slot) {
        // Cards sit 92 pixels apart per tier column starting at x 121, and 44 apart per slot row
        // starting at y 80; for example, tier 1 slot 2 is clicked at 213,168.
        C.run("mouse " + (121 + tier * 92) + " " + (80 + slot * 44));
        C.run("tick 1");
    }

    /** Opens the board, picks the card and presses Accept (at 250,210); returns what the console printed. */
    static List<String> takeOnScreen(int tier, int slot) {
        openBoard();
        pick(tier, slot);
        // Accept sits at the same spot on every detail view, so this one click takes whichever
        // card was picked.
        return C.run("mouse 250 210");
    }

    static String contract(ServerPlayer p) {
        // "?" stands for a player without hunter data, so it never matches a mark id or the empty
        // string that means no contract.
        return HunterCapabilities.get(p).map(HunterPlayerData::contract).orElse("?");
    }

    static String name(BoardCard card) {
        // Throws when a card names a mark the roster does not know.
        return MarkRoster.get(card.markId()).orElseThrow().displayName();
    }

    static int count(ServerPlayer p, Class<?> item) {
        // Adds up stack counts in the main inventory for every item of the given class.
        return p.m_150109_().f_35974_.stream().filter(s -> item.isInstance(s.m_41720_())).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void rightClickOpensTheBoardWithinEightBlocksListsTheCardsAndShowsADetail() {
        // At z 12.5 the player is 9 blocks from the board, past the eight-block reach, so neither
        // a screen nor a menu opens.
        C.run("tp 0.5 64 12.5");
        C.run("click 0 64 3");
        assertNull(screen(), "opened from 9 blocks");
        assertFalse(C.player.f_36096_ instanceof BoardMenu);

        // Emptying the client snapshot first proves that the nine cards read next came from this
        // open.
        ClientBoardState.update(List.of(), "", List.of());
        openBoard();
        assertInstanceOf(BountyBoardScreen.class, screen());
        assertEquals(BOARD, assertInstanceOf(BoardMenu.class, C.player.f_36096_).pos());
        assertEquals(9, ClientBoardState.cards().size(), "board snapshot not synced");
        String list = shown();
        for (BoardCard card : board().cards()) {
            assertTrue(list.contains(name(card).substring(0, 6)), name(card) + " not listed");
        }
        // One price for each tier, plus the Open status on untaken cards.
        assertTrue(list.contains("100 cr") && list.contains("250 cr") && list.contains("500 cr") && list.contains(" Open"));

        BoardCard card = board().card(MarkTier.ELITE, 2);
        pick(1, 2);
        String detail = shown();
        assertTrue(detail.contains(name(card)) && detail.contains("Elite · "), detail);
        assertTrue(detail.contains("[button] 'Accept' at 151,202 198x16\n"), "accept not offered");
        // Key 256 is Escape: the first press goes back from the detail to the list, the second
        // closes the screen and the server-side menu.
        C.run("key 256");
        assertTrue(shown().contains("Click a card for details."), "escape did not return to the list");
        C.run("key 256");
        assertNull(screen());
        assertFalse(C.player.f_36096_ instanceof BoardMenu, "menu left open");
        openBoard();
        // Walking 40 blocks away with the board open must close it within one tick.
        C.run("tp 0.5 64 40.5");
        C.run("tick 1");
        assertTrue(screen() == null && !(C.player.f_36096_ instanceof BoardMenu), "open out of reach");
    }

    @Test
    void acceptTakesTheCardPlacesTheGhostAndHandsOutPosterAndStarterBeaconsOnce() {
        BoardCard card = board().card(MarkTier.NORMAL, 1);
        List<String> out = takeOnScreen(0, 1);
        // Four starter beacons come with the first contract only.
        assertTrue(out.contains("[chat] You received 4 Tracking Beacons."), out.toString());
        assertEquals(CardStatus.ACTIVE, card.status());
        assertEquals(Set.of(C.player.m_20148_()), card.holders());
        assertEquals(card.markId(), contract(C.player));
        double d = BountyPosterItem.distance(C.player, card.markPos());
        // The ghost position is placed roughly 400 to 900 blocks from the player.
        assertTrue(d >= 399 && d <= 901, "ghost placed " + d + " blocks out");
        ItemStack poster = C.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() instanceof BountyPosterItem).findFirst().orElseThrow();
        assertEquals(card.markId(), BountyPosterItem.markId(poster));
        assertEquals(4, count(C.player, TrackingBeaconItem.class));
        assertEquals(card.markId(), ClientContractState.current().markId(), "no taken banner");
        assertEquals(card.markId(), ClientBoardState.contract(), "board not re-broadcast");
        assertNull(screen(), "board left open after the take");

        // A second contract: no more starter beacons.
        C.run("/fokhunter board reset");
        out = takeOnScreen(1, 0);
        assertEquals(board().card(MarkTier.ELITE, 0).markId(), contract(C.player));
        assertFalse(out.stream().anyMatch(l -> l.contains("Tracking Beacons")), out.toString());
        assertEquals(4, count(C.player, TrackingBeaconItem.class));
        assertEquals(0, ClientContractState.current().starterBeacons());
    }

    /** Sends the screen's TAKE for a card the server must refuse; the answer is the action-bar line. */
    private static void assertRefused(int tier, int slot, String answer) {
        BoardCard card = board().card(MarkTier.values()[tier], slot);
        // Snapshots the card's saved tag, so any change made by a refused take shows up as
        // inequality.
        CompoundTag before = card.save();
        // Sends the packet directly, bypassing the screen, so the refusal comes from the server's
        // own checks.
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(ContractActionPacket.Action.TAKE, tier, slot));
        // The answer must be the only output, which shows nothing else happened on the server.
        assertEquals(List.of("[chat] [action bar] " + answer), C.run(""));
        assertEquals(before, card.save(), "refused take touched the card");
    }

    @Test
    void eachRefusalAnswersInTheActionBarAndLeavesTheCardAlone() {
        // OTHER taking and then cancelling as sole holder puts elite slot 0 into payback against
        // OTHER.
        ContractService.take(OTHER, MarkTier.ELITE, 0);
        ContractService.cancel(OTHER);
        C.run("/fokhunter board clear " + board().card(MarkTier.LEGENDARY, 0).markId());
        openBoard();
        assertRefused(1, 0, "That mark is on a payback.");
        assertRefused(2, 0, "That mark is already cleared.");
        // The screen already greys Accept on a cleared card and says why in red.
        pick(2, 0);
        String detail = shown();
        assertTrue(detail.contains("#E05050 That mark is already cleared.") && detail.contains("'Accept' at 151,202 198x16 (inactive)"));
        // Any registered engagement returning a reason blocks a take; it is unregistered in
        // finally so it cannot block later tests.
        Function<ServerPlayer, Optional<Component>> busy = p -> Optional.of(Component.m_237113_("busy"));
        Engagements.register(busy);
        try {
            assertRefused(0, 0, "You are engaged elsewhere.");
        } finally {
            Engagements.unregister(busy);
        }

        takeOnScreen(0, 0);
        openBoard();
        assertRefused(0, 1, "You already hold a contract.");
        // With the contract field empty but the player still among the card's holders, the refusal
        // changes to holding this contract.
        HunterCapabilities.get(C.player).ifPresent(d -> d.setContract(""));
        assertRefused(0, 0, "You already hold this contract.");
        // Restores the contract so cancel finds it. As sole holder, the player's cancel turns the
        // card into a payback against them, and the empty command collects its output.
        HunterCapabilities.get(C.player).ifPresent(d -> d.setContract(board().card(MarkTier.NORMAL, 0).markId()));
        ContractService.cancel(C.player);
        C.run("");
        // While that payback lasts, every new take is refused.
        assertRefused(0, 1, "You are being hunted; no contracts until the payback ends.");

        // Away from an open board the server takes no action at all.
        C.player.m_6915_();
        ModNetworking.CHANNEL.sendToServer(new ContractActionPacket(ContractActionPacket.Action.TAKE, 1, 1));
        assertEquals(List.of(), C.run(""));
        assertEquals(CardStatus.OPEN, board().card(MarkTier.ELITE, 1).status());
    }

    @Test
    void twoClickCancelDropsTheHolderAndTheLastHolderTurnsTheCardIntoPayback() {
        BoardCard coop = board().card(MarkTier.ELITE, 1);
        // OTHER takes first, so Hunter joining makes two holders.
        ContractService.take(OTHER, MarkTier.ELITE, 1);
        takeOnScreen(1, 1);
        assertEquals(Set.of(C.player.m_20148_(), OTHER.m_20148_()), coop.holders());
        openBoard();
        // On a held card the button at Accept's spot cancels. The first click only arms it and
        // relabels it, and the tick lets the screen redraw.
        C.run("mouse 250 210");
        C.run("tick 1");
        assertTrue(shown().contains("[button] 'Confirm cancel'"), "first click did not arm the cancel");
        assertEquals(coop.markId(), contract(C.player), "one click cancelled");
        // The second click confirms. With OTHER still holding, the card stays active and Hunter
        // gets no payback.
        assertTrue(C.run("mouse 250 210").contains("[chat] [action bar] Contract cancelled."));
        assertEquals("", contract(C.player));
        assertEquals(CardStatus.ACTIVE, coop.status());
        assertEquals(Set.of(OTHER.m_20148_()), coop.holders());
        assertTrue(board().paybackFor(C.player.m_20148_()).isEmpty(), "co-op leaver got a payback");

        BoardCard solo = board().card(MarkTier.NORMAL, 2);
        takeOnScreen(0, 2);
        openBoard();
        C.run("mouse 250 210");
        C.run("tick 1");
        // As sole holder, confirming the cancel sends the mark after the player and empties the
        // holders.
        List<String> out = C.run("mouse 250 210");
        assertTrue(out.contains("[chat] " + name(solo) + " is coming for you."), out.toString());
        assertEquals(CardStatus.PAYBACK, solo.status());
        assertEquals(C.player.m_20148_(), solo.paybackTarget());
        assertTrue(solo.holders().isEmpty());
    }

    @Test
    void theStatusLineNamesTheMarkAndIsRefreshedEveryHundredTicks() {
        BoardCard card = board().card(MarkTier.ELITE, 2);
        takeOnScreen(1, 2);
        ContractStatusPacket status = ClientContractStatus.get();
        assertEquals(card.markId(), status.markId());
        // The elite card's reward is 250.
        assertEquals(250L, status.reward());
        assertFalse(status.bearing().isEmpty() || status.band().isEmpty() || status.payback());

        // Empties the client status, so the next value can only come from a later periodic send.
        ClientContractStatus.update(ContractStatusPacket.empty());
        BlockPos mark = card.markPos();
        // Standing 700 blocks south of the mark, the bearing back to it is north.
        C.run("tp " + mark.m_123341_() + " 64 " + (mark.m_123343_() + 700));
        // 100 ticks is the whole refresh period, so at least one status update must arrive within
        // it.
        C.run("tick 100");
        status = ClientContractStatus.get();
        assertEquals(card.markId(), status.markId(), "no status within 100 ticks");
        assertEquals("north", status.bearing());
        // The hud must show the mark's name, the bearing with its distance band, and the reward.
        String hud = String.join("\n", C.run("hud"));
        assertTrue(hud.contains(name(card)) && hud.contains("Last seen: north, far") && hud.contains("Reward: 250 cr"), hud);
    }
}
