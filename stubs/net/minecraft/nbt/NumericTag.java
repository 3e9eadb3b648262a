// Stand-in for Minecraft's NumericTag: plain, the shared base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** Engine: the value as a Number. */
    public abstract Number getAsNumber();

    /**
     * Unlike Minecraft, no type suffix letter.
     */
    @Override public String m_7916_() { return String.valueOf(getAsNumber()); }

    @Override public Tag m_6426_() { return this; }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }

    @Override public String toString() { return m_7916_(); }
}
