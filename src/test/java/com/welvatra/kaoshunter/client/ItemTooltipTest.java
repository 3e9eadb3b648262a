/*
 * Puts an item in the player's main hand and reads its tooltip through the console's tooltip
 * command. The lines cover a contract poster with a record and intel, a hunterpack part, a blank
 * poster and a beaten poster with no record. The combat record is set by command before the poster
 * is built, so the record line has data to show.
 */
package com.welvatra.kaoshunter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.registry.ModItems;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Item tooltips: the wanted poster and the Hunterpack parts. */
class ItemTooltipTest {

    private static final HostConsole C = HostConsole.boot();

    private static List<String> tooltip(ItemStack stack) {
        C.player.m_21008_(InteractionHand.MAIN_HAND, stack);
        List<String> lines = C.run("tooltip");
        // Skips the first console line and strips indentation, leaving only the tooltip text
        // lines.
        return lines.subList(1, lines.size()).stream().map(String::strip).toList();
    }

    @Test
    void posterShowsTierWeaponSignatureIntelAndRecordAndPartsNameTheirCarriers() {
        C.run("/fokhunter record Hunter orrin_vale 2 1");
        ItemStack poster = BountyPosterItem.create("orrin_vale");
        // The intel region starts at corner 256, -512 with size 256, so the tooltip reads 256,-512
        // to 512,-256.
        BountyPosterItem.setIntel(poster, 256, -512, 256);
        assertEquals(List.of("Elite mark: Sword", "Shield pop at 30% HP", "This contract is closed.",
                "Your record: 2 wins, 1 loss", "Intel: region 256,-512 to 512,-256"), tooltip(poster));

        assertEquals(List.of("Legendary part", "Carried by Ash Morrow, Vesper Thorne, Halloran Dusk, Warden Sigrun",
                "Nine parts make a Hunterpack chassis."), tooltip(new ItemStack(ModItems.PARTS.get("optic_array").get())));
    }

    @Test
    void blankAndBeatenPostersWithoutARecord() {
        assertEquals(List.of("A blank poster."), tooltip(new ItemStack(ModItems.BOUNTY_POSTER.get())));
        // A beaten poster with a zero time and day shows just "Beaten". No record line appears
        // because dex_harrow has no record here.
        assertEquals(List.of("Normal mark: Bow", "Kites at 14 blocks", "Beaten", "Use on a wall to hang this poster."),
                tooltip(BountyPosterItem.createBeaten("dex_harrow", 0L, 0L)));
    }
}
