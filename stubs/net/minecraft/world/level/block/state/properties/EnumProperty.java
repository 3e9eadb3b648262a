// Stand-in for Minecraft's EnumProperty: plain, only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {

    protected EnumProperty(String name, List<T> values) {
        super(name, values);
    }

    /** create(name, enumClass): a property over every constant of the enum. */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, List.of(type.getEnumConstants()));
    }

    @Override
    public String getName(T value) {
        return value.m_7912_();
    }
}
