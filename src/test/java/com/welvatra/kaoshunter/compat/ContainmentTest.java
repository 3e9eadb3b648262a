/*
 * Checks that the zed tags the Carrion API reports become containment views in the board sync, one
 * per tag and in the order added, and that the bounty board screen lists them under a containment
 * tab. The test fills the API's static zed list and credits, then builds the sync for the player.
 * It then drives the console to hold, place and click the board and to switch tabs by mouse
 * position. Screen lines are read back and searched for the expected text.
 */
package com.welvatra.kaoshunter.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.api.BoardTabs;
import com.welvatra.kaoshunter.network.ContainmentView;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Containment bounties: the zeds CarrionApi reports ride the board sync and fill the containment view. */
class ContainmentTest {

    private static final HostConsole C = HostConsole.boot();

    /**
     * Builds one zed record with a fixed villager body, Y 64 and max health 20, so that only
     * number, alive, loaded, health, X and Z differ between the three zeds.
     */
    private static CompoundTag zed(int number, boolean alive, boolean loaded, float health, int x, int z) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Number", number);
        tag.m_128359_("Body", "minecraft:villager");
        tag.m_128405_("X", x);
        tag.m_128405_("Y", 64);
        tag.m_128405_("Z", z);
        tag.m_128379_("Alive", alive);
        tag.m_128379_("Loaded", loaded);
        tag.m_128350_("Health", health);
        tag.m_128350_("MaxHealth", 20f);
        return tag;
    }

    @Test
    void zedsRideTheSyncAndTheContainmentViewListsThem() {
        CarrionApi.credits = 250;
        CarrionApi.ZEDS.add(zed(7, true, true, 12.4f, 300, -10));
        CarrionApi.ZEDS.add(zed(9, true, false, 0f, 0, 0));
        CarrionApi.ZEDS.add(zed(11, false, false, 0f, 0, 0));
        // Each view carries the shared credit figure of 250 besides its own zed fields, and the
        // list keeps the order in which the zeds were added.
        assertEquals(List.of(new ContainmentView(7, "minecraft:villager", 300, 64, -10, true, true, 12.4f, 20f, 250),
                        new ContainmentView(9, "minecraft:villager", 0, 64, 0, true, false, 0f, 20f, 250),
                        new ContainmentView(11, "minecraft:villager", 0, 64, 0, false, false, 0f, 20f, 250)),
                ModNetworking.build(C.player).containment());

        List<String> opened = new ArrayList<>();
        // The registered extra tab records each time its handler runs, so the test can tell which
        // tab a click opened.
        BoardTabs.register(new ResourceLocation("zz_mod", "extra"), Component.m_237113_("Extra"),
                (player, pos) -> opened.add("extra"));
        C.run("hold fok_kaos_hunter:bounty_board");
        C.run("use 2 63 3 up");
        C.run("click 2 64 3");
        assertTrue(C.run("screen").stream().anyMatch(l -> l.endsWith(" Containment")), "no containment tab");
        C.run("mouse 208 40"); // the containment tab, at panel x 132
        // The list must still be empty here, because a click on the containment tab must not fire
        // the registered tab's handler.
        assertEquals(List.of(), opened, "the containment tab ran the added tab");
        List<String> view = C.run("screen");
        // Two of the three zeds are alive (7 and 9). Zed 7's health of 12.4 must appear as HP 12 /
        // 20.
        for (String text : List.of("Containment: 2 of 3 alive", "Z.E.D. 7", "x 384, z -128", "HP 12 / 20",
                "Z.E.D. 9", "roaming", "Z.E.D. 11", "down", "Containment pays 250 cr")) {
            // A space is required before each text, so a text that begins a line does not match.
            assertTrue(view.stream().anyMatch(l -> l.contains(" " + text)), text + " missing from " + view);
        }
        C.run("mouse 270 40"); // the added tab moved one slot right, to panel x 194
        // The registered tab's handler has now run exactly once.
        assertEquals(List.of("extra"), opened);
    }
}
