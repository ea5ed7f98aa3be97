/*
 * Runs a Callable on a new thread for each start call and posts the outcome to the main looper, so
 * both callback methods run on the main thread. Calls are independent; the handler is the only
 * shared state.
 */
package com.quaralia.core.util.task;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.core.util.easythread.AsyncCallback;

import java.util.concurrent.Callable;

/**
 * 在后台线程执行任务，结果回到主线程交给 AsyncCallback
 */
public class FrmAsynTask {
    /**
     * Bound to the main looper, so callbacks reach the UI thread whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 任务抛出异常或返回的不是回调要的类型（如什么也没返回）时走 onFailed
     */
    @SuppressWarnings("unchecked")
    public <T> void start(final Callable<Object> task, final AsyncCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = task.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null result goes to onFailed as a ClassCastException and never
                                // reaches onSuccess.
                                if (result == null) throw new ClassCastException("result is null");
                                // The cast is unchecked. A wrong type surfaces as a
                                // ClassCastException when the callback's typed onSuccess receives
                                // it, and that exception is caught below and passed to onFailed.
                                callback.onSuccess((T) result);
                            } catch (ClassCastException e) {
                                callback.onFailed(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }
}
