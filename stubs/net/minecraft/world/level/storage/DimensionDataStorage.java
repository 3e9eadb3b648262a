// Stand-in for Minecraft's DimensionDataStorage: plain, keeps one SavedData per name for the server's lifetime.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /** What save() wrote, per name: the stand-in for the data files on disk. */
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** computeIfAbsent(loader, factory, name): the cached data, else loaded from saved data, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? loader.apply(tag.m_6426_()) : factory.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Engine: write every dirty data to the saved store. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }

    /** Engine: forget the live instances, so the next lookup loads from what save() wrote (a server restart). */
    public void unloadAll() {
        cache.clear();
    }
}
