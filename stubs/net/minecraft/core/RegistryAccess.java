// Stand-in for Minecraft's RegistryAccess: opaque; the stand-in registries are global.
package net.minecraft.core;

public interface RegistryAccess {
    /** Engine: the one instance levels hand out. */
    RegistryAccess EMPTY = new RegistryAccess() {};
}
