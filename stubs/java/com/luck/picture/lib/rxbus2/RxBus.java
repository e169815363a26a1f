/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.rxbus2.RxBus): a small event bus. register
 * finds the object's public @Subscribe methods with one argument; post hands the event to every
 * registered method whose argument type accepts it, on the main thread (directly when posted
 * there, otherwise through the main looper).
 */
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RxBus {

    private static volatile RxBus defaultInstance;

    private final Map<Object, List<Method>> subscriptions = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscriptions.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.remove(subscriber);
    }

    public void post(final Object event) {
        final List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscriptions.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (final Object[] target : targets) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invoke(target[0], (Method) target[1], event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(target[0], (Method) target[1], event);
                    }
                });
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        // a subscriber unregistered meanwhile gets nothing more
        if (!isRegistered(subscriber)) {
            return;
        }
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
