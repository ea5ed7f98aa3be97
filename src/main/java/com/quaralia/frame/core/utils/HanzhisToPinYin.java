package com.quaralia.frame.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 概述：汉字转拼音（小写，不带声调），非汉字原样保留
 */
public class HanzhisToPinYin {

	private static HanyuPinyinOutputFormat format() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	private static String convert(String text, boolean firstOnly) {
		StringBuilder sb = new StringBuilder();
		HanyuPinyinOutputFormat format = format();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 全拼，如"张三"得到"zhangsan" */
	public static String hanzi2pinyin(String text) {
		return convert(text, false);
	}

	/** 首字母，如"张三"得到"zs" */
	public static String cn2FirstSpell(String text) {
		return convert(text, true);
	}
}
