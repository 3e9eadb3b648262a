/*
 * Renders the contract HUD through the console's hud command and compares the coloured text lines
 * it drew. There are three states: a taken contract, a payback after cancelling, and nothing once
 * the payback ends. They run in that order because each state follows from the one before. A
 * second test sends status packets straight to ClientContractStatus to cover odd data and the
 * shift below effect icons. It resets the status at the end so it does not leak into other tests.
 */
package com.welvatra.kaoshunter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvatra.credits.api.CreditsApi;
import com.welvatra.kaoshunter.board.BoardCard;
import com.welvatra.kaoshunter.board.ContractService;
import com.welvatra.kaoshunter.entity.MarkDefinition;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.network.ContractStatusPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The top-right contract HUD: the contract in force, then a payback watch, then nothing. */
class ContractHudTest {

    private static final HostConsole C = HostConsole.boot();

    /** "#RRGGBB text" for each line the HUD overlays drew. */
    static List<String> hud() {
        // Keeps indented console lines that contain a colour and returns the text from the '#'
        // onward, for example "#FFC846 Reward: 100 cr".
        return C.run("hud").stream().filter(l -> l.startsWith("  ") && l.contains(" #"))
                .map(l -> l.substring(l.indexOf(" #") + 1)).toList();
    }

    static String tr(String key) {
        return Component.m_237115_(key).getString();
    }

    static String colour(MarkDefinition mark) {
        // Formats the tier colour as six uppercase hex digits with a trailing space, so it can be
        // joined directly to the line text.
        return String.format("#%06X ", mark.tier().colour().m_126665_());
    }

    static String tierAndWeapon(MarkDefinition mark) {
        return tr("tier.fok_kaos_hunter." + mark.tier().id()) + " · "
                + tr("weapon.fok_kaos_hunter." + mark.weapon().name().toLowerCase(Locale.ROOT));
    }

    @Test
    void panelShowsTheContractThenThePaybackThenNothing() {
        // An elite take with hp set to 37 and refreshed posters gives the panel a sighting and an
        // HP line to draw.
        ContractService.take(C.player, MarkTier.ELITE, 1);
        BoardCard card = ContractService.contractCard(C.player);
        MarkDefinition mark = MarkRoster.get(card.markId()).orElseThrow();
        card.setHp(37f);
        ContractService.refreshPosters(C.player);
        // The expected sighting line is built from the same bearing and distance band helpers the
        // poster uses, so it follows the player's real position.
        String seen = "#FFFFFF Last seen: "
                + tr("item.fok_kaos_hunter.bounty_poster.bearing." + BountyPosterItem.bearing(C.player, card.markPos()))
                + ", " + tr("item.fok_kaos_hunter.bounty_poster.band."
                + BountyPosterItem.band(BountyPosterItem.distance(C.player, card.markPos())));
        assertEquals(List.of(colour(mark) + "CONTRACT", colour(mark) + mark.displayName(),
                "#B8B8B8 " + tierAndWeapon(mark), seen,
                "#E05050 HP 37 / " + Math.round(mark.tier().maxHealth()),
                "#FFC846 Reward: " + CreditsApi.format(ContractService.reward(MarkTier.ELITE))), hud());

        // Cancelling a contract starts a payback. The title changes to a red PAYBACK and a warning
        // line replaces the reward, while the mark, sighting and HP lines stay.
        ContractService.cancel(C.player);
        assertEquals(List.of("#FF5050 PAYBACK", colour(mark) + mark.displayName(), "#B8B8B8 " + tierAndWeapon(mark),
                seen, "#E05050 HP 37 / " + Math.round(mark.tier().maxHealth()), "#FF5050 A mark is hunting you."), hud());

        // Ending the payback by command and refreshing the posters leaves no contract state, so
        // the panel draws no lines.
        C.run("/fokhunter payback Hunter end");
        ContractService.refreshPosters(C.player);
        assertEquals(List.of(), hud());
    }

    @Test
    void unsightedMarksUnknownHealthUnknownIdsAndEffectIcons() {
        MarkDefinition dex = MarkRoster.get("dex_harrow").orElseThrow();
        // With an empty bearing and band and hp -1, the panel draws one grey "unknown" line in
        // place of the sighting and HP lines.
        ClientContractStatus.update(new ContractStatusPacket("dex_harrow", false, "", "", -1f, 100L));
        List<String> lines = C.run("hud");
        assertEquals(List.of(colour(dex) + "CONTRACT", colour(dex) + "Dex Harrow", "#B8B8B8 Normal · Bow",
                "#B8B8B8 unknown", "#FFC846 Reward: 100 cr"), hud());
        // The second field of the first console line is the title row's y position, and 9 is the
        // top margin used when no effect icons are shown.
        assertEquals(9, Integer.parseInt(lines.get(0).strip().split("[, ]+")[1]), "title row at the top margin");

        // An effect created with false as its last argument draws no icon, so the panel stays at y
        // 9. With true, the icon moves it to y 59.
        C.player.addEffect(new MobEffectInstance("hidden", 200, 0, false));
        assertEquals(lines, C.run("hud"), "an effect without an icon leaves the panel in place");
        C.player.addEffect(new MobEffectInstance("speed", 200, 0, true));
        assertEquals(59, Integer.parseInt(C.run("hud").get(0).strip().split("[, ]+")[1]), "moved below the icons");
        // Clears the effects so later renders start at the top margin again.
        C.player.m_21220_().clear();

        // A mark id that MarkRoster does not know suppresses the whole panel, even though the
        // packet has a bearing, band and hp.
        ClientContractStatus.update(new ContractStatusPacket("nobody", false, "north", "far", 10f, 100L));
        assertEquals(List.of(), hud(), "an id the roster does not know draws nothing");
        ClientContractStatus.update(ContractStatusPacket.empty());
    }
}
