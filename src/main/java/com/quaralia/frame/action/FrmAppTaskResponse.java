/*
 * Adds an integer status code and a text description to the base task response.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.task.EpointTaskResponse;

/**
 * 概述：业务任务返回结果，taskcode 1 成功，-2 服务端返回失败（description为原因），0 未知
 */
public class FrmAppTaskResponse extends EpointTaskResponse {
	public int taskcode;

	public String description;
}
