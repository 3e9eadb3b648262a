/*
 * Writes board cards, the board, hunter player data and the federation ledger to NBT, reads them
 * back and compares. Most checks compare the tag saved from the loaded copy with the first tag, so
 * any field lost on the way fails the test. A few direct getter checks cover values where that
 * comparison alone would prove little, such as defaults or the order of holders.
 */
package com.welvatra.kaoshunter.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.entity.MarkTier;
import com.welvatra.kaoshunter.federation.FederationData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Saved state survives a save and load through NBT unchanged. */
class SavedStateRoundTripTest {

    @Test
    void boardCardAndBoardRoundTrip() {
        BoardCard card = new BoardCard("dex_harrow");
        card.setStatus(CardStatus.PAYBACK);
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        card.holders().add(a);
        card.holders().add(b);
        card.setMarkPos(new BlockPos(-900, 70, 12));
        card.setWaypoint(new BlockPos(5, -3, -7));
        card.setPaybackTarget(a);
        card.setMissionId(b);
        card.setSpeed(1.5);
        card.setJamUntil(99L);
        // Every optional field is set first, so a field that save writes but load ignores shows up
        // as a different tag here.
        BoardCard back = BoardCard.load(card.save());
        assertEquals(card.save(), back.save());
        assertEquals(new BlockPos(-900, 70, 12), back.markPos());
        // Holder a was added before b, so getting a back first means load keeps the order of the
        // holders.
        assertEquals(a, back.holders().iterator().next());
        // A card with only an id shows the defaults load falls back to: hp -1 and no mission id.
        BoardCard fresh = BoardCard.load(new BoardCard("x").save());
        assertEquals(-1f, fresh.hp());
        assertNull(fresh.missionId());

        BoardSavedData board = new BoardSavedData();
        // Fixed seeds 3 and 4 make the posted cards and the clear repeatable, so the saved tag is
        // the same on every run.
        board.ensurePosted(RandomSource.m_216335_(3L));
        // Clearing slot 0 at time 42 leaves cleared or cooldown state in the tag, so the round
        // trip covers more than freshly posted cards.
        board.clear(board.card(MarkTier.NORMAL, 0), 42L, RandomSource.m_216335_(4L));
        CompoundTag saved = board.m_7176_(new CompoundTag());
        assertEquals(saved, BoardSavedData.load(saved).m_7176_(new CompoundTag()));
    }

    @Test
    void hunterDataRoundTrip() {
        HunterPlayerData data = new HunterPlayerData();
        data.setContract("mara_quill");
        data.claimFirstClear("dex_harrow");
        data.setStarterBeaconsGranted(true);
        data.setIntelFor("mara_quill");
        data.addWin("dex_harrow");
        data.addLoss("ilsa_vance");
        data.addPoster(GlobalPos.m_122643_(Level.f_46428_, new BlockPos(1, 65, -2)));
        HunterPlayerData back = new HunterPlayerData();
        back.load(data.save());
        assertEquals("mara_quill", back.contract());
        assertTrue(back.hasCleared("dex_harrow"));
        assertTrue(back.starterBeaconsGranted());
        assertEquals("mara_quill", back.intelFor());
        assertEquals(data.records(), back.records());
        assertEquals(data.posters(), back.posters());
    }

    @Test
    void federationLedgerRoundTrip() {
        FederationData data = new FederationData();
        data.addSquad(UUID.randomUUID(), 100L);
        // The deployed flag is set on the returned raid object, so the ledger must save a field
        // that was changed after addRaid.
        data.addRaid(3, new BlockPos(-900, 64, 300), "minecraft:overworld", 5_000L).deployed = true;
        data.nextSquadTick = 120L;
        CompoundTag saved = data.m_7176_(new CompoundTag());
        FederationData back = FederationData.load(saved);
        assertEquals(saved, back.m_7176_(new CompoundTag()));
        // The lair position is checked directly, because the tag comparison alone would pass if
        // the lair were never written at all.
        assertEquals(new BlockPos(-900, 64, 300), back.raids.get(0).lair);
    }
}
