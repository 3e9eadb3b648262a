/*
 * Places bounty boards through the console's use command and checks the 2x2 footprint. Each tile
 * must have the right facing and part, anchorOf must map every tile to the bottom-left anchor, and
 * only the anchor may hold a BountyBoardBlockEntity. It also checks that breaking one tile removes
 * only that board, that a two-wide gap shifts the board so the clicked tile becomes bottom-right,
 * and that a one-wide gap refuses it without using an item. The console is shared, so each test
 * works in its own x range.
 */
package com.welvatra.kaoshunter.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.block.BountyBoardBlock.Part;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Placing the 2x2 bounty board from the console: footprint, facing, the anchor's block entity, breaking, refusal. */
class BountyBoardBlockTest {

    private static final HostConsole C = HostConsole.boot();

    private static BlockState at(int x, int y, int z) {
        return C.level.m_8055_(new BlockPos(x, y, z));
    }

    /**
     * Stands the player four blocks toward -z of the target, clicks the given face at y 64, and
     * returns the first console line, which is the interaction result.
     */
    private static String place(int x, int z, String face) {
        C.run("tp " + x + " 64 " + (z - 4));
        return C.run("use " + x + " 64 " + z + " " + face).get(0);
    }

    @Test
    void placedOnAWallFillsTwoByTwoWithTheEntityOnTheAnchorOnly() {
        C.run("hold fok_kaos_hunter:bounty_board 2");
        assertEquals("-> CONSUME", place(10, 10, "north"));
        // A north-facing board runs to the player's right (west) and up from the clicked tile.
        BlockPos anchor = new BlockPos(10, 64, 10);
        // Expected tiles for the north-facing board span x 10 and 9 and y 64 and 65. Only 10, 64,
        // 10 is the anchor.
        Object[][] tiles = {{10, 64, Part.BOTTOM_LEFT}, {9, 64, Part.BOTTOM_RIGHT}, {10, 65, Part.TOP_LEFT},
                {9, 65, Part.TOP_RIGHT}};
        for (Object[] t : tiles) {
            BlockPos pos = new BlockPos((int) t[0], (int) t[1], 10);
            BlockState state = C.level.m_8055_(pos);
            assertInstanceOf(BountyBoardBlock.class, state.m_60734_(), "no tile at " + pos);
            assertEquals(Direction.NORTH, state.m_61143_(BountyBoardBlock.FACING));
            assertEquals(t[2], state.m_61143_(BountyBoardBlock.PART));
            assertEquals(anchor, BountyBoardBlock.anchorOf(pos, state));
            // The block entity check is true only at the anchor, so a block entity on any other
            // tile fails.
            assertEquals(pos.equals(anchor), C.level.m_7702_(pos) instanceof BountyBoardBlockEntity, "entity at " + pos);
        }
        assertTrue(at(11, 64, 10).m_60795_() && at(10, 66, 10).m_60795_(), "board spilled past 2x2");
        // Two boards were held and one placement ran, so one remains.
        assertEquals(1, C.player.m_21205_().m_41613_(), "one board used");

        // Clicked on an east face the board faces east and runs north (its right) from the tile.
        assertEquals("-> CONSUME", place(14, 10, "east"));
        assertEquals(Direction.EAST, at(14, 65, 9).m_61143_(BountyBoardBlock.FACING));
        // Facing east, the board runs toward -z, so 14, 65, 9 is its top-right tile.
        assertEquals(Part.TOP_RIGHT, at(14, 65, 9).m_61143_(BountyBoardBlock.PART));
    }

    @Test
    void breakingOneTileRemovesItsBoardButNotTheNeighbour() {
        C.run("hold fok_kaos_hunter:bounty_board 2");
        place(20, 20, "north");
        place(22, 20, "north");
        // Breaking the top-left tile of the board at 20 must clear x 19–20, y 64–65 and the
        // anchor's entity. The board anchored at 22, covering x 21–22, must survive.
        C.run("break 20 65 20");
        for (int x = 19; x <= 20; x++) {
            for (int y = 64; y <= 65; y++) {
                assertTrue(at(x, y, 20).m_60795_(), "tile left at " + x + "," + y);
            }
        }
        assertNull(C.level.m_7702_(new BlockPos(20, 64, 20)), "anchor entity left behind");
        assertInstanceOf(BountyBoardBlock.class, at(21, 65, 20).m_60734_(), "neighbouring board broken");
        assertTrue(C.level.m_7702_(new BlockPos(22, 64, 20)) instanceof BountyBoardBlockEntity);
    }

    @Test
    void narrowGapShiftsTheBoardAndAOneWideGapRefusesIt() {
        C.run("hold fok_kaos_hunter:bounty_board 6");
        place(30, 30, "north");
        place(34, 30, "north");
        // Gap x 31-32: the clicked tile cannot be the bottom-left (30 is taken), so it becomes the bottom-right.
        assertEquals("-> CONSUME", place(31, 30, "north"));
        assertEquals(Part.BOTTOM_RIGHT, at(31, 64, 30).m_61143_(BountyBoardBlock.PART));
        // After the shift the bottom-left, and so the anchor holding the entity, is 32, 64, 30.
        assertTrue(C.level.m_7702_(new BlockPos(32, 64, 30)) instanceof BountyBoardBlockEntity);

        place(40, 30, "north");
        place(43, 30, "north");
        // Between the board at 40 (x 39–40) and the one at 43 (x 42–43), only x 41 is free, so no
        // 2x2 fits.
        assertEquals("-> FAIL", place(41, 30, "north"), "a 1-wide gap took the board");
        assertTrue(at(41, 64, 30).m_60795_() && at(41, 65, 30).m_60795_());
        // Six were held and five placements succeeded (30, 34, 31, 40, 43), so exactly one left
        // shows the refusal used none.
        assertEquals(1, C.player.m_21205_().m_41613_(), "refused placement used a board");
        assertFalse(at(42, 64, 30).m_60795_());
    }
}
