package com.welvatra.kaoshunter.compat;

import javax.annotation.Nullable;

import net.minecraftforge.fml.ModList;

/**
 * One answer to "is fok_teams installed?" for the whole mod, computed on first ask.
 */
public final class TeamsCompat {
    private static final String MOD_ID = "fok_teams";

    /**
     * Null until the first real read. The ModList lookup is then cached for the rest of the
     * session.
     */
    @Nullable private static Boolean loaded;
    @Nullable private static Boolean assumed;

    private TeamsCompat() {}

    public static boolean isLoaded() {
        // A pinned answer wins over the cached real read, which stays untouched underneath.
        if (assumed != null) return assumed;
        if (loaded == null) loaded = ModList.get().isLoaded(MOD_ID);
        return loaded;
    }

    /**
     * Pins the answer of {@link #isLoaded()}; {@code null} restores the real read.
     */
    public static void assumeLoaded(@Nullable Boolean present) {
        assumed = present;
    }
}
