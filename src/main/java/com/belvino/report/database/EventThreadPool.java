/*
 * Keeps one lazily created, double-checked singleton that maps a service tag to a cached thread
 * pool. init registers a pool for a tag, and doExecute runs tasks only on tags that are already
 * registered.
 */
package com.belvino.report.database;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventThreadPool {

    private static volatile EventThreadPool instance;
    private HashMap<String, ExecutorService> services = new HashMap<>();

    private EventThreadPool() {

    }

    public static EventThreadPool getInstance() {
        if (instance == null) {
            synchronized (EventThreadPool.class) {
                if (instance == null) {
                    instance = new EventThreadPool();
                }
            }
        }
        return instance;
    }

    public void init(String serviceTag) {
        // Null or empty tags get no pool.
        if (serviceTag == null || serviceTag.isEmpty())
            return;

        // Later init calls with the same tag keep the first pool.
        if (!services.containsKey(serviceTag)) {
            services.put(serviceTag, Executors.newCachedThreadPool());
        }
    }

    public void doExecute(String serviceTag, Runnable r) {
        // Tasks for an unregistered tag are dropped without any error.
        if (services.containsKey(serviceTag)) {
            Objects.requireNonNull(services.get(serviceTag)).execute(r);
        }
    }
}
