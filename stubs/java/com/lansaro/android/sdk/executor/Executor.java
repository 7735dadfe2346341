/*
 * Plain stand-in of the Simpl pay-later SDK's background executor (billing): Simpl's servers are a host
 * these machines lack. Runs tasks one after another on a background thread.
 */
package com.lansaro.android.sdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Executor {

    private static final Executor INSTANCE = new Executor();

    private final ExecutorService service = Executors.newSingleThreadExecutor();

    public static Executor get() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        service.execute(task);
    }
}
