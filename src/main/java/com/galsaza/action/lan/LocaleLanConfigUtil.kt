/*
 * Works out which language the app shows and applies it to a Context. A chosen code is kept in a
 * preferences file. getLocaleLan returns that code, or else derives one from the device locale and
 * checks it against a supported list that initSupportLans builds lazily from a fixed string.
 * changeAppLan turns the code into a Locale, builds a Context configured with it and hands that
 * Context to LPMSTuneInManager. getDefaultAppLan and getPrivacyLan derive codes from the device
 * locale by their own rules.
 */
package com.galsaza.action.lan

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.lpms.tunein.LPMSTuneInManager
import com.galsaza.view.pagesmsccontent.menu_settings.lan.SettingAppLanItem
import config.FeatureFlags
import java.io.Serializable
import java.util.Locale

object LocaleLanConfigUtil : Serializable {
    /**
     * Built lazily: getAppSupportLans and getLocaleLan call initSupportLans only while the list is
     * empty, so it is filled once unless it is cleared.
     */
    private var supportLans: ArrayList<SettingAppLanItem>? = ArrayList<SettingAppLanItem>()

    private fun initSupportLans() {
        // Clearing first keeps a repeat call from adding duplicate items.
        supportLans?.clear()
        // The list is split on ','. Each entry produces an item, built from the part before any
        // '-'; for example "en-US" gives "EN".
        val Lans = "en-US,CN,DE,FR,TW,JP,KR,DA"
        val lans = Lans.split(",")
        if (lans.isEmpty()) {
            return
        }
        for (lan in lans) {
            if (!TextUtils.isEmpty(lan)) {
                val items = lan.split("-")
                if (items.isNotEmpty()) {
                    var item1 = items[0]
                    val item2 = if (items.size > 1) items[1] else ""
                    if (!TextUtils.isEmpty(item1)) {
                        // A language part that matches the simplified Chinese code, ignoring case,
                        // is replaced by a traditional code unless its region is "CN". A region of
                        // "TW" gives traditionalChinese; any other region, including none, gives
                        // traditionalChineseOther.
                        if (item1.equals(LocaleLan.simplifiedChinese(), true)) {
                            if (!TextUtils.equals(item2, "CN")) {
                                item1 = if (TextUtils.equals(item2, "TW")) {
                                    LocaleLan.traditionalChinese()
                                } else {
                                    LocaleLan.traditionalChineseOther()
                                }
                            }
                        }
                        item1 = item1.uppercase(Locale.getDefault())
                        supportLans?.add(SettingAppLanItem(item1))
                    }
                }
            }
        }
    }

    private const val SP_LOCALE_LAN_CONFIG = "locale_lan_config"
    /**
     * Key under which setLocaleLan writes the chosen code and getLocaleLan reads it.
     */
    private val SP_KEY_LOCALE_LAN = "locale_lan"

    val EVENT_REFRESH_LANGUAGE = "refresh language"

    /**
     * Changes the shared Resources configuration in place and returns the same Context.
     */
    private fun updateAppLanguageBeforeAPI17(context: Context, configuration: Locale): Context {
        val resources = context.resources
        resources.configuration.locale = configuration
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        return context
    }

    /**
     * setLocale also changes the Resources' own configuration object. The locale applies through
     * the returned new Context, so callers must use that Context rather than the one passed in.
     */
    private fun updateAppLanguageOnAPI17(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    fun changeAppLan(context: Context): Context {
        // When the flag is off, the Context comes back unchanged and LPMSTuneInManager is not
        // updated.
        if (!FeatureFlags.appLanguageSwitchEnabled) {
            return context
        }
        val lan = getLocaleLan()
        // Codes that need a region map to Locales that carry one. An empty code falls back to the
        // device default. Any other code is lower-cased and used as a bare language; for example,
        // "DE" gives Locale("de").
        val local = when {
            lan == LocaleLan.simplifiedChinese() -> Locale.SIMPLIFIED_CHINESE
            lan == LocaleLan.traditionalChinese() -> Locale.TRADITIONAL_CHINESE
            lan == LocaleLan.traditionalChineseOther() -> Locale.TRADITIONAL_CHINESE
            lan == LocaleLan.spanishMexico() -> Locale("es", "MX")
            lan == LocaleLan.portugueseBrazil() -> Locale("pt", "BR")
            TextUtils.isEmpty(lan) -> Locale.getDefault()
            else -> Locale(lan.lowercase(Locale.getDefault()))
        }

        // createConfigurationContext only exists from API 17, so older versions change the
        // Resources in place instead.
        val contextResp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            updateAppLanguageOnAPI17(context, local)
        } else {
            updateAppLanguageBeforeAPI17(context, local)
        }
        // LPMSTuneInManager receives the same configured Context that is returned to the caller.
        LPMSTuneInManager.getInstance().setContext(contextResp)
        return contextResp
    }

