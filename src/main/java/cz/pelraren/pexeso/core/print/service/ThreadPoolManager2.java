/*
 * Process-wide holder of one fixed thread pool sized at twenty threads per processor, so 4
 * processors give 80 threads.
 */
package cz.pelraren.pexeso.core.print.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager2 {

    private ExecutorService service;

    private static ThreadPoolManager2 manager = new ThreadPoolManager2();

    private ThreadPoolManager2() {
        int processors = Runtime.getRuntime().availableProcessors();
        int count = processors * 20;
        service = Executors.newFixedThreadPool(count);
    }

    public static ThreadPoolManager2 getInstance() {
        return manager;
    }
    /**
     * Ignores force and always replaces the shared instance with a new pool.
     */
    public static ThreadPoolManager2 getInstance(boolean force) {
        manager = new ThreadPoolManager2();
        return manager;
    }

    public void executeTask(Runnable r) {
        service.execute(r);
    }
}
