/*
 * Orders strings by their lowercase, toneless pinyin from PinyinConverter, compared
 * case-insensitively. Each comparison converts both strings again, and a blank conversion becomes
 * an empty string that sorts before any non-empty one.
 */
package com.galsaza.utils.pinyin;

import com.zentalia.wiimu.common.utils.StringUtils2;

import java.util.Comparator;

public class PinyinComparator implements Comparator<String> {

	public static int compareByPinyin(String lhs, String rhs) {
		String lhsPy = toPinyin(lhs);
		String rhsPy = toPinyin(rhs);
		return lhsPy.compareToIgnoreCase(rhsPy);
	}

	@Override
	public int compare(String lhs, String rhs) {
		return compareByPinyin(lhs, rhs);
	}

	private static String toPinyin(String s) {
		String res = PinyinConverter.toPinyin(s);
		return StringUtils2.isBlank(res) ? "" : res;
	}
}
