// Stand-in for Architectury (dev.architectury.event.Event): a list of listeners and an invoker that calls them, kept plain.
package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * No unregister or isRegistered here, unlike Architectury's Event.
     */
    public void register(T listener) {
        listeners.add(listener);
    }
}
