package com.zentalia.wiimu.common.utils

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.zentalia.wiimu.common.XUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Html字符转化的工具类
 */
object HtmlUtils {

    /**
     * 将形如 &#数字; 的数字实体还原成对应的字符
     * @see Html.fromHtml
     */
    @JvmStatic
    fun String?.unescapeNumericEntities(): String {
        // Null or empty input gives "", never null.
        if (TextUtils.isEmpty(this))
            return ""
        // \d+ needs at least one digit, so "&#;" is left as it is.
        val htmlContentNumericEntitiesRegexPattern = "&#\\d+;"
        val pattern: Pattern = Pattern.compile(htmlContentNumericEntitiesRegexPattern)
        val matcher: Matcher = pattern.matcher(this!!)
        val sb = StringBuffer()
        while (matcher.find()) {
            val link = matcher.group()
            // Stripping "&#" and ";" leaves the decimal code, so "&#65;" becomes "A". toChar keeps
            // only the low 16 bits. quoteReplacement keeps $ and \ literal.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("${(link.replace(Regex("(&#)|;"), "").toInt()).toChar()}"))
        }
        matcher.appendTail(sb)
        return sb.toString()
    }

    /**
     * 通过Html标签内容来解析
     */
    @JvmStatic
    fun fromHtmlText(html: String?): Spanned = Html.fromHtml(html, 0, sImageGetter, null)

    /**
     * 高亮文本中的字符
     *
     * @param source 需要被高亮的文本
     * @param word 需要被文本中需要被高亮的单词
     * @param wordColorRes 单词被高亮后采用的颜色
     *
     * @return 返回高亮文本
     */
    @JvmStatic
    fun highlightText(source: String?, word: String?, wordColorRes: Int): Spanned? {
        return source?.let { text ->
            word?.let { matchedText ->
                val fontInfoStyle = SpannableStringBuilder(text)
                // The search is case-sensitive, and only the first occurrence is highlighted.
                val matchedTextStartIndex = text.indexOf(matchedText, 0, false)
                val matchedTextEndIndex = matchedTextStartIndex + matchedText.length

                // An empty word or no match still returns the unstyled text. A null source or word
                // returns null.
                if (matchedTextStartIndex >= 0 && matchedText.isNotEmpty()) {
                    fontInfoStyle.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                XUtils.getApp(),
                                wordColorRes)
                        ),
                        matchedTextStartIndex, matchedTextEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                fontInfoStyle
            }
        }
    }
}
