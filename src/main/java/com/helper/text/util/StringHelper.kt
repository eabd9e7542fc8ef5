package com.helper.text.util

object StringHelper {
    /** text, or def when text is null or empty. */
    @JvmStatic
    fun getStringOrDefault(text: String?, def: String): String = if (text.isNullOrEmpty()) def else text
}
