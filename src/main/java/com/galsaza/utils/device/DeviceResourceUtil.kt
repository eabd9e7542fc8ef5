/*
 * Resolves a device key to its configured DeviceInfo and image, and maps a numeric id to an icon
 * resource. findImageByColor builds on findDeviceInfo, and getDeviceIconRes checks the feature
 * flags before falling back to pid checks.
 */
package com.galsaza.utils.device

import android.text.TextUtils
import com.skin.SkinResources
import com.vifa.home.R
import com.galsaza.model.DeviceInfo
import com.galsaza.model.DeviceProperty
import com.galsaza.model.ImageInfo
import com.galsaza.model.LPDeviceConfig
import config.FeatureFlags
import com.galsaza.utils.DeviceConfigLoader

/**
 * 设备资源映射：
 * - LPDeviceConfig.device_info 中的设备配置与图片
 * - 代码中的设备图标映射
 */
object DeviceResourceUtil {

    /**
     * 从 LPDeviceConfig 配置中查找 DeviceInfo（按 project 或 pid 匹配），未命中时返回空的 DeviceInfo。
     */
    fun findDeviceInfo(key: String?): DeviceInfo {
        // If the loader has no config, an empty DeviceInfo comes back, so callers never receive
        // null.
        val cfg: LPDeviceConfig = DeviceConfigLoader.instance.getConfig() ?: return DeviceInfo()

        // An exact match on project or pid is searched over the whole list first. Only if none
        // matches does the second pass accept a key that contains the project, e.g. key "X100-pro"
        // matches project "X100", so an exact entry wins over an earlier partial one.
        return cfg.device_info?.find {
            TextUtils.equals(it.project, key) || TextUtils.equals(it.pid, key)
        } ?: cfg.device_info?.find { info ->
            val project = info.project
            (!TextUtils.isEmpty(key) && project != null && key != null && key.contains(project)) ||
            TextUtils.equals(info.pid, key)
        } ?: DeviceInfo()
    }

    /**
     * 按颜色值匹配图片，未命中时使用 images[0] 作为默认。
     */
    fun findImageByColor(key: String?, color: Int?): ImageInfo? {
        val info = findDeviceInfo(key)
        // A null color skips matching and returns the first image. A null or empty images list
        // gives null.
        return info.images?.find { color != null && it.color == color } ?: info.images?.getOrNull(0)
    }

    /**
     * 设备图标映射（代码静态）。
     */
    fun getDeviceIconRes(resId: Int): Int {
        // mini_led stays the result whenever no branch assigns another id.
        var iconResId = R.mipmap.mini_led
        when {
            // The unsupported flag takes precedence over the allstream flag, and either one
            // bypasses the pid checks entirely.
            FeatureFlags.useUnsupportedIcons -> iconResId = getUnsupportedIconRes(resId)
            FeatureFlags.useAllstreamIcons -> iconResId = getAllstreamIconRes(resId)
            else -> when {
                resId == 45 -> {
                    // 保持默认 mini_led 图标
                }
                // The short-pid predicates receive the decimal string of resId, and the first one
                // that matches wins.
                DeviceProperty.isMuzoProWithShortPid(resId.toString()) -> {
                    iconResId = R.mipmap.wiimpro
                }
                DeviceProperty.isWiiMAMPWithShortPid(resId.toString()) -> {
                    iconResId = SkinResources.getDrawableId("wiim_amp_gray")
                }
                DeviceProperty.isWiiMCIAMPWithShortPid(resId.toString()) -> {
                    iconResId = R.mipmap.wiim_ci_amp
                }
                else -> {
                    // 保持默认 mini_led 图标
                }
            }
        }
        return iconResId
    }

    /**
     * With only an else branch, every id yields -1.
     */
    private fun getUnsupportedIconRes(resId: Int): Int {
        return when (resId) {
            else -> -1
        }
    }

    private fun getAllstreamIconRes(resId: Int): Int {
        return when (resId) {
            // Only 200 maps to a skin image. Any other id yields -1 rather than the mini_led
            // default.
            200 -> SkinResources.getImageResId("allstream_h50")
            else -> -1
        }
    }
}
