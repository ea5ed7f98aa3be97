package com.quaralia.project.utils;

/**
 * 返回请求结果的监听器
 *
 */
public interface ResultListener {
	/**
	 * 返回结果
	 * @param flag 标识是否成功
	 * @param msg 说明信息
	 */
	public void onResult(boolean flag, String msg);
}
