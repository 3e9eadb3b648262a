/*
 * Runs /fokhunter subcommands through the console and checks their output, their return values and
 * what they changed on the server. Output lines start with the returned count as "-> n", followed
 * by chat lines. Before each test, pending chat is flushed, and most tests first reset the board
 * and drop the player's contract so cards and contracts are in a known state. The permission test
 * sends every subcommand through sources at levels 1 and 2 using the server's command dispatcher.
 */
package com.welvatra.kaoshunter.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.BoardSavedData;
import com.welvatra.kaoshunter.board.CardStatus;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.client.ClientContractState;
import com.welvatra.kaoshunter.client.ClientVictoryState;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** The admin command /fokhunter: records, beaten posters, the board, contracts, ghosts, paybacks, banners. */
class FokHunterCommandTest {
    /**
     * An instance field, so every test instance calls HostConsole.boot itself.
     */
    private final HostConsole c = HostConsole.boot();
    /** A second online player who never holds anything. */
    private static ServerPlayer rookie;

    private ServerPlayer rookie() {
        if (rookie == null) {
            rookie = new ServerPlayer(c.server, c.level, new GameProfile(UUID.nameUUIDFromBytes("Rookie".getBytes()), "Rookie"));
            c.server.m_6846_().addPlayer(rookie);
        }
        return rookie;
    }

    @BeforeEach
    void flushChat() {
        // Running an empty line drains chat left over from earlier steps, so each test's output
        // starts clean.
        c.run("");
    }

    /**
     * Drops the player's contract before resetting the board, so no card stays held by this
     * player.
     */
    private BoardSavedData freshBoard() {
        ContractService.fail(c.player);
        ContractService.board(c.server).reset(c.level.m_213780_());
        return ContractService.board(c.server);
    }

    /** Takes a card through the board service and flushes the chat it sends; returns the mark id. */
    private String take(ServerPlayer player, MarkTier tier, int slot) {
        assertEquals(ContractService.TakeResult.OK, ContractService.take(player, tier, slot));
        // Flushes the chat the take sent, so the next command's output starts with its own "->"
        // line.
        c.run("");
        return ContractService.board(c.server).card(tier, slot).markId();
    }

    private String contract(ServerPlayer player) {
        // Returns "?" when the player has no data, which can never equal the empty string the
        // tests expect for no contract.
        return HunterCapabilities.get(player).map(d -> d.contract()).orElse("?");
    }

    @Test
    void recordListsAndSetsRefusingUnknownNames() {
        ServerPlayer r = rookie();
        // Listing returns the number of marks with a record, so it is 0 before the record is set
        // and 1 after.
        assertEquals(List.of("-> 0", "[chat] Rookie has no combat record yet"), c.run("/fokhunter record Rookie"));
        assertEquals(List.of("-> 1", "[chat] Rookie vs dex_harrow: 3 W / 1 L"), c.run("/fokhunter record Rookie dex_harrow 3 1"));
        // An unknown mark is refused and returns 0, and the record list below still has only
        // dex_harrow.
        assertEquals(List.of("-> 0", "[chat] Unknown mark 'nobody' — see /fokhunter list"),
                c.run("/fokhunter record Rookie nobody 1 1"));
        assertEquals(List.of("-> 1", "[chat] Dex Harrow: 3 W / 1 L"), c.run("/fokhunter record Rookie"));
        assertEquals(new CombatRecord(3, 1), CombatRecords.record(r, "dex_harrow"));
    }

