// Stand-in for Minecraft's LongTag: plain, holds one long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) { this.value = value; }

    @Override public byte getId() { return TAG_LONG; }

    @Override public Long getAsNumber() { return value; }
}
