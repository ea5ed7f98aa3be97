/*
 * Result callback pair: onSuccess receives the task's value, onFailed the error.
 */
package com.quaralia.core.util.easythread;

/**
 * 异步任务的结果回调，在主线程调用
 */
public interface AsyncCallback<T> {
    void onSuccess(T t);

    void onFailed(Throwable throwable);
}
