// Stand-in for Minecraft's ByteTag: plain, holds one byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) { this.value = value; }

    @Override public byte getId() { return TAG_BYTE; }

    @Override public Byte getAsNumber() { return value; }
}
