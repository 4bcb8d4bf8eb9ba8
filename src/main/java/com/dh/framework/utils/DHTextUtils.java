/*
 * Holds string helpers used across the SDK: UTF-8 byte conversion with a fallback to the platform
 * charset, hex formatting, regex checks for account input, URL and digit checks, price unit
 * conversion between fen and yuan, and reordering of login type arrays so that a given type moves
 * to the end.
 */
package com.dh.framework.utils;

import android.text.TextUtils;

import com.dh.framework.exception.DHException;
import com.dh.log.DHLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DHTextUtils {

	private static final String TAG = "StringUtils";

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static InputStream String2InpustStream(String in)
			throws UnsupportedEncodingException {
		// Encodes with UTF-8, so the stream's bytes match stringToByte's output.
		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	public static byte[] stringToByte(String data) {
		byte[] byteData;

		try {
			byteData = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			new DHException(e).log();
			// Falls back to the platform default charset after logging the error.
			byteData = data.getBytes();
		}

		return byteData;
	}

	public static String byteToString(byte[] data) {
		String stringData;

		try {
			stringData = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DHLogger.e(TAG, "UnsupportedEncodingException:" + e.toString());
			stringData = new String(data);
		}

		return stringData;
	}

	public static String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255. For example, byte -1 becomes
			// "ff" and byte 10 becomes "0a".
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}

		return sb.toString();
	}

	// 判断账号或密码是否有特殊字符
	public static boolean isNumAndLetter(String str) {
		// Allows only ASCII digits, ASCII letters, '@', '.' and '_'. The '+' makes an empty string
		// fail.
		return isPattern(str, "^[0-9a-zA-Z@._]+$");
	}

	/**
	 * @param pattern
	 *            Regular expression
	 */
	public static boolean isPattern(String str, String pattern) {
		Pattern pt = Pattern.compile(pattern);
		Matcher mt = pt.matcher(str);
		return mt.matches();
	}

	// 验证字符串是否全部相等（过滤纯数字密码或密码字符都相等）
	public static boolean equalStr(String numOrStr) {
		// The string must be non-empty. An empty string makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		char char0 = numOrStr.charAt(0);
		for (int i = 0; i < numOrStr.length(); i++) {
			if (char0 != numOrStr.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNum(String str) {
		// The regex alone would accept "", so the empty check makes an empty string give false.
		return !TextUtils.isEmpty(str) && str.matches("^[0-9]*$");
	}

	public static boolean isUrl(String url) {
		return !isEmpty(url) && (url.startsWith("http://") || url
				.startsWith("https://"));
	}
  
  /**
     * Return the input String with first letter upper-cased
     */
    public static String toFirstLetterUpperCase(String str) {
        if (str == null || str.isEmpty())
            return str;
        String first = str.substring(0, 1).toUpperCase(Locale.ENGLISH);
        return first + str.substring(1, str.length());
    }

    /**
     * 由 分 到 元
     * @param fen 分 
     * @return 元 
     */
    public static float priceFenToYuan(int fen) {
      // Since fen is an int, Math.round(fen * 100) is just fen * 100. The float division then
      // gives yuan; for example, 150 becomes 15000 / 10000f, which is 1.5.
      return Math.round(fen * 100) / 10000f;
    }
  
    /**
     * 由 元 到 分
     * @param yuan 元 
     * @return 分 
     */
    public static int priceYuanToFen(float yuan) {
      // Rounds to the nearest fen, so a float such as 0.29f, stored as slightly under 0.29, still
      // gives 29.
      return Math.round(yuan * 100);
    }

    public static String[] sortOverseaLoginType(String[] loginType) {
    	return moveTypeToEnd(loginType, "esoul");
    }

	public static String[] sortDomsticLoginType(String[] loginType) {
		return moveTypeToEnd(loginType, "renberex");
	}

	/**
	 * When the type is present, a new array is built with the other entries kept in order and the
	 * type placed last. For example, ["a","esoul","b"] becomes ["a","b","esoul"]. When the type is
	 * absent, or the input is null or empty, the same array is returned.
	 */
	private static String[] moveTypeToEnd(String[] loginType, String type) {
		String[] result;

		if (loginType == null || loginType.length <= 0)
			return loginType;

		boolean containsType = false;
		for (String t : loginType) {
			if (type.equals(t)) {
				containsType = true;
			}
		}

		result = new String[loginType.length];
		if (containsType) {
			int i = 0;
			for (String t : loginType) {
				if (!type.equals(t)) {
					result[i] = t;
					i++;
				}
			}

			result[loginType.length - 1] = type;
			return result;
		}

		return loginType;
	}
}
