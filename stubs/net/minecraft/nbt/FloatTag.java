// Stand-in for Minecraft's FloatTag: plain, holds one float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) { this.value = value; }

    @Override public byte getId() { return TAG_FLOAT; }

    @Override public Float getAsNumber() { return value; }
}
