// Stand-in for Minecraft 1.20.1 (net.minecraft.core.HolderSet): a plain list of holders.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<>() {
            @Override
            public int m_203632_() {
                return list.size();
            }

            @Override
            public Iterator<Holder<T>> iterator() {
                return list.iterator();
            }
        };
    }

    int m_203632_();
}
