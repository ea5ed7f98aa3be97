package com.quaralia.frame.core.security;

import java.security.MessageDigest;

/**
 * 概述：摘要工具
 */
public class MDUtil {

	/** 密码摘要：UTF-8字节的MD5，32位小写十六进制 */
	public static String authPassword(String password) {
		return md5(password);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
