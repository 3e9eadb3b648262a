// Stand-in for Minecraft's Container: plain marker (the mod calls no member through this type).
package net.minecraft.world;

/**
 * Minecraft's declares slot methods; this one declares none.
 */
public interface Container {
}
