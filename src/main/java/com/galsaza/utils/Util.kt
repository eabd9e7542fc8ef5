/*
 * Collects small app-wide helpers: a location-enabled check, a device-UUID prefix check, date
 * reformatting, and lazily computed package manager, version strings and a device log line. The
 * lazy values are computed once per process from AppUtils.getAppInfo and the application context.
 */
package com.galsaza.utils

import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.skin.SkinUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import java.text.SimpleDateFormat
import java.util.Locale

object Util {
    @JvmField val instance = this


    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager =
            context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager.allProviders
        // Only the GPS provider decides the answer; if the device lists no GPS provider, location
        // counts as enabled.
        if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        return true
    }

    @JvmStatic
    fun hasKnownUuidPrefix(uuid: String): Boolean {
        // True when the UUID starts with any of these fixed prefixes; matching is case-sensitive.
        return uuid.startsWith("FF31F004") || uuid.startsWith("FF310018") || uuid.startsWith("FF310003")
                || uuid.startsWith("FF310011") || uuid.startsWith("FF310012") || uuid.startsWith("FF31F005")
                || uuid.startsWith("FF31A") || uuid.startsWith("FF28A")
    }

    /**
     * Returns the input unchanged when either pattern is invalid or the text does not parse with
     * srcFormat.
     */
    fun formatDate(strDate: String, srcFormat: String, dstFormat: String): String {
        var formatDate = strDate
        try {
            val format = SimpleDateFormat(srcFormat, Locale.ENGLISH)
            val date = format.parse(strDate)
            formatDate = SimpleDateFormat(dstFormat, Locale.ENGLISH).format(date)
        } catch (e: Exception) {
        }
        return formatDate
    }

    val pm by lazy {
        WAApplication.instance.applicationContext.packageManager
    }

    // Version name with the build's commit hash appended
    val version: String by lazy {
        val appinfo = AppUtils.getAppInfo()
        val codeShort = appinfo?.versionName ?: ""
        val version = if ("cd59c8".isEmpty()) {
            codeShort
        } else {
            "$codeShort.cd59c8"
        }
        version
    }

    val versionCode by lazy {
        val info = AppUtils.getAppInfo()
        // Reads the version code as a yyyyMMddHH stamp and shows it as yyyy.MM.dd; missing app
        // info gives the string "0" as input.
        formatDate((info?.versionCode ?: 0).toString(), "yyyyMMddHH", "yyyy.MM.dd")
    }

    /**
     * What the About screens show under "setting_Ver" (WAApplication.getUserLanguage): the app's
     * version with the build's commit hash.
     */
    fun getLanguage(): String = version

    fun logDeviceInfo() {
        val packageId = WAApplication.instance.packageShortName
        val phone = Build.BRAND + " " + Build.MODEL
        // Logs one line with the package short name, the version string, the skin's
        // app_code_version string, phone brand and model, and the OS release.
        val appVersion = SkinUtils.getString("app_code_version")
        AppLogger.log.e(
            "Log-Tag",
            ("PackageId:" + packageId +
                    " Version:" + version + "(" + appVersion + ") " +
                    "PhoneModel:" + phone + " System Version:" + Build.VERSION.RELEASE)
        )
    }
}
