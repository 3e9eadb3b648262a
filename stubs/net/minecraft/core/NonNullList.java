// Stand-in for Minecraft's NonNullList: plain, only what the mod and the stand-in engine call.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list that holds no nulls; sized lists refill with their default on clear. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** Engine: an empty growable list. */
    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    /** Engine: a fixed-size list filled with the default. */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        // Sized lists can grow or shrink here; in Minecraft add and remove throw on them.
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), defaultValue);
    }

    @Override public E get(int i) { return list.get(i); }

    @Override public E set(int i, E e) {
        if (e == null) throw new NullPointerException();
        return list.set(i, e);
    }

    @Override public void add(int i, E e) {
        if (e == null) throw new NullPointerException();
        list.add(i, e);
    }

    @Override public E remove(int i) { return list.remove(i); }

    @Override public int size() { return list.size(); }

    @Override public void clear() {
        if (defaultValue == null) list.clear();
        else Collections.fill(list, defaultValue);
    }
}
