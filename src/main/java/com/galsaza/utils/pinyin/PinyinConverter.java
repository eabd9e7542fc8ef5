/*
 * Converts Chinese text to lowercase pinyin without tone marks, joining syllables with an optional
 * separator through pinyin4j. Any failure during conversion is swallowed and yields an empty
 * string, which PinyinComparator treats the same as a blank result.
 */
package com.galsaza.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {
	public static String toPinyin(String chinese) {
		return toPinyinWithSeparator(chinese, "");
	}

	public static String toPinyinWithSeparator(String chinese, String separator) {
		// A new format is built on each call; dropping tones means readings that differ only by
		// tone give identical strings.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			return PinyinHelper.toHanyuPinyinString(chinese, format, separator);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// Both catch branches fall through to the empty result below; only the format
			// exception is printed.
			e.printStackTrace();
		} catch (Exception e) {
			// ignore
		}

		return "";
	}
}
