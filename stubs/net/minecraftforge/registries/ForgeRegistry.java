// Stand-in for Forge's ForgeRegistry: the one registry implementation (id <-> object), one per registry key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, DefaultedRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Engine: the registry for a key, created on first use; item and block answer minecraft:air, entity_type minecraft:pig for unknown ids. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key, k -> {
            String name = key.m_135782_().m_135815_();
            String def = name.equals("item") || name.equals("block") ? "air" : name.equals("entity_type") ? "pig" : null;
            return new ForgeRegistry<>((ResourceKey<Registry<V>>) key, def == null ? null : new ResourceLocation(def));
        });
    }

    /** Engine: every registry key created so far, in creation order. */
    public static synchronized Set<ResourceKey<?>> keys() { return Set.copyOf(ALL.keySet()); }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override public synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    /**
     * Unlike Forge, where a defaulted registry answers its default entry here, an unknown id gives
     * null even for items and blocks; only the lookup below falls back, so an item registry finds
     * minecraft:air only if air was registered.
     */
    @Override @Nullable public V getValue(ResourceLocation id) { return byId.get(id); }

    @Override @Nullable public ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byId.values()); }

    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override public V m_7745_(ResourceLocation id) {
        V v = byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    @Override public ResourceLocation m_7981_(V value) { return byValue.get(value); }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
