/*
 * Gets the first letter of a string's pinyin with pinyin4j and tests whether a character is an
 * ASCII letter.
 */
package cn.velnorex.mobile.carservice.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * @description 获取首字母工具类
 * 
 */
public class LetterUtil {

	public static String[] getFirstPinyin(char chinese) {
		return PinyinHelper.toHanyuPinyinStringArray(chinese);
	}

	/**
	 * An empty string throws StringIndexOutOfBoundsException. Only the first reading is used. A
	 * character with no pinyin, such as "A", is returned unchanged.
	 */
	public static String getFirstPinyin(String chinese) {
		char firstChar=chinese.charAt(0);
		String[] pinyin=getFirstPinyin(firstChar);
		if(pinyin!=null&&pinyin.length>0){
			firstChar=pinyin[0].charAt(0);
		}
 		return String.valueOf(firstChar);
	}

	/**
	 * 根据ASCII表，判断字符是否为英文字母
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isLetter(char c) {
		// Only ASCII A-Z and a-z pass; full-width or accented letters give false.
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
			return true;
		else
			return false;
	}
}
