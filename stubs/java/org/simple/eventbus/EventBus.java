/** Stand-in for the AndroidEventBus class EventBus (not served by any registry): only the members this app calls. */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers an event to every registered method annotated with {@link Subscriber} whose tag equals the post tag and
 * whose single parameter (primitives boxed) accepts the event, always on the main thread.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) {
                return;
            }
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("java.")
                && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                Class<?>[] params = m.getParameterTypes();
                // An overridden subscriber in a superclass is skipped: invoking the subclass one suffices.
                if (annotation == null || params.length != 1 || !seen.add(m.getName() + params[0].getName())) {
                    continue;
                }
                m.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, m, box(params[0]), annotation.tag()));
            }
        }
    }

    public void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(final Object event, String tag) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(tag) || !s.type.isInstance(event)) {
                continue;
            }
            if (onMain) {
                s.deliver(event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The subscriber may have unregistered while the event was queued.
                        if (subscriptions.contains(s)) {
                            s.deliver(event);
                        }
                    }
                });
            }
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        return type == short.class ? Short.class : Void.class;
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final Class<?> type;
        final String tag;

        Subscription(Object target, Method method, Class<?> type, String tag) {
            this.target = target;
            this.method = method;
            this.type = type;
            this.tag = tag;
        }

        /**
         * A subscriber's exception is rethrown here, unwrapped when it is a RuntimeException or
         * Error, either into the caller of post or into the main looper's runnable.
         * AndroidEventBus's handler instead catches the invocation failure and only prints its
         * stack trace.
         */
        void deliver(Object event) {
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
