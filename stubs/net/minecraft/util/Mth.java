// Stand-in for Minecraft's Mth: plain, only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** clamp(value, min, max) for doubles */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** sin (radians) */
    public static float m_14031_(float r) { return (float) Math.sin(r); }

    /** clamp(value, min, max) for floats */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** clamp(value, min, max) for ints */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** floor to int */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** lerp(delta, a, b) for doubles */
    public static double m_14139_(double delta, double a, double b) { return a + delta * (b - a); }

    /** lerp(delta, a, b) for floats */
    public static float m_14179_(float delta, float a, float b) { return a + delta * (b - a); }

    /** nextInt(random, min, max): uniform in [min, max], min when max <= min. */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min >= max ? min : random.m_188503_(max - min + 1) + min;
    }
}
