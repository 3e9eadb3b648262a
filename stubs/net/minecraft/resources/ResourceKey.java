// Stand-in for Minecraft's ResourceKey: plain, only what the mod calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/** A registry name plus an id; interned, so equal keys are the same object. */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registryName + "/" + location,
                k -> new ResourceKey<>(registryName, location));
    }

    /** create(registryKey, id) */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        return intern(registryKey.location, id);
    }

    /** Engine: the key naming a registry itself (e.g. minecraft:item). */
    public static <T> ResourceKey<Registry<T>> registryKey(ResourceLocation name) {
        return intern(ROOT, name);
    }

    /** location() */
    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
