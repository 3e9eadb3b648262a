// Stand-in for Minecraft's ParticleTypes: plain, only the constants the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** Heart-like heal particle. */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("heart");
    /** Large smoke (smoke tell). */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("large_smoke");
    /** Portal-like blink trail. */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    /** Poof cloud (withdraw puff). */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("poof");
    /** End-rod glow (beacon rise/hover). */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
    /** Spark (beacon hover sparkle). */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");

    private ParticleTypes() {
    }
}
