// Stand-in for Minecraft's StringTag: plain, only what the mod calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        this.value = value;
    }

    /** valueOf(s) */
    public static StringTag m_129297_(String s) { return new StringTag(s); }

    @Override public byte getId() { return TAG_STRING; }

    @Override public String m_7916_() { return value; }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    /**
     * Only double quotes are escaped here, unlike Minecraft, which also escapes backslashes.
     */
    @Override public String toString() { return '"' + value.replace("\"", "\\\"") + '"'; }
}
