// Stand-in for Minecraft's SynchedEntityData: plain, only what the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** Per-entity typed value store; ids are handed out per class, after those of its superclasses. */
public class SynchedEntityData {
    /**
     * Unlike Minecraft, which throws once an id passes 254, ids here have no upper bound.
     */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next free id for this class (continuing after its superclasses' ids). */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz,
            EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id);
    }

    /** get: the current value; throws if the entry was never defined. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalStateException("Unknown data id " + key.m_135015_() + " for " + entity.getClass().getName());
        }
        return (T) values.get(key.m_135015_());
    }

    /** define: give the entry its default; an id may be defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate data id " + key.m_135015_() + " for " + entity.getClass().getName());
        }
        values.put(key.m_135015_(), value);
    }

    /** set: replace the value of a defined entry. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalStateException("Unknown data id " + key.m_135015_() + " for " + entity.getClass().getName());
        }
        // Minecraft also tells the entity of the change and marks it for syncing; this stub only
        // stores it.
        values.put(key.m_135015_(), value);
    }
}
