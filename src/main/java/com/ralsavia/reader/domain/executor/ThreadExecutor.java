package com.ralsavia.reader.domain.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background executor the use cases, the configuration manager and the API client run their work on.
 */
public class ThreadExecutor implements Executor {

    /**
     * A cached pool: idle threads are reused and new ones are created without limit, so tasks
     * never wait in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
