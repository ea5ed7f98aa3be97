package com.quaralia.frame.core.task;

/**
 * 概述：基础异步任务，execute在新线程执行，结果在创建任务的线程（主线程）交给BaseTaskCallBack。
 * 与com.quaralia.project.task.BaseTask是同一个任务，这里沿用它的实现。
 */
@SuppressWarnings("deprecation")
public abstract class BaseTask extends com.quaralia.project.task.BaseTask {

	public BaseTask(int taskId, BaseTaskCallBack callBack) {
		super(taskId, callBack);
	}

	public interface BaseTaskCallBack extends com.quaralia.project.task.BaseTask.BaseTaskCallBack {
	}
}
