package com.quaralia.frame.core.task;

/**
 * 概述：EpointTask的返回结果
 */
public class EpointTaskResponse {
	/** 任务标识（EpointTask的what） */
	public int taskId;

	public Object responseObject;
}
