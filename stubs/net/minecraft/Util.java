// Stand-in for Minecraft's Util: plain, only what the mod calls.
package net.minecraft;

/**
 * Time here moves only with host ticks, unlike Minecraft, where getMillis reads the system clock.
 */
public final class Util {
    private Util() {}

    /** Engine: the host's clock; it moves only when the host runs a client tick (50 ms each). */
    private static long millis;

    /** getMillis: monotonic milliseconds (the host's clock). */
    public static long m_137550_() { return millis; }

    /** Engine: one client tick has passed. */
    public static void clientTicked() { millis += 50L; }
}
