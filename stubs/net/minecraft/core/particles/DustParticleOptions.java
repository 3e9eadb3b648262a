// Stand-in for Minecraft's DustParticleOptions: plain, only what the mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** A coloured dust particle of the given scale. */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return "minecraft:dust " + color + " " + scale;
    }
}
