package com.zentalia.wiimu.common.utils;

import com.zentalia.wiimu.common.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for receiving and manipulating Strings.
 */
public final class StringUtils2 {

    public static final String HTTP = "http";

	/**
	 * @param str 参数字符串
	 * @param regular 分隔字符串
	 * @return
	 * 根据分隔字符串最后一次出现的位置，截取其之前的部分
	 */
	public static String cutBeforeLast(String str, String regular) {
		if (CommonUtils.isEmptyObject(str) || CommonUtils.isEmptyObject(regular)) {
            return str;
        }

		int index = str.lastIndexOf(regular);
		if (index != -1) {
			return str.substring(0, index);
		} else {
			return str;
		}
	}

	/**
	 * 根据计数值拼接复数形式
	 */
	public static String formatCount(int count, String pluralForm) {
		return count + " " + singularForm(count, pluralForm);
	}

	/**
	 * 将字符串安全地转换为double类型，为空或转换异常时返回0.0
	 */
	public static double parseDoubleSafe(String dataStr) {
		if (isBlank(dataStr)) {
			return 0.0;
		}
		try {
			return Double.parseDouble(dataStr);
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * 将字符串安全地转换为int类型，为空或转换异常时返回0
	 */
	public static int parseIntSafe(String dataStr) {
		if (isBlank(dataStr)) {
			return 0;
		}
		try {
			return Integer.parseInt(dataStr);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 将字符串安全地转换为long类型，为空或转换异常时返回0
	 */
	public static long parseLongSafe(String dataStr) {
		if (isBlank(dataStr)) {
			return 0;
		}
		try {
			return Long.parseLong(dataStr);
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * byte[] 转 String
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/** List集合是否包含指定字符串元素*/
	public static boolean listContains(List<String> target, String strElement) {
		return CommonUtils.isNotEmptyObject(target) && CommonUtils.isNotEmptyObject(strElement)
				&& target.contains(strElement);
	}

	/** List集合中是否包含集合中的其中一个字符串元素*/
	public static boolean containsAny(List<String> strList, List<String> target) {
		if (CommonUtils.isNotEmptyObject(strList) && CommonUtils.isNotEmptyObject(target)) {
			for (String s : target) {
				if (strList.contains(s)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断给定的字符串source是否包含要搜索的字符str，忽略大小写。
	 * @param source 要进行判断的字符串
	 * @param str 要进行判断的字符
	 * @return 如果source中包含str，忽略大小写，返回true，否则返回false
	 */
	public static boolean containsIgnoreCase(String source, String str) {
		if (CommonUtils.isEmptyObject(source) || CommonUtils.isEmptyObject(str)) {
			return false;
		}

		return source.toLowerCase().contains(str.toLowerCase());
	}

	/**
	 * 比较两个CharSequence是否相等
	 * @param a CharSequence a
	 * @param b CharSequence b
	 *
	 * @return 如果a和b都为null，返回true
	 * 如果a和b都不为null，且a的长度等于b的长度，且a中的每个字符都等于b中对应位置的字符，则返回true
	 * 否则返回false
	 */
	public static boolean contentEquals(CharSequence a, CharSequence b) {
		if (a == b) return true;
		int length;
		if (a != null && b != null && (length = a.length()) == b.length()) {
			if (a instanceof String && b instanceof String) {
				return a.equals(b);
			} else {
				for (int i = 0; i < length; i++) {
					if (a.charAt(i) != b.charAt(i)) return false;
				}
				return true;
			}
		}
		return false;
	}

	/** 如果给定的字符串值为空，则返回默认值，否则返回该值本身。 */
	public static String defaultIfEmpty(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}

	/** 根据计数值返回复数或单数形式的字符串 */
	public static String singularForm(int count, String pluralForm) {
		if (CommonUtils.isEmptyObject(pluralForm)) {
			return pluralForm;
		} else if (!pluralForm.endsWith("s")) {
			return pluralForm;
		} else {
			if (count == 1) {
				return cutBeforeLast(pluralForm, "s");
			} else {
				return pluralForm;
			}
		}
	}

	/**
	 * 字符串转 Hex
	 */
	public static String encodeHex(String source) {
		return HexCodec.encode(source);
	}

	/**
	 * Hex 转 字符串
	 */
	public static String decodeHex(String source) {
		return HexCodec.decode(source);
	}

	/**
	 * 将字符串中的编码字符转换为实际对应的字符
	 */
	public static String toEncodedString(String source) {
		return HtmlUtils.unescapeNumericEntities(source);
	}

	/** 判断字符串是否是整数，第一个字符可以是负号 */
	public static boolean isInteger(String value) {
		try {
			if (isBlank(value)) {
				return false;
			}
			if (value.startsWith("-")) {
				value = value.substring(1);
				if (isBlank(value)) {
					return false;
				}
			}
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c < '0' || c > '9') {
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 判断字符是不是一个合法的电子邮件地址
	 */
	public static boolean isEmail(String source) {
		if (isBlank(source)) {
			return false;
		} else {
			Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher matcher = pattern.matcher(source.trim());
			return matcher.matches();
		}
	}

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	/** 判断字符串是否是小数 */
	public static boolean isDecimal(String code) {
		try {
			return isNotEmpty(code) && code.indexOf('.') != -1
					&& Pattern.compile("^[-\\+]?(\\d+\\.\\d*|\\.\\d+)$").matcher(code).matches();
		} catch (Exception ex) {
			return false;
		}
	}

	/** 判断字符串是否以"http"开头 */
	public static boolean isHttpUrl(String url) {
		return isNotEmpty(url) && url.toLowerCase().startsWith(HTTP);
	}

	/** 判断字符串是否是合法的IPV4地址 */
	public static boolean isIpv4(String source) {
		if (isBlank(source)) {
			return false;
		} else {
		    String regex =
                "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
		    return Pattern.compile(regex).matcher(source.trim()).matches();
		}
	}

	public static boolean isNotEmpty(CharSequence cs) {
		return !isEmpty(cs);
	}

	public static boolean isBlank(final String value) {
		if (isEmpty(value)) {
			return true;
		} else {
			int strLen = value.length();
			for(int i = 0; i < strLen; ++i) {
				if (!Character.isWhitespace(value.charAt(i))) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 将Iterable转换为字符串
	 */
	public static String join(Iterable<?> iterable, String separator) {
		if (iterable == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		Iterator<?> iterator = iterable.iterator();
		int separatorLength = separator.length();
		char separatorChar = separatorLength == 1 ? separator.charAt(0) : '\u0000';
		while (iterator.hasNext()) {
			builder.append(iterator.next());
			if (iterator.hasNext()) {
				if (separatorChar != '\u0000') {
					builder.append(separatorChar);
				} else {
					builder.append(separator);
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 将数组转变成字符串，值为空的数组项自动清除
	 */
	public static String joinNonEmpty(String separator, String... array) {
		List<String> newArray = new ArrayList<>(array.length);
		for(String c : array) {
			if (CommonUtils.isNotEmptyObject(c)) {
				newArray.add(c);
			}
		}

		switch(newArray.size()) {
			case 0:
				return "";
			case 1:
				return newArray.get(0);
			default:
				return join(newArray, separator);
		}
	}


	/**
	 * 将对象数组转换为字符串
	 */
	public static String joinArray(String[] array, String separator) {
		if (array == null) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder(Math.max(16, (separator.length() + 1) * array.length));
			int separatorLength = separator.length();
			char separatorChar = separatorLength == 1 ? separator.charAt(0) : '\u0000';
			for(int i = 0; i < array.length; ++i) {
				if (i != 0) {
					if (separatorChar != '\u0000') {
						builder.append(separatorChar);
					} else {
						builder.append(separator);
					}
				}

				builder.append(array[i]);
			}
			return builder.toString();
		}
	}

	/**
	 * 获取字符串长度，为空时返回0
	 */
	public static int lengthOrZero(String s) {
		return isEmpty(s) ? 0 : s.length();
	}

	/**
	 * 按指定字符对字符串进行拆分
	 */
	public static String[] splitByChar(String string, char charList) {
		int maxParts = 32;
		String[] parts = new String[maxParts];
		int count = 0;
		int start = 0;
		while (true) {
			int idx = string.indexOf(charList, start);
			if (idx == -1) {
				break;
			}
			if (count == parts.length) {
				parts = Arrays.copyOf(parts, count * 2);
			}
			parts[count++] = string.substring(start, idx);
			start = idx + 1;
		}
		String[] result = Arrays.copyOf(parts, count + 1);
		result[count] = string.substring(start);
		return result;
	}


	/**
	 * 对字符串进行拆分，拆分成行。可以决定是否合并空行
	 * @param body 原字符串
	 * @param mergeLines 是否合并空行
	 * @return
	 */
	public static String[] splitLines(String body, boolean mergeLines) {
		String[] lines;
		if (mergeLines) {
			lines = body.split("[\n\r]+"); // merge several line breaks
		} else {
			lines = body.split("\\r?\\n"); // keep separate blank lines
		}
		return lines;
	}

	/**
	 * 截取从第一次出现指定字符串的位置到字符串末尾的部分，如果指定字符串在字符串中不存在，则返回空字符串。
	 * @param string 原字符串
	 * @param separator 指定字符串
	 * @return 截取后的字符串
	 */
	public static String substringFrom(String string, String separator) {
		if (CommonUtils.isEmptyObject(string)) {
			return string;
		} else if (CommonUtils.isEmptyObject(separator)) {
			return "";
		}

		int index = string.indexOf(separator);

		if (index != -1) {
			return string.substring(index);
		}

		return "";
	}

	/**
	 * 截取字符串中指定字符串最后一次出现位置之后到字符串结尾的所有字符。
	 *
	 * @param string 要截取的字符串
	 * @param separator 指定的字符串
	 * @return 截取的字符串，如果指定字符串不存在或者在字符串的最后一个位置，返回空字符串
	 */
	public static String substringAfterLast(String string, String separator) {
		if (CommonUtils.isEmptyObject(string)) {
			return string;
		} else if(CommonUtils.isEmptyObject(separator)) {
			return "";
		}

		int index = string.lastIndexOf(separator);

		if (index != -1 && index != string.length() -1) {
			return string.substring(index + separator.length());
		}

		return "";
	}

	private static class HexCodec {
		private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

		public static String encode(String source) {
			if (StringUtils2.isBlank(source)) {
				return "";
			} else {
				StringBuilder sb = new StringBuilder();
				byte[] bytes = source.getBytes();

				for (byte b : bytes) {
					sb.append(HEX_DIGITS[(b & 240) >> 4]);
					sb.append(HEX_DIGITS[b & 15]);
				}

				return sb.toString().trim();
			}
		}

		public static String decode(String value) {
			char[] baKeyword = value.toCharArray();
			int digitSize = value.length() / 2;
			byte[] utf8 = new byte[digitSize];

			for (int i = 0; i < digitSize; ++i) {
				int k = i * 2;
				int high = "0123456789ABCDEF".indexOf(baKeyword[k]);
				int low = "0123456789ABCDEF".indexOf(baKeyword[k + 1]);
				utf8[i] = (byte) (high * 16 + low & 255);
			}

			return new String(utf8);
		}
	}
}
