/*
 * Runs execute() on a new background thread, then posts its result to the thread that constructed
 * the task, where the callback receives it with the task id.
 */
package com.quaralia.project.task;

import android.os.Handler;

@Deprecated
public abstract class BaseTask implements Runnable {

    int taskId;

    BaseTaskCallBack callBack;

    public BaseTask(int taskId, BaseTaskCallBack callBack) {
        this.taskId = taskId;
        this.callBack = callBack;
    }

    /**
     * Initialized during construction, so it binds to the constructing thread's Looper; that
     * thread must have one.
     */
    Handler handler = new Handler();

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        final Object response = execute();
        handler.post(new Runnable() {

            @Override
            public void run() {
                callBack.refresh(taskId, response);
            }
        });
    }

    public abstract Object execute();

    public interface BaseTaskCallBack {
        void refresh(int taskID, Object response);
    }

}
