// Stand-in for Minecraft's RandomSource: plain, only what the mod calls.
package net.minecraft.util;

import java.util.Random;

/** A seeded, repeatable random source (java.util.Random underneath). */
public interface RandomSource {
    /** create(seed): the same seed gives the same sequence. */
    static RandomSource m_216335_(long seed) { return new Simple(seed); }

    /** nextBoolean */
    boolean m_188499_();

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextInt(bound) in [0, bound) */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    final class Simple implements RandomSource {
        private final Random random;

        Simple(long seed) { this.random = new Random(seed); }

        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public long m_188505_() { return random.nextLong(); }
    }
}
