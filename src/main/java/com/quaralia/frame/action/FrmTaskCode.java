/*
 * Task result codes with Chinese labels: getDescription maps 1, -1, -2 and -3 to success, timeout,
 * interface error and request failure, and returns an empty string for any other code.
 */
package com.quaralia.frame.action;

public class FrmTaskCode {
	/**
	 * 成功
	 */
	public final static int NET_SUCCESS = 1;
	/**
	 * 网络超时
	 */
	public final static int NET_TIMEOUT = -1;
	/**
	 * 请求接口错误
	 */
	public final static int NET_INTERFACE_ERROR = -2;
	/**
	 * 请求失败
	 */
	public final static int NET_REQUEST_FAILURE = -3;

	public static String getDescription(int taskCode) {
		String description = "";
		switch (taskCode) {
		case NET_SUCCESS:
			description = "成功";
			break;
		case NET_TIMEOUT: {
			description = "网络超时";
			break;

		}
		case NET_INTERFACE_ERROR: {
			description = "请求接口错误";
			break;
		}
		case NET_REQUEST_FAILURE: {
			description = "请求失败";
			break;
		}
		}
		return description;
	}
}
