/*
 * Checks the victory banner that follows a payout by reading the HUD lines from the " BOUNTY
 * CLEARED" title onward. The first test pays a real first clear by command and follows the paid
 * amount as it counts up, then checks that the banner goes away after its configured duration. The
 * second test shows banners built with ContractService.victory to check when the breakdown line
 * appears and how a zero duration behaves. It restores 5.0 seconds in a finally block.
 */
package com.welvatra.kaoshunter.client;

import static com.welvatra.kaoshunter.client.ContractHudTest.hud;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The victory banner after a payout: title, mark and tier, the count-up, the bonuses, the balance; then gone. */
class VictoryBannerTest {

    private static final HostConsole C = HostConsole.boot();

    private static List<String> banner() {
        // Drops any lines drawn before the victory title, such as the contract taken banner, which
        // may still be up.
        return hud().stream().dropWhile(l -> !l.endsWith(" BOUNTY CLEARED")).toList();
    }

    @Test
    void payoutCountsUpShowsTheBonusAndBalanceThenClears() {
        ContractService.take(C.player, MarkTier.NORMAL, 0);
        MarkDefinition mark = MarkRoster.get(ContractService.contractCard(C.player).markId()).orElseThrow();
        // Runs 100 ticks before completing, so the contract taken banner from the take has gone.
        C.tick(100);
        C.run("/fokhunter contract Hunter complete");
        long base = ContractService.reward(MarkTier.NORMAL);
        // The first completion of a normal mark pays the tier reward plus FIRST_CLEAR_BONUS, and
        // the count-up must end at that total.
        long paid = base + HunterConfig.FIRST_CLEAR_BONUS.get();
        String balance = "#B8B8B8 Balance: " + CreditsApi.format(CreditsApi.getBalance(C.player));
        String bonus = "#B8B8B8 Bounty: " + CreditsApi.format(base) + "  ·  First clear: +"
                + CreditsApi.format(HunterConfig.FIRST_CLEAR_BONUS.get());

        C.tick(10);
        List<String> lines = banner();
        assertEquals(List.of("#FFC846 BOUNTY CLEARED", ContractHudTest.colour(mark) + mark.displayName() + "  ·  Normal"),
                lines.subList(0, 2));
        // Removes everything up to the '+' and the " cr" suffix, so a line ending "+37 cr" parses
        // to 37.
        long shown = Long.parseLong(lines.get(2).replaceAll(".*\\+| cr", ""));
        // At 10 ticks the shown amount must be between zero and the total, which proves it counts
        // up rather than jumping.
        assertTrue(shown > 0 && shown < paid, "counting up: " + lines.get(2));
        assertEquals(List.of(bonus, balance), lines.subList(3, 5));

        C.tick(30);
        assertTrue(banner().get(2).endsWith(" +" + CreditsApi.format(paid)), banner().toString());
        // Forty ticks have already run. With 5 seconds, 100 - 40 = 60 more ticks reach the end,
        // and the banner must be gone.
        C.tick((int) (HunterConfig.VICTORY_BANNER_SECONDS.get() * 20) - 40);
        assertEquals(List.of(), banner());
        assertNull(ClientVictoryState.current());
    }

    @Test
    void breakdownOnlyWithABonusAndNothingForAZeroDuration() {
        // Lets any earlier banner expire before showing one built by hand.
        C.tick(200);
        MarkDefinition sable = MarkRoster.get("sable_kane").orElseThrow();
        // A payout of 250 with zero bonuses gives no breakdown line, only the amount and the
        // balance of 900.
        ClientVictoryState.show(ContractService.victory(sable, 250, 0, 0, 250, 900));
        C.tick(40);
        assertEquals(List.of("#FFC846 BOUNTY CLEARED", ContractHudTest.colour(sable) + "Sable Kane  ·  Elite",
                "+250 cr", "#B8B8B8 Balance: 900 cr"), banner().stream().map(l -> l.replaceAll("^#\\w+ \\+", "+")).toList());

        // A 200 tier bonus in the fourth argument brings the breakdown line back, with 250 paid as
        // the bounty.
        ClientVictoryState.show(ContractService.victory(sable, 250, 0, 200, 450, 1350));
        C.tick(40);
        assertEquals("#B8B8B8 Bounty: 250 cr  ·  Tier clear: +200 cr", banner().get(3));

        C.tick(200);
        // With a zero duration, show keeps no state, so there is nothing to draw.
        HunterConfig.VICTORY_BANNER_SECONDS.set(0.0);
        try {
            ClientVictoryState.show(ContractService.victory(sable, 250, 0, 0, 250, 900));
            assertNull(ClientVictoryState.current());
        } finally {
            HunterConfig.VICTORY_BANNER_SECONDS.set(5.0);
        }
    }
}
