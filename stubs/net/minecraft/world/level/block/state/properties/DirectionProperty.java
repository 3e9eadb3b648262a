// Stand-in for Minecraft's DirectionProperty: plain, only what the mod and its blocks need.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {

    private DirectionProperty(String name, List<Direction> values) {
        super(name, values);
    }

    /** A direction property over the given directions. */
    public static DirectionProperty create(String name, Direction... values) {
        return new DirectionProperty(name, List.of(values));
    }
}
