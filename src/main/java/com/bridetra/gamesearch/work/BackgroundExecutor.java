package com.bridetra.gamesearch.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs small tasks off the main thread, one after another in the order given.
 */
public class BackgroundExecutor {
    /**
     * One thread: tasks never overlap, and a slow task delays every later one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
