/*
 * Checks that every player has one hunter data object: a real player, a fake one, one whose saved
 * tag was read back, and a clone. HunterCapabilities.get returns the same data object on repeated
 * calls for a player. The contract and win set on that object must reach a fresh player through a
 * CompoundTag and reach a clone through a Forge Clone event. The steps share one test because the
 * reloaded and cloned players check values written to the live object at the start.
 */
package com.welvatra.kaoshunter.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Every player, fake ones too, carries one live hunter data that is saved with it and survives a clone. */
class HunterCapabilitiesTest {

    private static final HostConsole C = HostConsole.boot();

    /**
     * Derives the UUID from the name with nameUUIDFromBytes, so calls with the same name give the
     * same UUID.
     */
    private static ServerPlayer fresh(String name) {
        return new ServerPlayer(C.server, C.level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
    }

    @Test
    void dataIsLiveSavedWithThePlayerAndCopiedOnClone() {
        // Both lookups must return the same object, so writes through live below are seen by every
        // later lookup.
        HunterPlayerData live = HunterCapabilities.get(C.player).orElse(null);
        assertSame(live, HunterCapabilities.get(C.player).orElse(null), "not the live instance");
        live.setContract("dex_harrow");
        live.addWin("mara_quill");
        assertTrue(HunterCapabilities.get(FakePlayerFactory.get(C.level, new GameProfile(UUID.randomUUID(), "Fake")))
                .isPresent(), "fake players carry no data");

        ServerPlayer reloaded = fresh("Reloaded");
        // The tag C.player writes with m_20240_ goes into the new player's m_20258_, so the
        // contract must survive a write and read of the tag.
        reloaded.m_20258_(C.player.m_20240_(new CompoundTag()));
        assertEquals("dex_harrow", HunterCapabilities.get(reloaded).map(HunterPlayerData::contract).orElse(""));

        ServerPlayer clone = fresh("Clone");
        // The true flag is Forge's wasDeath argument, so this covers the copy made when a player
        // respawns after death.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(clone, C.player, true));
        assertEquals(live.records(), HunterCapabilities.get(clone).map(HunterPlayerData::records).orElse(null));
    }
}
