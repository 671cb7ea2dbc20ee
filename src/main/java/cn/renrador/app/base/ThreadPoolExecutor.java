/*
 * Static wrapper around one cached pool: idle threads are reused, and new ones are created as
 * needed, with no upper bound.
 */
package cn.renrador.app.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's pool for work that must leave the main thread.
 */
public class ThreadPoolExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
