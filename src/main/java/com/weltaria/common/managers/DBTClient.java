/*
 * Resolves each manager interface to one instance, built on first request and cached for every
 * later getManager call. create tries a registered class name, then the interface name with Imp,
 * then with Test. It takes the first that loads, implements the interface and has a no-argument
 * constructor, and otherwise builds a proxy that ignores every call. registerManager may run at
 * any time, since it drops the cached instance. Both maps are used only inside methods locked on
 * the class.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one implementation per manager interface: the class registered for it, else the
 * tree's own by name (&lt;Name&gt;Imp, then the &lt;Name&gt;Test module), else a no-op that answers
 * every call with an empty value. Never returns null.
 */
public class DBTClient {
    private static final String TAG = "DBT-DBTClient";
    /**
     * Maps an interface to the implementation class name set by registerManager; it is consulted
     * only when an instance is first built.
     */
    private static final Map<Class<?>, String> registered = new HashMap<>();
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    public static synchronized void registerManager(Class<?> cls, String implClassName) {
        registered.put(cls, implClassName);
        // Dropping the cached instance makes the next getManager build the newly registered class
        // instead of returning the old one.
        managers.remove(cls);
    }

    public static synchronized <T> T getManager(Class<T> cls) {
        Object manager = managers.get(cls);
        if (manager == null) {
            manager = create(cls);
            managers.put(cls, manager);
        }
        return cls.cast(manager);
    }

    private static Object create(Class<?> cls) {
        String name = cls.getName();
        // Example: for BuglyManager with nothing registered, the names tried are BuglyManagerImp
        // and then BuglyManagerTest in the same package; the null first entry is skipped.
        String[] candidates = {registered.get(cls), name + "Imp", name + "Test"};
        for (String candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            try {
                Class<?> impl = Class.forName(candidate);
                // A class that loads but doesn't implement the interface is passed over, which
                // keeps cls.cast in getManager from failing.
                if (cls.isAssignableFrom(impl)) {
                    return impl.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // not in this build; try the next
            }
        }
        DBTLogger.LogD(TAG, "no implementation of " + name + ", calls are ignored");
        // The proxy is cached like any other instance, so every later request for this interface
        // gets the same do-nothing object.
        return Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            if (method.getDeclaringClass() == Object.class) {
                // equals is identity, hashCode is the identity hash, and toString names the
                // interface, so the proxy behaves in maps and logs.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name + "(no-op)";
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == String.class) {
                return "";
            }
            // The proxy's answer is unboxed into the declared return type, so primitives need a
            // zero in the matching box: null would throw, and long, float and double each get
            // their own.
            if (type.isPrimitive() && type != void.class) {
                return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d : (Object) 0;
            }
            return null;
        });
    }
}
