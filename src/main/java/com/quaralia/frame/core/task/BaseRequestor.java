package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 概述：异步请求，execute在新线程执行，结果在主线程交给refreshHandler
 */
public abstract class BaseRequestor implements Runnable {

	public RefreshHandler refreshHandler;

	private Handler handler = new Handler(Looper.getMainLooper());

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		final Object result = execute();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (refreshHandler != null) {
					refreshHandler.refresh(result);
				}
			}
		});
	}

	public abstract Object execute();

	public interface RefreshHandler {
		void refresh(Object obj);
	}
}
