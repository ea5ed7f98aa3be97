/*
 * Extracts text by plain string search, not XML parsing. A tag must appear exactly as <tag>, with
 * no attributes or spaces, and only the first match counts.
 */
package com.quaralia.frame.core.String;

/**
 * 概述：字符串工具
 */
public class StringHelp {

	/**
	 * 取xml中第一个tag节点的内容（不含节点本身），没有时返回""
	 */
	public static String getXMLAtt(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		String start = "<" + tag + ">";
		String end = "</" + tag + ">";
		int s = xml.indexOf(start);
		if (s == -1) {
			return "";
		}
		// The end tag is searched only after the start tag. For "<a>x</a>" and tag "a", the start
		// is 0, the content begins at 3 and the end tag is at 4, giving "x". Nested tags of the
		// same name stop at the first closing tag.
		int e = xml.indexOf(end, s + start.length());
		if (e == -1) {
			return "";
		}
		return xml.substring(s + start.length(), e);
	}

	/**
	 * 取xml中第一个tag节点（含节点本身），没有时返回""
	 */
	public static String getXMLAttOut(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		String start = "<" + tag + ">";
		String end = "</" + tag + ">";
		int s = xml.indexOf(start);
		if (s == -1) {
			return "";
		}
		int e = xml.indexOf(end, s + start.length());
		if (e == -1) {
			return "";
		}
		// Extends to e plus the end tag length, so the same input returns the whole "<a>x</a>".
		return xml.substring(s, e + end.length());
	}

	/**
	 * 同getXMLAttOut
	 */
	public static String getAttOut(String xml, String tag) {
		return getXMLAttOut(xml, tag);
	}

	/**
	 * 只保留字符串中的数字
	 */
	public static String getNumberOnly(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Keeps only ASCII digits, so "a1-2b3" becomes "123".
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
