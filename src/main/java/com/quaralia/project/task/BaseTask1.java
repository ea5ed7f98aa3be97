/*
 * Base for one-shot requests: start runs the subclass's execute on a new thread, then posts its
 * result to the creating thread, where the callback's refresh receives it with the task ID.
 */
package com.quaralia.project.task;

import android.os.Handler;

/**
 * <基础异步任务>
 * 
 */
public abstract class BaseTask1 implements Runnable
{

    int taskId;

    BaseTaskCallBack1 callBack;

    /**
     * Binds to the constructing thread's Looper, so tasks must be created on a thread that has a
     * Looper.
     */
    Handler handler = new Handler();

    public BaseTask1(int taskId, BaseTaskCallBack1 callBack) {

        this.taskId = taskId;

        this.callBack = callBack;

    }

    /**
     * 启动线程
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * 执行请求，返回结果交给回调
     */
    public abstract Object execute();

    /**
     * 线程执行
     */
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

    /**
     * 回调接口
     * 
     */
    public interface BaseTaskCallBack1
    {

        abstract void refresh(int taskId, Object response);

    }

}
