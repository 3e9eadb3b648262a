// Stand-in for Minecraft's DoubleTag: plain, holds one double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) { this.value = value; }

    @Override public byte getId() { return TAG_DOUBLE; }

    @Override public Double getAsNumber() { return value; }
}
