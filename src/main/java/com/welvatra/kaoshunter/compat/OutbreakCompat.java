/*
 * Asks Outbreak Protocol through reflection whether a position lies inside a beacon dome, and
 * answers false whenever it cannot get an answer. inDome takes its handle from method(), which
 * looks it up only once. A call that throws sets the handle to null, so every later call returns
 * false without trying.
 */
package com.welvatra.kaoshunter.compat;

import com.welvatra.kaoshunter.KaosHunterMod;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModList;

/**
 * Soft read of Outbreak Protocol's {@code SafeZones.inBeaconDome}. False when the mod or the
 * method is absent, or once a call has failed.
 */
public final class OutbreakCompat {
    private static final String SAFE_ZONES = "com.welvatra.outbreakprotocol.safezone.SafeZones";

    private static boolean resolved;
    @Nullable private static Method inBeaconDome;

    private OutbreakCompat() {}

    public static boolean inDome(ServerLevel level, BlockPos pos) {
        Method method = method();
        if (method == null) return false;
        try {
            // A null or non-Boolean result makes the cast throw a RuntimeException, which is
            // handled like a failed invoke.
            return (boolean) method.invoke(null, level, pos);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            KaosHunterMod.LOGGER.warn("SafeZones.inBeaconDome failed; treating domes as absent from now on", exception);
            inBeaconDome = null;
            return false;
        }
    }

    @Nullable
    private static Method method() {
        if (!resolved) {
            // Set before the lookup, so a failed lookup is logged once instead of on every call.
            resolved = true;
            if (ModList.get().isLoaded("fok_outbreak_protocol")) {
                try {
                    inBeaconDome = Class.forName(SAFE_ZONES).getMethod("inBeaconDome", ServerLevel.class, BlockPos.class);
                } catch (ReflectiveOperationException exception) {
                    KaosHunterMod.LOGGER.warn("Outbreak Protocol is loaded but SafeZones.inBeaconDome was not found; marks ignore domes", exception);
                }
            }
        }
        return inBeaconDome;
    }
}
