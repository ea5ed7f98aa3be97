package com.quaralia.frame.core.task;

/**
 * 概述：EpointTask的回调，在主线程执行
 */
public interface IEpointTaskCallback {
	void refresh(EpointTaskResponse epointTaskResponse);
}
