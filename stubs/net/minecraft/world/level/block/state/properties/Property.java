// Stand-in for Minecraft's Property: plain, only what the mod and the state machinery need.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Identity equality here; Minecraft compares name and value class.
 */
public abstract class Property<T> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    /** All values this property can take, in order; the first is the default. */
    public List<T> getPossibleValues() {
        return values;
    }

    /** The text of one value, as shown in a block state's string. */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
