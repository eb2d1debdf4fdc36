package com.brinozo.conmoncore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ThreadUtils {

    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on an IO thread; its one outcome is delivered on the main thread.
     */
    public static <T> void executeByIo(Task<T> task) {
        IO.execute(task);
    }

    public abstract static class Task<T> implements Runnable {

        private final AtomicBoolean mDone = new AtomicBoolean();

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        /**
         * Ends the task with onCancel, unless it has already ended; its result is then dropped.
         */
        public void cancel() {
            if (mDone.compareAndSet(false, true)) {
                MAIN.post(this::onCancel);
            }
        }

        @Override
        public void run() {
            try {
                T result = doInBackground();
                if (mDone.compareAndSet(false, true)) {
                    MAIN.post(() -> onSuccess(result));
                }
            } catch (Throwable t) {
                if (mDone.compareAndSet(false, true)) {
                    MAIN.post(() -> onFail(t));
                }
            }
        }
    }
}
