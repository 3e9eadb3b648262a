// Stand-in for Forge's IForgeRegistry: plain, only what the mod and the stand-in engine call.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    boolean containsKey(ResourceLocation id);

    @Nullable V getValue(ResourceLocation id);

    @Nullable ResourceLocation getKey(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    /** Adds an entry; throws if the id is taken. */
    void register(ResourceLocation id, V value);
}
