/*
 * Hangs beaten bounty posters on stone walls through the console and checks the two-block
 * MarkPosterBlock: its facing and halves, and the block entity's record as the client receives it.
 * The record must follow later wins for the same mark only. The hanger's HunterPlayerData must
 * remember each poster position and forget it when the poster is broken or replaced. Either way,
 * exactly one beaten poster item must drop. Each test boots its own console.
 */
package com.welvatra.kaoshunter.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.board.CombatRecord;
import com.welvatra.kaoshunter.board.CombatRecords;
import com.welvatra.kaoshunter.board.HunterCapabilities;
import com.welvatra.kaoshunter.board.HunterPlayerData;
import com.welvatra.kaoshunter.entity.MarkRoster;
import com.welvatra.kaoshunter.item.BountyPosterItem;
import com.welvatra.kaoshunter.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.HostConsole;

/** A beaten poster hangs two tall on a wall, reads out and follows the hanger's record, and breaks or is replaced into one item. */
class MarkPosterBlockTest {
    private final HostConsole c = HostConsole.boot();

    /**
     * Puts a beaten poster for markId in the main hand. The 1L and 3L arguments are passed to
     * createBeaten as they stand.
     */
    private void holdBeaten(String markId) {
        c.player.m_21008_(InteractionHand.MAIN_HAND, BountyPosterItem.createBeaten(markId, 1L, 3L));
    }

    /**
     * Reads the poster positions stored in the player's capability, or an empty list when none is
     * attached.
     */
    private List<GlobalPos> posters() {
        return HunterCapabilities.get(c.player).map(HunterPlayerData::posters).orElse(List.of());
    }

    @Test
    void beatenPosterHangsReadsOutFollowsTheRecordAndBreaksIntoOneDrop() {
        c.level.m_46597_(new BlockPos(10, 64, 10), Blocks.f_50069_.m_49966_());
        // A record of 2 wins and 1 loss gives the poster known numbers to show and read out.
        CombatRecords.set(c.player, "dex_harrow", new CombatRecord(2, 1));
        holdBeaten("dex_harrow");
        assertEquals(List.of("-> CONSUME"), c.run("use 10 64 10 north"));
        // Clicking the north face of the stone at z 10 hangs the poster at z 9, with its lower
        // half at y 64 and its upper half at 65.
        BlockPos lower = new BlockPos(10, 64, 9);
        BlockState state = c.level.m_8055_(lower);
        assertTrue(state.m_60713_(ModBlocks.MARK_POSTER.get()));
        assertEquals(Direction.NORTH, state.m_61143_(MarkPosterBlock.FACING));
        assertEquals(DoubleBlockHalf.UPPER, c.level.m_8055_(lower.m_7494_()).m_61143_(MarkPosterBlock.HALF));
        assertTrue(c.player.m_21205_().m_41619_(), "poster not used up");
        assertTrue(posters().contains(GlobalPos.m_122643_(c.level.m_46472_(), lower)));

        MarkPosterBlockEntity poster = (MarkPosterBlockEntity) c.level.m_7702_(lower);
        MarkPosterBlockEntity client = new MarkPosterBlockEntity(lower, state);
        // Loads the server entity's update tag into a fresh entity, as the client would, to prove
        // markId, record and hanger survive that path.
        client.m_142466_(poster.m_5995_()); // what the client is sent
        assertEquals("dex_harrow", client.markId());
        assertEquals(new CombatRecord(2, 1), client.record());
        assertTrue(client.isPlacedBy(c.player.m_20148_()));
        // Clicking the upper half reads out the mark, the hanger and the record as 2 wins, 1 loss.
        assertTrue(c.run("click 10 65 9").contains("[chat] [action bar] Dex Harrow, hung by Hunter: 2 wins, 1 loss"));

        CombatRecords.recordWin(c.player, MarkRoster.get("dex_harrow").orElseThrow());
        // One more win against the same mark makes the hung poster read 3 wins, 1 loss.
        assertEquals(new CombatRecord(3, 1), poster.record(), "hung poster did not follow the record");

        // Breaking the upper half must clear both halves and leave exactly one beaten poster item.
        c.run("break 10 65 9");
        assertTrue(c.level.m_8055_(lower).m_60795_() && c.level.m_8055_(lower.m_7494_()).m_60795_(), "half left behind");
        List<ItemEntity> drops = c.level.m_6443_(ItemEntity.class, new AABB(lower).m_82400_(2.0),
                item -> item.m_6084_() && item.m_32055_().m_41720_() instanceof BountyPosterItem);
        assertEquals(1, drops.size());
        assertTrue(BountyPosterItem.isBeaten(drops.get(0).m_32055_()));
        assertFalse(posters().contains(GlobalPos.m_122643_(c.level.m_46472_(), lower)), "position not forgotten");
    }

    @Test
    void hangsOnlyBeatenPostersOnAWallAndDropsBelowACeiling() {
        // Stone at x 20, y 64 to 66, z 20 forms the wall. x 22 has none, so the second attempt has
        // nothing to hang on.
        for (int y = 64; y <= 66; y++) c.level.m_46597_(new BlockPos(20, y, 20), Blocks.f_50069_.m_49966_());
        BlockPos lower = new BlockPos(20, 64, 19);
        c.player.m_21008_(InteractionHand.MAIN_HAND, BountyPosterItem.create("mara_quill"));
        c.run("use 20 64 20 north");
        // An unbeaten poster from create must not hang, so the space in front of the wall stays
        // empty.
        assertTrue(c.level.m_8055_(lower).m_60795_(), "an unbeaten poster hung");
        holdBeaten("mara_quill");
        assertEquals(List.of("-> FAIL"), c.run("use 22 64 20 north"), "hung with no wall");

        c.level.m_46597_(new BlockPos(20, 66, 19), Blocks.f_50069_.m_49966_()); // no room for the upper half
        // Clicking at y 65 would put the upper half into the stone at 66, so the poster hangs one
        // lower, with its lower half at y 64.
        assertEquals(List.of("-> CONSUME"), c.run("use 20 65 20 north"));
        assertEquals(DoubleBlockHalf.LOWER, c.level.m_8055_(lower).m_61143_(MarkPosterBlock.HALF));
        MarkPosterBlockEntity poster = (MarkPosterBlockEntity) c.level.m_7702_(lower);
        CombatRecord before = poster.record();
        // A win against ilsa_vance must leave this mara_quill poster's record unchanged.
        CombatRecords.recordWin(c.player, MarkRoster.get("ilsa_vance").orElseThrow());
        assertEquals(before, poster.record(), "another mark's win reached this poster");

        c.level.m_46597_(lower, Blocks.f_50069_.m_49966_()); // replaced, not broken by a player
        assertTrue(c.level.m_8055_(lower.m_7494_()).m_60795_(), "upper half left behind");
        // Replacing the lower half still drops exactly one beaten poster item, just as breaking
        // does.
        assertEquals(1, c.level.m_6443_(ItemEntity.class, new AABB(lower).m_82400_(2.0),
                item -> item.m_6084_() && BountyPosterItem.isBeaten(item.m_32055_())).size(), "poster lost");
        assertFalse(posters().contains(GlobalPos.m_122643_(c.level.m_46472_(), lower)), "position not forgotten");
    }
}
