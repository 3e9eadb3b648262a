// Stand-in for Minecraft's EntityDataAccessor: plain, only what the mod calls.
package net.minecraft.network.syncher;

/** Key of one synced entry: its id within the entity class chain. */
public class EntityDataAccessor<T> {
    private final int id;

    /**
     * Minecraft's also holds a serializer.
     */
    public EntityDataAccessor(int id) {
        this.id = id;
    }

    /** getId */
    public int m_135015_() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }

    @Override
    public int hashCode() { return id; }
}
