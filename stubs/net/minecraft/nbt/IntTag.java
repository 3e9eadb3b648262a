// Stand-in for Minecraft's IntTag: plain, holds one int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) { this.value = value; }

    @Override public byte getId() { return TAG_INT; }

    @Override public Integer getAsNumber() { return value; }
}
