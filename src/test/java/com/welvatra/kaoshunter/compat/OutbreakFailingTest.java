/*
 * Makes the Carrion API fail from the start, captures standard error, and checks that the compat
 * layer logs the failure once and then keeps containment off. Two sync builds made while the API
 * fails and one made after the failure is cleared all give empty containment. Ticking raises no
 * error, and the federation ledger stays empty.
 */
package com.welvatra.kaoshunter.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvatra.kaoshunter.federation.FederationData;
import com.welvatra.kaoshunter.network.ModNetworking;
import com.welvatra.outbreakprotocol.api.CarrionApi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

import standin.HostConsole;

/** Outbreak Protocol installed but failing: the failure is logged once and containment stays off, with no error. */
class OutbreakFailingTest {

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final HostConsole C;

    static {
        // Both the failure and the redirected error stream are set before boot, so anything logged
        // during startup is captured as well.
        CarrionApi.failure = new IllegalStateException("outbreak down");
        System.setErr(new PrintStream(LOG, true));
        C = HostConsole.boot();
    }

    @Test
    void failureIsLoggedOnceAndContainmentStaysOff() {
        CompoundTag zed = new CompoundTag();
        zed.m_128405_("Number", 3);
        zed.m_128379_("Alive", true);
        CarrionApi.ZEDS.add(zed);
        CompoundTag target = new CompoundTag();
        target.m_128362_("Overlord", C.player.m_20148_());
        target.m_128379_("Online", true);
        CarrionApi.target = target;

        assertEquals(List.of(), ModNetworking.build(C.player).containment());
        // A second build while the API still fails must not log the failure again.
        assertEquals(List.of(), ModNetworking.build(C.player).containment());
        // Clearing the failure checks that the off state sticks once the API has failed.
        CarrionApi.failure = null;
        assertEquals(List.of(), ModNetworking.build(C.player).containment(), "containment came back on");
        assertFalse(CarrionCompat.isAvailable());
        assertFalse(C.run("tick 40").stream().anyMatch(l -> l.startsWith("error")));
        assertTrue(FederationData.get(C.server).isEmpty(), "federation ran on a failed API");
        String log = LOG.toString();
        // A split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end; for example "a X b" split on X gives two
        // pieces, which is one occurrence.
        assertEquals(1, log.split("containmentTargets failed", -1).length - 1, log);
    }
}
