/*
 * Small text checks: emptiness, mainland mobile-number format, and masking of listed words.
 */
package com.calvedor.tool;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * A 1, then a digit 3 to 9, then nine more digits. matches() needs the whole string, so spaces
	 * or a country prefix fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 判断是否为大陆手机号码: 11 digits, 1 then 3-9.
	 */
	public static boolean isMobileNum(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 敏感词过滤: every occurrence of each word is replaced by as many '*' as it has characters.
	 */
	public static String filter(String text, List<String> words) {
		for (String word : words) {
			if (isEmpty(word) || !text.contains(word))
				continue;
			StringBuilder mask = new StringBuilder();
			for (int i = 0; i < word.length(); i++)
				mask.append('*');
			// Words are applied in list order. With "ab" then "abc", "abcd" becomes "**cd", and
			// the second word no longer matches.
			text = text.replace(word, mask);
		}
		return text;
	}
}