    @Test
    void beatenGivesAPosterDroppedWhenTheInventoryIsFull() {
        // Starts with an empty inventory, so an unknown name giving anything would show up as a
        // filled slot.
        c.player.m_150109_().m_6211_();
        assertEquals("-> 0", c.run("/fokhunter beaten nobody").get(0));
        assertTrue(c.player.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_), "unknown name gave something");
        assertEquals(List.of("-> 1", "[chat] Beaten poster for Mara Quill added"), c.run("/fokhunter beaten mara_quill"));
        ItemStack given = c.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).findFirst().orElseThrow();
        assertTrue(BountyPosterItem.isBeaten(given) && BountyPosterItem.markId(given).equals("mara_quill"));

        // Every slot holds a full stack, so the poster cannot fit and must be dropped within 3
        // blocks of the player.
        c.player.m_150109_().f_35974_.replaceAll(s -> new ItemStack(Items.f_42415_, 64));
        c.run("/fokhunter beaten cutter_bram");
        List<ItemEntity> dropped = c.level.m_6443_(ItemEntity.class, new AABB(c.player.m_20183_()).m_82400_(3),
                e -> BountyPosterItem.markId(e.m_32055_()).equals("cutter_bram"));
        assertEquals(1, dropped.size(), "poster not dropped at the player");
        // Empties the inventory again, so the full stacks do not carry into other tests.
        c.player.m_150109_().m_6211_();
    }

    @Test
    void boardShowsClearsAPostingAndResets() {
        BoardSavedData board = freshBoard();
        List<String> shown = c.run("/fokhunter board");
        assertTrue(shown.get(1).startsWith("[chat] normal:  ") && shown.get(3).startsWith("[chat] legendary:"), shown.toString());
        assertEquals("[chat] On cooldown: []", shown.get(4));

        String id = take(c.player, MarkTier.NORMAL, 1);
        assertTrue(c.run("/fokhunter board").get(1).contains(id + " ACTIVE x1 @"));
        assertEquals(List.of("-> 1", "[chat] Cleared " + id), c.run("/fokhunter board clear " + id));
        assertEquals(CardStatus.CLEARED, board.find(id).orElseThrow().status());
        // Clearing a card by command also drops the contract from the player who held it.
        assertEquals("", contract(c.player), "holder kept the cleared contract");
        // Once a card is cleared it is not a live posting, so a second clear returns 0, the same
        // as an unknown id.
        assertEquals(List.of("-> 0", "[chat] " + id + " is not a live posting"), c.run("/fokhunter board clear " + id));
        assertEquals(List.of("-> 0", "[chat] nobody is not a live posting"), c.run("/fokhunter board clear nobody"));

        take(c.player, MarkTier.ELITE, 0);
        // Reset reopens every card, drops contracts that were taken (here the elite one), and
        // empties the cooldown list.
        assertEquals("-> 1", c.run("/fokhunter board reset").get(0));
        BoardSavedData after = ContractService.board(c.server);
        assertTrue(after.cards().stream().allMatch(card -> card.status() == CardStatus.OPEN), "reset left a card taken");
        assertEquals("", contract(c.player), "reset left the contract");
        assertEquals("[chat] On cooldown: []", c.run("/fokhunter board").get(4));
    }

    @Test
    void contractShowsAndCompletesPayingEveryHolderAndGhostShows() {
        BoardSavedData board = freshBoard();
        ServerPlayer second = new ServerPlayer(c.server, c.level, new GameProfile(UUID.nameUUIDFromBytes("Partner".getBytes()), "Partner"));
        c.server.m_6846_().addPlayer(second);
        String id = take(c.player, MarkTier.NORMAL, 0);
        // Both players take the same slot, so the card has two holders and completing it pays
        // both.
        take(second, MarkTier.NORMAL, 0);
        BoardCard card = board.card(MarkTier.NORMAL, 0);
        assertTrue(c.run("/fokhunter contract Hunter").get(1).startsWith("[chat] Hunter: " + id + " ACTIVE, holders 2, mark at "));
        // The ghost line gives the mark's x and z, its distance in blocks, a waypoint and "hp
        // full" before any damage.
        assertTrue(c.run("/fokhunter ghost Hunter").get(1).matches("\\[chat] " + id + " ghost: -?\\d+, -?\\d+ \\(\\d+ blocks away\\), waypoint .*, hp full, ghost"));

        long before = CreditsApi.getBalance(c.player);
        List<String> done = c.run("/fokhunter contract Hunter complete");
        // Completing returns 2, one for each holder paid.
        assertEquals("-> 2", done.get(0));
        assertTrue(done.contains("[chat] Completed " + id + " — paid [Hunter, Partner]"), done.toString());
        assertEquals(ContractService.reward(MarkTier.NORMAL) + 50, CreditsApi.getBalance(c.player) - before);
        // The partner started with no credits, so its whole balance is the payout, the same amount
        // the first holder gained.
        assertEquals(ContractService.reward(MarkTier.NORMAL) + 50, CreditsApi.getBalance(second));
        assertEquals(new CombatRecord(1, 0), CombatRecords.record(second, id));
        assertEquals(CardStatus.CLEARED, card.status());

        // Rookie never takes a card, so contract, complete and ghost each return 0 with a "no
        // contract" message.
        rookie();
        assertEquals(List.of("-> 0", "[chat] Rookie has no contract"), c.run("/fokhunter contract Rookie"));
        assertEquals(List.of("-> 0", "[chat] Rookie has no contract"), c.run("/fokhunter contract Rookie complete"));
        assertEquals(List.of("-> 0", "[chat] Rookie has no contract ghost"), c.run("/fokhunter ghost Rookie"));
    }

    @Test
    void paybackShowsAndEnds() {
        BoardSavedData board = freshBoard();
        String id = take(c.player, MarkTier.ELITE, 2);
        // Cancelling a taken card starts a payback against the player, which the payback
        // subcommand then reports.
        ContractService.cancel(c.player);
        c.run("");
        assertTrue(c.run("/fokhunter payback Hunter").get(1).startsWith("[chat] " + id + " hunting Hunter: "));
        assertEquals(List.of("-> 1", "[chat] Payback ended for Hunter (name back on the board)"), c.run("/fokhunter payback Hunter end"));
        // Ending the payback puts the elite card in slot 2 back on the board as open.
        assertEquals(CardStatus.OPEN, board.card(MarkTier.ELITE, 2).status());
        assertEquals(List.of("-> 0", "[chat] Hunter is not in payback"), c.run("/fokhunter payback Hunter"));
        assertEquals(List.of("-> 0", "[chat] No payback to end"), c.run("/fokhunter payback Hunter end"));
    }

    @Test
    void victoryAndTakenSendOnlyTheBanners() {
        freshBoard();
        // Clears both client banner states, so the checks below only see what these commands send.
        ClientVictoryState.clear();
        ClientContractState.clear();
        long balance = CreditsApi.getBalance(c.player);
        int held = (int) c.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count();
        // Unknown names return 0 and send no banner.
        assertEquals("-> 0", c.run("/fokhunter victory nobody").get(0));
        assertEquals("-> 0", c.run("/fokhunter taken nobody").get(0));
        assertNull(ClientVictoryState.current());
        assertNull(ClientContractState.current());

        assertEquals("-> 1", c.run("/fokhunter victory ash_morrow").get(0));
        assertEquals("ash_morrow", ClientVictoryState.current().markId());
        assertEquals(ContractService.reward(MarkTier.LEGENDARY) + 150, ClientVictoryState.current().paid());
        assertEquals("-> 1", c.run("/fokhunter taken dex_harrow").get(0));
        assertEquals("dex_harrow", ClientContractState.current().markId());
        assertEquals("-> 1", c.run("/fokhunter victory").get(0));
        assertEquals(MarkTier.LEGENDARY.ordinal(), ClientVictoryState.current().tier(), "no-name preview is not legendary");

        // The previews only send banners: the balance, the contract and the count of filled slots
        // must all be unchanged.
        assertEquals(balance, CreditsApi.getBalance(c.player), "a preview paid");
        assertEquals("", contract(c.player), "a preview took a contract");
        assertEquals(held, c.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count(), "a preview gave items");
    }

    @Test
    void everySubcommandNeedsPermissionLevel2() {
        // The two sources differ only in permission level, 1 and 2.
        CommandSourceStack low = new CommandSourceStack(c.player, c.player.m_20182_(), new Vec2(0, 0), c.level, 1, c.server);
        CommandSourceStack admin = new CommandSourceStack(c.player, c.player.m_20182_(), new Vec2(0, 0), c.level, 2, c.server);
        // Every subcommand is tried at level 1, and each must return 0 with an "Unknown command"
        // chat line.
        for (String line : List.of("list", "board", "board reset", "clear", "record Hunter", "beaten dex_harrow",
                "victory", "taken", "contract Hunter", "ghost Hunter", "payback Hunter end", "encounter")) {
            c.run("");
            assertEquals(0, c.server.m_129892_().performPrefixedCommand(low, "/fokhunter " + line), line);
            assertTrue(c.run("").get(0).startsWith("[chat] Unknown command"), line);
        }
        // At level 2 the same dispatcher runs list and returns 13 rather than 0.
        assertEquals(13, c.server.m_129892_().performPrefixedCommand(admin, "/fokhunter list"));
    }
}
