// Stand-in for Minecraft's Registry: plain, only what the mod and the stand-in engine call.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** An id <-> object map (the one implementation is net.minecraftforge.registries.ForgeRegistry). */
public interface Registry<T> extends Iterable<T> {
    /** get(id): the object, or the default (DefaultedRegistry) / null when absent. */
    T m_7745_(ResourceLocation id);

    /** getKey(value): its id, or null. */
    ResourceLocation m_7981_(T value);

    /** Engine: adds an entry (vanilla stand-ins call this from their static init, e.g. minecraft:stone). */
    void register(ResourceLocation id, T value);
}
