/*
 * Process-wide singleton around a fixed pool of 10 threads. executor hands each Runnable to the
 * pool; when all 10 threads are busy, extra tasks wait in the pool's unbounded queue.
 */
package com.xh.dict.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述：自定义线程池 <br>
 */

public class Task {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static Task instance = new Task();
    private ExecutorService service;

    private Task() {
        service = Executors.newFixedThreadPool(10);
    }

    public static Task getInstance() {
        return instance;
    }

    public void executor(Runnable runnable) {
        service.execute(runnable);
    }

}
