/*
 * Static string helpers with no shared state, covering validation, digit extraction, hex
 * conversion, number coercion, URL-encoding, padding and JSON pretty-printing. Several of them
 * catch their own exceptions and return a fallback, so callers receive "", 0, a default value or
 * the input instead of an exception.
 */
package com.quaralia.project.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StringUtil{

	/**
	 * 正则表达式验证字符串是否为数字
	 * @param str
	 * @return
	 */
	 public static boolean isInteger(String str) {   
	        if(str == null)
                return false;   
	        // The digit group uses +, so at least one digit is required after an optional sign.
	        Pattern pattern = Pattern.compile("^[-+]?[0-9]+");
	        // matches() needs the whole string to fit the pattern: "-12" gives true, while "+",
	        // "1.5" and "" give false.
	        return pattern.matcher(str).matches();
	 }  

	/**
	 * 取得字符串中的数字
	 *
	 * @param str
	 * @return
	 */
	public static String getNumberOnly(String str) {
		if (str == null)
			return "";
		char ce[] = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (char i : ce) {
			// Character.isDigit also accepts non-ASCII Unicode digits; "a1b2" gives "12".
			if (Character.isDigit(i))
				sb.append(i);
		}
		return sb.toString();
	}

	public static String get2AttMid(String str,String att1,String att2) {
		String res="";
		try {
			// Takes the text after the first att1 up to the first att2: "x[ab]y" with "[" and "]"
			// gives "ab". A missing or earlier att2 throws, so "" is returned.
			res=str.substring(str.indexOf(att1)+att1.length(), str.indexOf(att2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	  /**
     * 删除某后缀
     * @param str
     * @param cut
     * @return
     */
    public static String cutLastSymbol(String str,String cut){
        if(str !=null && cut != null){
            if (str.endsWith(cut)) {
              // Removes a single trailing occurrence only: "a,," with "," gives "a,".
              return  str.substring(0, str.length() - cut.length());
            }
        }
        
        return str;
    }

    /**
     * 转化版本号
     * @param version
     * @return
     */
    public static long versionToInteger(String version) {
		long res = 0;
		try {
			// Concatenates the dot-separated parts: "1.2.10" becomes 1210. Null or non-numeric
			// input returns 0 through the catch.
			String arrs[] = version.split("\\.");
			String tmp = "";
			for (String arr : arrs) {
				tmp += arr;
			}
			
			res = Long.parseLong(tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
    
    public static String byte2HexString(byte[] b) {
		StringBuffer string = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending: byte -1 becomes "ff",
			// and 10 becomes "a", padded to "0a".
			String hexString = Integer.toHexString(0x00FF & b[i]);
			if (hexString.length() == 1) {
				string.append("0").append(hexString);
			} else {
				string.append(hexString);
			}

		}
		return string.toString();
	}

	public static byte[] String2Byte(String hexString) {
		// An odd length returns null. "0aff" gives {10, -1} because 0xff = 255 is cast to byte -1.
		if (hexString.length() % 2 == 1)
			return null;
		byte[] bytes = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length(); i += 2) {
			bytes[i / 2] = (byte) (Integer.decode("0x"
					+ hexString.substring(i, i + 2)).intValue());
		}

		return bytes;
	}
	
	 public static String throwException2String(Throwable t) {
	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(bos);
			// Writes the full stack trace into a memory buffer, then decodes it with the platform
			// default charset.
			t.printStackTrace(ps);
			byte[] data = bos.toByteArray();
			String err = new String(data);
			ps.close();
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return err;
	    }
	 
	public static int parse2int(final Object value) {
		return parse2int(value, 0);
	}

	/**
	 * 从各种类型的数据中转换成一个int
	 * 
	 * @param value
	 * @param defaultValue
	 *            默认值，在转换失败时使用
	 * @return
	 */
	public static int parse2int(final Object value, int defaultValue) {
		if (value == null)
			return defaultValue;

		int res = defaultValue;

		try {
			// Types are checked in a fixed order; Double and Float truncate toward zero, so 3.9
			// gives 3.
			if (value instanceof Integer) {
				return ((Integer) value).intValue();
			}
			if (value instanceof Double) {
				return ((Double) value).intValue();
			}
			if (value instanceof CharSequence) {
				// Text must be a plain integer: "3.5" makes parseInt throw, so the default is
				// returned.
				return Integer.parseInt(value.toString());
			}
			if (value instanceof Long) {
				// A Long above Integer.MAX_VALUE falls through to the default. A Long of
				// -3000000000 passes this check, but parseInt throws, so the catch returns the
				// default.
				if(((Long) value).longValue() <= Integer.MAX_VALUE){
					return Integer.parseInt(value.toString() + "");
				}
			}
			if (value instanceof Float) {
				return ((Float) value).intValue();
			}
			if (value instanceof Boolean) {
				return ((Boolean)value).booleanValue()?1:0;
			}
			if (value instanceof Short) {
				// Any other type, such as Byte or BigDecimal, falls through to the default.
				return ((Short)value).shortValue();
			}
		}catch (Exception e){
			// 转换失败时返回默认值
		}
		return res;
	}
	/**
	 *通过正则表达式替换整个字符串中的中文为utf-8格式。
	 * @param url
	 * @return
	 */
	public static String encode(String url){
		// Matches each character above the Latin-1 range. Every occurrence is replaced with its
		// UTF-8 percent form, so "中" becomes "%E4%B8%AD".
		Pattern p = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = p.matcher(url);
		while(matcher.find()){
			String tempString = matcher.group();
			try {
				url = url.replaceAll(tempString, URLEncoder.encode(tempString,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 字符串大小写转换（根据英文语言环境）
	 * @param str
	 * @return
	 */
	public static String toUpperCase(String str){
		if(!TextUtils.isEmpty(str)){
			// Locale.ENGLISH avoids locale-specific mappings such as the Turkish dotted i. Null or
			// empty input comes back unchanged.
			return str.toUpperCase(Locale.ENGLISH);
		}
		return str;
	}

	/**
	 * 字符串反转
	 * @param str
	 * @return
	 */
	public static String reverse(String str){
		return new StringBuilder(str).reverse().toString();
	}

	public static String trim(String str,String target){
		if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(target)){
			// Strips repeated occurrences from both ends: "--a--" with "-" gives "a", and "----"
			// with "--" gives "".
			while (str.startsWith(target)){
				str = str.substring(target.length());
			}
			while (str.endsWith(target)){
				str = str.substring(0,str.length() - target.length());
			}
		}
		return str;
	}

	/**
	 * 格式化
	 * @param i
	 * @return
	 */
	public static String formatLengthOf2(Number i){
		// The sign is dropped and values over 100 are reduced modulo 100: -7 gives "07", 123 gives
		// "23" and 5 gives "05".
		long res = i.longValue();
		if(res<0){
			res = -res;
		}
		if(res > 100){
			res = res % 100;
		}
		if(res >= 10){
			return res + "";
		}
		return "0" + res;
	}

	/**
	 * 对json 串进行格式化
	 * @param jsonStr
	 * @return
	 */
	public static String formatJsonStr(String jsonStr) {
		try {
			JSONTokener tokenerObject = new JSONTokener(jsonStr);
			Object json = tokenerObject.nextValue();
			if (json instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) json;
				// toString(1) indents one space per nesting level. A scalar or unparsable input is
				// returned unchanged.
				jsonStr = jsonArray.toString(1);
			} else if (json instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) json;
				jsonStr = jsonObject.toString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
