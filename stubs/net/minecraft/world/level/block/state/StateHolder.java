// Stand-in for Minecraft's StateHolder: plain, only what the mod calls. States are canonical: one object per value set.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds a state's owner and its property values. Setting a value copies that map, changes one
 * entry and returns the state stored under the new map in the lookup StateDefinition shares, so a
 * state not built there has no map and setting a value on it throws a NullPointerException.
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Object> values;
    /** Every state of the owner by its value map; filled by StateDefinition. */
    Map<Map<Property<?>, Object>, S> all;

    protected StateHolder(O owner, Map<Property<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /** getValue(property). */
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) {
        Object value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    /** setValue(property, value): the canonical state with that one value changed. */
    public <T, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return all.get(changed);
    }

    /** hasProperty(property). */
    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            out.append('[');
            String sep = "";
            for (Map.Entry<Property<?>, Object> e : values.entrySet()) {
                out.append(sep).append(e.getKey().getName()).append('=').append(((Property) e.getKey()).getName(e.getValue()));
                sep = ",";
            }
            out.append(']');
        }
        return out.toString();
    }
}
