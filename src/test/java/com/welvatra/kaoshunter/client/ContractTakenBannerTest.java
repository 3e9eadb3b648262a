/*
 * Checks the "contract taken" banner by taking a normal card, advancing the client ticks and
 * reading the banner lines out of the HUD output. The banner is the block of lines before the
 * contract HUD's " CONTRACT" title. The first test follows one banner from its pulsing start to
 * its last tick. The second test covers the text for a later take and a zero duration setting. It
 * restores the config value in a finally block so the other tests keep the 4-second banner.
 */
package com.welvatra.kaoshunter.client;

import static com.welvatra.kaoshunter.client.ContractHudTest.hud;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.config.HunterConfig;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The "contract taken" banner: shown for the packet's duration after a take, then gone. */
class ContractTakenBannerTest {

    private static final HostConsole C = HostConsole.boot();

    /** Drops any contract the player holds and takes the card, as a first contract when {@code first}. */
    private static MarkDefinition take(int slot, boolean first) {
        // Fails any held contract first so take returns OK, and sets the starter-beacon flag to
        // the opposite of first, which chooses which last line the banner shows.
        ContractService.fail(C.player);
        HunterCapabilities.get(C.player).orElse(null).setStarterBeaconsGranted(!first);
        assertEquals(ContractService.TakeResult.OK, ContractService.take(C.player, MarkTier.NORMAL, slot));
        return MarkRoster.get(ContractService.contractCard(C.player).markId()).orElseThrow();
    }

    private static List<String> banner() {
        // Stops at the contract HUD title, so the contract panel drawn under the banner is not
        // counted.
        return hud().stream().takeWhile(l -> !l.endsWith(" CONTRACT")).toList();
    }

    @Test
    void bannerShowsTheTakeForItsDurationThenNothing() {
        MarkDefinition mark = take(0, true);
        // Ten ticks in, the title is still pulsing and must not yet have its steady colour.
        C.tick(10);
        List<String> lines = banner();
        assertTrue(lines.get(0).endsWith(" CONTRACT TAKEN"), lines.toString());
        assertEquals(List.of(ContractHudTest.colour(mark) + mark.displayName(),
                "#B8B8B8 " + ContractHudTest.tierAndWeapon(mark).replace(" · ", "  ·  "),
                "#FFC846 Reward: 100 cr", "#B8B8B8 Poster and 4 Tracking Beacons are in your pack."),
                lines.subList(1, lines.size()));
        assertFalse(lines.get(0).startsWith("#50FFFF"), "the title pulses for its first second");
        C.tick(10);
        assertEquals("#50FFFF CONTRACT TAKEN", banner().get(0));

        // With the default of 4 seconds this is 80 - 21 = 59 ticks. After the 20 already run, that
        // makes 79, one tick before the banner ends, so the next tick must remove it.
        C.tick((int) (HunterConfig.CONTRACT_BANNER_SECONDS.get() * 20) - 21);
        // Five lines: the title plus the four detail lines checked above.
        assertEquals(5, banner().size(), "still up just before the end");
        C.tick(1);
        assertEquals(List.of(), banner());
        assertNull(ClientContractState.current());
    }

    @Test
    void laterTakesNameNoBeaconsAndAZeroDurationShowsNothing() {
        take(1, false);
        C.tick(10);
        List<String> lines = banner();
        // A later take grants no beacons, so the last line is the poster line formatted with a
        // count of 0.
        assertEquals("#B8B8B8 " + Component.m_237110_("hud.fok_kaos_hunter.taken.poster", 0).getString(),
                lines.get(lines.size() - 1));

        // Waits 80 ticks so the previous banner has expired before the duration is set to zero.
        C.tick(80);
        // With zero seconds, a take sets no banner state at all. The finally block puts back 4.0,
        // the value the other tests count ticks against.
        HunterConfig.CONTRACT_BANNER_SECONDS.set(0.0);
        try {
            take(2, false);
            C.tick(10);
            assertNull(ClientContractState.current());
            assertEquals(List.of(), banner());
        } finally {
            HunterConfig.CONTRACT_BANNER_SECONDS.set(4.0);
        }
    }
}
