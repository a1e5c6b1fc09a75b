/*
 * Maps text to pinyin through pinyin4j: getFirstPinyin(String) keeps only the first letter of the
 * first reading of the first character, and falls back to that character unchanged; isLetter
 * accepts ASCII letters only.
 */
package cn.velnorex.mobile.install.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LetterUtil {

	/**
	 * 取汉字的拼音
	 * @param chText 一个简体汉字
	 */
	public static String[] getFirstPinyin(char chText) {
		return PinyinHelper.toHanyuPinyinStringArray(chText);
	}

	/**
	 * 取汉字的第一个拼音
	 * @param chText 一个简体汉字
	 */
	public static String getFirstPinyin(String chText) {
		// An empty string throws here.
		char source = chText.charAt(0);
		String[] pinyin = getFirstPinyin(source);
		if (pinyin != null && pinyin.length > 0) {
			return String.valueOf(pinyin[0].charAt(0));
		}
		return String.valueOf(source);
	}
	
	/**
	 * 判断是否是字母
	 */
	public static boolean isLetter(char c) {
		if (c >= 'A'&& c <= 'Z' || c >= 'a'&& c <= 'z') {
			return true;
		}
		return false;
	}
}
