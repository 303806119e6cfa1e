/*
 * Runs submitted Runnables on one shared cached thread pool, which starts threads as needed and
 * reuses idle ones, so tasks may run at the same time and in any order.
 */
package com.braroto.cmf.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the CMF's background tasks on worker threads. */
public class TaskEngine {

    private static final TaskEngine INSTANCE = new TaskEngine();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskEngine getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
