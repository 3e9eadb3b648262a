/*
 * Boots with the Outbreak Protocol mod id listed as absent, then fills the Carrion API hooks and a
 * safe-zone dome as if that mod were live. It checks that the compat layer ignores all of them:
 * containment is empty, the black market and dome checks give false, and the federation ledger
 * stays empty. Forty ticks must also pass with no error line.
 */
package com.welvatra.kaoshunter.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.federation.FederationData;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.outbreakprotocol.api.CarrionApi;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Without Outbreak Protocol: no containment, no federation, no domes, and no error. */
class OutbreakAbsentTest {

    private static final HostConsole C;

    static {
        // The id is marked absent before the boot, so the console starts with the mod list already
        // missing it.
        ModList.ABSENT.add("fok_outbreak_protocol");
        C = HostConsole.boot();
    }

    @Test
    void nothingFromOutbreakAndNoError() {
        // The API data is valid on purpose, a live zed and an online Overlord target that is the
        // player, so an empty result cannot come from missing input.
        CompoundTag zed = new CompoundTag();
        zed.m_128405_("Number", 3);
        zed.m_128379_("Alive", true);
        CarrionApi.ZEDS.add(zed);
        CompoundTag target = new CompoundTag();
        target.m_128362_("Overlord", C.player.m_20148_());
        target.m_128379_("Online", true);
        CarrionApi.target = target;
        // The hook would answer true, so a false from openBlackMarket must come from the compat
        // layer.
        CarrionApi.blackMarket = (player, pos) -> true;
        SafeZones.DOMES.add(new SafeZones.Dome(null, C.player.m_20183_(), 50));

        assertEquals(List.of(), ModNetworking.build(C.player).containment());
        assertFalse(CarrionCompat.isAvailable());
        assertFalse(CarrionCompat.openBlackMarket(C.player, C.player.m_20183_()));
        assertFalse(OutbreakCompat.inDome(C.level, C.player.m_20183_()));
        // Any console line starting with "error" during these 40 ticks fails the test.
        List<String> ticks = C.run("tick 40");
        assertTrue(ticks.stream().noneMatch(l -> l.startsWith("error")), ticks.toString());
        assertTrue(FederationData.get(C.server).isEmpty(), "federation ran without Outbreak");
    }
}
