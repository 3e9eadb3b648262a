// Stand-in for Minecraft's StateDefinition: plain, only what the mod calls. Builds every combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds one state for every combination of the added properties' values, in insertion order, so
 * any() gives each property's first value, and gives every state the same lookup map from value
 * map to state. Unlike Minecraft's builder, create takes no default-state function, and add does
 * not check property names against the game's allowed-name pattern.
 */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final List<S> states;

    private StateDefinition(List<S> states) {
        this.states = states;
    }

    /** any(): the first state, each property at its first value. */
    public S m_61090_() {
        return states.get(0);
    }

    /** Makes one state from its owner and value map. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Object> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add(properties...). */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> p : added) {
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName())))
                    throw new IllegalArgumentException(owner + " has property " + p.getName() + " twice");
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            List<Map<Property<?>, Object>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties) {
                List<Map<Property<?>, Object>> next = new ArrayList<>();
                for (Map<Property<?>, Object> combo : combos) {
                    for (Object value : p.getPossibleValues()) {
                        Map<Property<?>, Object> m = new LinkedHashMap<>(combo);
                        m.put(p, value);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<Property<?>, Object>, S> all = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Object> combo : combos) {
                S state = factory.create(owner, Collections.unmodifiableMap(combo));
                state.all = all;
                all.put(combo, state);
                states.add(state);
            }
            return new StateDefinition<>(List.copyOf(states));
        }
    }
}
