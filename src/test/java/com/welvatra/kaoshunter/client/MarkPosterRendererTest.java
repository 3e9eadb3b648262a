/*
 * Checks the text a hung mark poster draws on its face. The first test hangs a beaten poster
 * through a real block use and reads the face from the HUD output. The second builds
 * MarkPosterBlockEntity objects directly, hangs a poster tag on each and renders it through
 * EntityRenderersEvent. It covers a poster with no date, day or hanger, the upper half of the
 * block and an unknown mark.
 */
package com.welvatra.kaoshunter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvatra.kaoshunter.block.MarkPosterBlock;
import com.welvatra.kaoshunter.block.MarkPosterBlockEntity;
import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.registry.ModBlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** The hung poster's face, drawn from its block entity. */
class MarkPosterRendererTest {

    private static final HostConsole C = HostConsole.boot();

    @Test
    void hungPosterShowsNameTierStampDateDayRecordAndHanger() {
        // Places a block to hang the poster on. Using its south face at 20 64 20 puts the poster
        // at 20 64 21, the position searched for in the HUD output below.
        C.level.m_7731_(new BlockPos(20, 64, 20), Blocks.f_50069_.m_49966_(), 3);
        // A fixed time in milliseconds, so the expected "Beaten on" text can be built with the
        // same formatBeatenAt call.
        long beatenAt = 1_700_000_000_000L;
        C.player.m_21008_(InteractionHand.MAIN_HAND, BountyPosterItem.createBeaten("nyx_calder", beatenAt, 3));
        C.run("/fokhunter record Hunter nyx_calder 2 5");
        assertEquals("-> CONSUME", C.run("use 20 64 20 south").get(0));

        List<String> hud = C.run("hud");
        // Takes the lines after the poster's header in the HUD output and keeps each line from its
        // colour code onward.
        List<String> face = hud.subList(hud.indexOf("  [fok_kaos_hunter:mark_poster at 20, 64, 21]") + 1, hud.size())
                .stream().map(l -> l.substring(l.indexOf(" #") + 1)).toList();
        String tier = ContractHudTest.colour(MarkRoster.get("nyx_calder").orElseThrow());
        assertEquals(List.of(tier + "Nyx Calder", "#5A4A36 Elite · Bow", "#B4281E BEAT",
                "#2B2117 Beaten on " + BountyPosterItem.formatBeatenAt(beatenAt), "#5A4A36 Day 3",
                "#7A5A12 2 wins, 5 losses", "#5A4A36 Hung by Hunter"), face);
    }

    /**
     * Skips placing a block by hanging the poster tag directly on a new block entity with
     * CombatRecord.NONE, then collects only the drawn text without colours.
     */
    private static List<String> face(BlockState state, String markId, long beatenAt, long day, String by) {
        MarkPosterBlockEntity poster = new MarkPosterBlockEntity(new BlockPos(-20, 64, -20), state);
        poster.setLevel(C.level);
        poster.hang(BountyPosterItem.posterTag(BountyPosterItem.createBeaten(markId, beatenAt, day)),
                UUID.randomUUID(), by, CombatRecord.NONE);
        return EntityRenderersEvent.renderBlockEntity(poster.getType(), poster).stream()
                .map(GuiGraphics.Drawn::text).toList();
    }

    @Test
    void undatedPostersUpperHalvesAndUnknownMarks() {
        BlockState lower = ModBlocks.MARK_POSTER.get().m_49966_();
        // A zero time and day and an empty hanger drop the date, day and "Hung by" lines, and a
        // plain BEATEN line appears instead.
        assertEquals(List.of("Cutter Bram", "Normal · Sword", "BEAT", "BEATEN", "0 wins, 0 losses"),
                face(lower, "cutter_bram", 0L, 0L, ""));
        // Only the lower half draws a face, so the upper half and an unknown mark id draw nothing.
        assertEquals(List.of(), face(lower.m_61124_(MarkPosterBlock.HALF, DoubleBlockHalf.UPPER),
                "cutter_bram", 1L, 1L, "Hunter"));
        assertEquals(List.of(), face(lower, "nobody", 1L, 1L, "Hunter"));
    }
}
