/*
 * Maps app language codes to the names shown in settings. The code functions return the stored
 * uppercase forms. getDisplayName matches a code against them in any case, answers the Chinese and
 * regional variants with fixed text, and names any other code in its own language through Locale.
 */
package com.galsaza.action.lan

import java.util.Locale

/**
 * The app language codes, uppercase as LocaleLanConfigUtil stores them ("EN", "ZH", ...), and the
 * name each language shows in the settings, written in that language.
 */
class LocaleLan {
    companion object {
        fun english() = "EN"
        fun simplifiedChinese() = "ZH"
        fun traditionalChinese() = "ZH_TW"
        fun traditionalChineseOther() = "ZH_HK"
        fun german() = "DE"
        fun french() = "FR"
        fun spanish() = "ES"
        fun spanishMexico() = "ES_MX"
        fun portuguese() = "PT"
        fun portugueseBrazil() = "PT_BR"

        fun getDisplayName(code: String?): String {
            if (code.isNullOrEmpty()) return ""
            return when (code.uppercase(Locale.ROOT)) {
                simplifiedChinese() -> "简体中文"
                traditionalChinese(), traditionalChineseOther() -> "繁體中文"
                spanishMexico() -> "Español (México)"
                portugueseBrazil() -> "Português (Brasil)"
                else -> {
                    // Other codes are split on '_' or '-'. For example, "fr" becomes "français"
                    // and is capitalized to "Français". A code that Locale names only as itself is
                    // returned as given.
                    val parts = code.lowercase(Locale.ROOT).split("_", "-")
                    val locale = if (parts.size > 1) Locale(parts[0], parts[1].uppercase(Locale.ROOT)) else Locale(parts[0])
                    val name = locale.getDisplayLanguage(locale)
                    if (name.isNullOrEmpty() || name.equals(parts[0], true)) code
                    else name.substring(0, 1).uppercase(locale) + name.substring(1)
                }
            }
        }

        fun getLanguageName(code: String?): String = getDisplayName(code)
    }
}
