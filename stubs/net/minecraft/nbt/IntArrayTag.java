// Stand-in for Minecraft's IntArrayTag: plain, holds an int[].
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Unlike Minecraft's IntArrayTag, which is a list of IntTag elements, this stub is no list.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    /** Engine: the live array. */
    public int[] getAsIntArray() { return data; }

    @Override public byte getId() { return TAG_INT_ARRAY; }

    @Override public String m_7916_() { return toString(); }

    @Override public Tag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
