// Stand-in for Minecraft's ParticleOptions: plain marker; particles are never drawn here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
