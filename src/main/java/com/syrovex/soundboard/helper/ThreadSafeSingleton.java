/*
 * Builds each instance reflectively on first request and caches it in one static map keyed by
 * class, so every later call for that class returns the cached object.
 */
package com.syrovex.soundboard.helper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per class, created on first request through its private no-argument
 * constructor; threads asking at once get the same instance.
 */
public abstract class ThreadSafeSingleton<T> {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    /**
     * Synchronized on the class because the HashMap itself is not thread-safe.
     */
    protected static synchronized <T> T getInstance(Class<T> pClass) {
        Object instance = INSTANCES.get(pClass);
        if (instance == null) {
            try {
                Constructor<T> constructor = pClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // Nothing is cached on failure, so a later call tries again.
                throw new IllegalStateException("Cannot create " + pClass.getName(), e);
            }
            INSTANCES.put(pClass, instance);
        }
        return pClass.cast(instance);
    }
}
