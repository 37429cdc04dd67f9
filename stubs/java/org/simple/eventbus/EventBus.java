// Stand-in for AndroidEventBus's org.simple.eventbus.EventBus: one process-wide bus that hands each
// posted event, on the main thread, to the @Subcriber methods of the registered objects whose one
// parameter type accepts it.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class EventBus {

    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    /** One registered method of one subscriber; the subscriber is held weakly. */
    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Subscribes every @Subcriber method with one parameter of the object's class and its superclasses. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            if (isRegistered(subscriber)) {
                return;
            }
            Set<String> seen = new HashSet<>();
            for (Class<?> c = subscriber.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (!m.isAnnotationPresent(Subcriber.class) || m.getParameterTypes().length != 1) {
                        continue;
                    }
                    // a method overridden in a subclass is called once, through the subclass
                    if (!seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName() + ")")) {
                        continue;
                    }
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m));
                }
            }
        }
    }

    /** Drops every subscription of the object; harmless for an object that never registered. */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            Iterator<Subscription> it = subscriptions.iterator();
            while (it.hasNext()) {
                Object o = it.next().subscriber.get();
                if (o == null || o == subscriber) {
                    it.remove();
                }
            }
        }
    }

    /** Delivers at once on the main thread; from another thread, through the main Looper. */
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Subscription> snapshot;
        synchronized (subscriptions) {
            snapshot = new ArrayList<>(subscriptions);
        }
        for (Subscription s : snapshot) {
            if (!s.eventType.isAssignableFrom(event.getClass())) {
                continue;
            }
            Object subscriber = s.subscriber.get();
            synchronized (subscriptions) {
                // a handler earlier in this delivery may have unregistered it
                if (subscriber == null || !subscriptions.contains(s)) {
                    continue;
                }
            }
            try {
                s.method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "subscriber " + s.method + " failed on " + event, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + s.method, e);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber.get() == subscriber) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPlatform(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
