/*
 * Hands out one process-wide ThreadPoolProxy, created lazily under the class lock, so every caller
 * submits work to the same executor whatever sizes it passes later.
 */
package com.lanbetro.tv.Carcam.common.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared thread pool for background work such as socket writes.
 */
public class ThreadManager {
    private static ThreadPoolProxy poolProxy;

    /**
     * The shared pool; the sizes count only on the first call.
     */
    public static synchronized ThreadPoolProxy getInstance(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
        if (poolProxy == null) {
            poolProxy = new ThreadPoolProxy(corePoolSize, maximumPoolSize, keepAliveSeconds);
        }
        return poolProxy;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor executor;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveSeconds) {
            // With an unbounded LinkedBlockingQueue, tasks wait in the queue once corePoolSize
            // threads are busy, and the executor starts extra threads only when the queue refuses
            // a task, which this queue does only at Integer.MAX_VALUE entries.
            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }

        public void execute(Runnable task) {
            executor.execute(task);
        }
    }
}
