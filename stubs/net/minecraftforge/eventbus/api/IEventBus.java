// Stand-in for Forge's IEventBus: plain, only what the mod and the stand-in engine call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an instance its instance methods. */
    void register(Object target);

    /** A listener whose event type comes from the lambda / method reference itself. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** A listener for an explicit event type. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener);

    /** Dispatches to listeners by priority; returns true when the event ends cancelled. */
    boolean post(Event event);
}
