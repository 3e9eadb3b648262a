// Stand-in for Minecraft's ListTag: plain, only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all share one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    /** Engine: the element type id (0 while empty). */
    public byte getElementType() { return list.isEmpty() ? 0 : type; }

    /** getCompound(i): the compound at i, or an empty one if out of range or not a compound. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private void check(Tag tag) {
        if (tag == null) throw new NullPointerException();
        if (!list.isEmpty() && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        type = tag.getId();
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public Tag set(int i, Tag tag) {
        // A one-element list may switch type here; Minecraft throws when the new tag's type
        // differs.
        if (list.size() > 1) check(tag); else type = tag.getId();
        return list.set(i, tag);
    }

    @Override public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public int size() { return list.size(); }

    @Override public byte getId() { return TAG_LIST; }

    @Override public String m_7916_() { return toString(); }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i == 0 ? "" : ",").append(list.get(i));
        return b.append(']').toString();
    }
}
