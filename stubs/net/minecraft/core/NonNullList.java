// Stand-in for Minecraft 1.20.1 (net.minecraft.core.NonNullList): only what this mod calls, kept plain.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    protected NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, defaultValue);
        // Growable here: Minecraft backs a sized list with Arrays.asList, so add and remove throw
        // there, and a null default is rejected.
        return new NonNullList<>(new ArrayList<>((List<E>) Arrays.asList(values)), defaultValue);
    }

    @Override
    public E get(int i) {
        return list.get(i);
    }

    @Override
    public E set(int i, E value) {
        return list.set(i, java.util.Objects.requireNonNull(value));
    }

    @Override
    public void add(int i, E value) {
        list.add(i, java.util.Objects.requireNonNull(value));
    }

    @Override
    public E remove(int i) {
        return list.remove(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        if (defaultValue == null) {
            list.clear();
        } else {
            for (int i = 0; i < list.size(); i++) list.set(i, defaultValue);
        }
    }
}
