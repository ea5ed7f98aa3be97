package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 概述：异步任务，execute在新线程执行，结果带上任务标识what在主线程交给回调
 */
public abstract class EpointTask implements Runnable {

	private IEpointTaskCallback target;

	private int what;

	private Handler handler = new Handler(Looper.getMainLooper());

	public EpointTask(IEpointTaskCallback target, int what) {
		this.target = target;
		this.what = what;
	}

	public void startTask() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		EpointTaskResponse result = execute();
		final EpointTaskResponse response = result == null ? new EpointTaskResponse() : result;
		response.taskId = what;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.refresh(response);
				}
			}
		});
	}

	public abstract EpointTaskResponse execute();
}