    /**
     * Returns the shared list itself, so a caller that changes it also changes what getLocaleLan
     * checks against.
     */
    fun getAppSupportLans(): ArrayList<SettingAppLanItem>? {
        if (supportLans?.isEmpty() == true) {
            initSupportLans()
        }
        return supportLans
    }

    /**
     * The device-locale branch runs only when getLocaleLan returns an empty string. It applies
     * region rules for Chinese, Spanish and Portuguese and does not check the supported list.
     */
    fun getDefaultAppLan(): String {
        var localeLan = getLocaleLan()
        if (TextUtils.isEmpty(localeLan)) {
            val locale = Locale.getDefault()
            var lan = locale.language.uppercase(Locale.getDefault())
            val country = locale.country.uppercase(Locale.getDefault())
            if (lan == LocaleLan.simplifiedChinese()) {
                lan = if (TextUtils.equals(country, "CN")) {
                    LocaleLan.simplifiedChinese()
                } else {
                    LocaleLan.traditionalChinese()
                }
            } else if (lan == LocaleLan.spanish()) {
                lan = if (TextUtils.equals(country, "MX")) {
                    LocaleLan.spanishMexico()
                } else {
                    LocaleLan.spanish()
                }
            } else if (lan == LocaleLan.portuguese()) {
                lan = if (TextUtils.equals(country, "BR")) {
                    LocaleLan.portugueseBrazil()
                } else {
                    LocaleLan.portuguese()
                }
            }
            localeLan = lan
        }
        return localeLan
    }

    fun getLocaleLan(): String {
        val localLan = SPUtils.getInstance(SP_LOCALE_LAN_CONFIG, 0).getString(SP_KEY_LOCALE_LAN)
        if (TextUtils.isEmpty(localLan)) {
            //get default phone language
            val locale = Locale.getDefault()
            var lan = locale.language.uppercase(Locale.getDefault())
            val country = locale.country.uppercase(Locale.getDefault())
            // Makes sure the list exists before the check below, even if getAppSupportLans was
            // never called.
            if (supportLans?.isEmpty() == true) {
                initSupportLans()
            }
            if (lan.equals(LocaleLan.simplifiedChinese(), true)) {
                if (!TextUtils.equals(country, "CN")) {
                    lan = if (TextUtils.equals(country, "TW")) {
                        LocaleLan.traditionalChinese()
                    } else {
                        LocaleLan.traditionalChineseOther()
                    }
                }
            }

            // Each item's value is compared with the code, ignoring case. If nothing matches, the
            // English code is returned instead.
            var isSupport = false
            for (item in supportLans!!) {
                if (item.value.equals(lan, true)) {
                    isSupport = true
                    break
                }
            }

            return if (isSupport) {
                lan
            } else {
                LocaleLan.english()
            }
        } else {
            // A stored choice is returned as it is, without being checked against the supported
            // list.
            return localLan
        }
    }

    /**
     * Reads only the device locale and never the stored choice. Chinese outside region "CN" gives
     * the English code, and so does any language other than German, English or French.
     */
    fun getPrivacyLan(): String {
        val locale = Locale.getDefault()
        val lan = locale.language.uppercase(Locale.getDefault())
        val country = locale.country.uppercase(Locale.getDefault())
        return when (lan) {
            LocaleLan.simplifiedChinese() -> {
                if (TextUtils.equals(country, "CN")) {
                    LocaleLan.simplifiedChinese()
                } else LocaleLan.english()
            }
            LocaleLan.german() -> LocaleLan.german()
            LocaleLan.english() -> LocaleLan.english()
            LocaleLan.french() -> LocaleLan.french()
            else -> LocaleLan.english()
        }
    }

    /**
     * Replaces the stored choice. A Context only shows the new choice after it passes through
     * changeAppLan again.
     */
    fun setLocaleLan(local_lan: String) {
        SPUtils.getInstance(SP_LOCALE_LAN_CONFIG, 0).put(SP_KEY_LOCALE_LAN, local_lan)
    }
}
