package com.quaralia.frame.core.security;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 概述：接口校验令牌
 */
public class EncryptUtil {

	/**
	 * 令牌：用户名$MD5(用户名+密钥+当天日期yyyyMMdd)，当天有效
	 */
	public static String getToken(String user, String secret) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return user + "$" + MDUtil.md5(user + secret + day);
	}
}
