// Stand-in for Forge's EventBus: a plain in-process bus (priorities, cancellation, receiveCanceled, generic filter).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** eventType null = taken from the lambda at dispatch; genericType null = any. */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericType,
                            Consumer<Event> consumer, Set<Class<?>> notMine) {
    }

    private void add(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericType, Consumer<Event> consumer) {
        listeners.add(new Listener(priority, receiveCanceled, eventType, genericType, consumer, ConcurrentHashMap.newKeySet()));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            Type generic = null;
            if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                    && m.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
                Type arg = p.getActualTypeArguments()[0];
                generic = arg instanceof ParameterizedType ap ? ap.getRawType() : arg;
            }
            Object receiver = isClass ? null : target;
            add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], generic, event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type is not worked out from the lambda when the listener is added, as Forge
        // does. Instead the listener is offered each posted event, and dispatchUntyped learns
        // which classes it rejects.
        add(EventPriority.NORMAL, false, null, null, (Consumer<Event>) listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener) {
        add(priority, receiveCanceled, eventType, null, (Consumer<Event>) listener);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(Listener::priority));
        for (Listener l : sorted) {
            if (l.eventType != null && !l.eventType.isInstance(event)) continue;
            if (l.genericType != null && !(event instanceof GenericEvent<?> g && l.genericType.equals(g.getGenericType()))) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.eventType != null) {
                l.consumer.accept(event);
            } else if (!l.notMine.contains(event.getClass())) {
                dispatchUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    /** A lambda's event type is unknown: a ClassCastException raised right at the call means "not this type". */
    private void dispatchUntyped(Listener l, Event event) {
        try {
            l.consumer.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length > 0 && trace[0].getClassName().equals(EventBus.class.getName())
                    && trace[0].getMethodName().equals("dispatchUntyped")) {
                l.notMine.add(event.getClass());
            } else {
                throw e;
            }
        }
    }
}
