/*
 * Maps PLM source type strings to menu display data: an icon resource, a numeric source id, a
 * check color and whether an info entry shows. It builds MenuItem objects from these. Some icons
 * depend on FeatureFlags.useAltSourceIcons and on WAApplication's current device. All matching
 * uses case-sensitive equals, so PLM_HDMI and plm_hdmi are different types, and the type must not
 * be null.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.zentalia.wiimu.common.CommonUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;

import config.FeatureFlags;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SourceMenuUtils {
    public static MenuItem fromPlmItem(MenuSlidePLMItem item) {
        // Only the item's type and title are used.
        return createMenuItem(item.type, item.title);
    }

    public static MenuItem createMenuItem(String type, String title) {
        // showInfo is true only for plm_line-in and plm_optical. The check color is white unless
        // the type is in the color map.
        return new MenuItem(type, title, getIconResId(type), getSourceId(type))
                .setShowInfo(SourceInfoList.infoSources.contains(type))
                .setCheckColor(SourceColors.getCheckColor(type));
    }

    private static boolean isEthernetCloudPlay() {
        // True only when alternate icons are on, a current device exists, its project passes
        // isWiiMNotMiniDevice, and its eth0 address is not 0.0.0.0. In that case cloud play gets
        // the ethernet icon instead of the wifi one.
        if (FeatureFlags.useAltSourceIcons) {
            return null != WAApplication.instance.currentDevice
                    && DeviceProperty.isWiiMNotMiniDevice(WAApplication.instance.currentDevice.project)
                    && !WAApplication.instance.currentDevice.devStatus.eth0.equals("0.0.0.0");
        } else {
            return false;
        }
    }

    @SuppressLint({"ResourceType"})
    public static int getIconResId(String plmType) {
        // The starting icon stays in place for plm_coaxial and plm_coaxial2, which set nothing.
        int iconResId = R.drawable.sourcemanage_sourcehome_037_selected;
        if (plmType.equals("plm_line-in")) {
            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            // With no current device, or one whose project fails isWiiMNotMiniDevice, line-in gets
            // the bp icon. Otherwise it gets the pro line-in icon.
            if (currentDevice == null || !DeviceProperty.isWiiMNotMiniDevice(currentDevice.project)) {
                iconResId = R.drawable.icon_menu_interf_bp;
            } else {
                iconResId = R.drawable.icon_menu_pro_line_in;
            }
        } else if (plmType.equals("plm_radio")) {
            iconResId = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (plmType.equals("plm_line-in2")) {
            if (FeatureFlags.useAltSourceIcons) {
                iconResId = R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2;
            } else {
                iconResId = R.drawable.sourcemanage_sourcehome_linein2_selected;
            }
        } else if (plmType.equals("plm_bluetooth")) {
            iconResId = R.drawable.icon_menu_bt_p;
        } else if (plmType.equals("plm_udisk")) {
            iconResId = R.drawable.icon_menu_usb_p;
        } else if (plmType.equals("plm_tfcard")) {
            iconResId = R.drawable.icon_menu_tf_pressed;
        } else if (plmType.equals("plm_optical") || plmType.equals("plm_optical2")) {
            iconResId = R.drawable.icon_menu_interf_ap;
        } else if (plmType.equals("plm_coaxial2")) {
            // keeps the default icon
        } else if (!plmType.equals("plm_ext_usb") && !plmType.equals("plm_index_usb")) {
            // Every type not matched above reaches this branch except plm_ext_usb and
            // plm_index_usb. Those two fall to the final else and share the USB icon with
            // plm_udisk.
            if (plmType.equals("plm_rca")) {
                if (FeatureFlags.useAltSourceIcons) {
                    iconResId = R.drawable.icon_menu_rcaf_muzo2;
                } else {
                    iconResId = R.drawable.icon_menu_rcaf;
                }
            } else if (plmType.equals("plm_coaxial")) {
                // keeps the default icon
            } else if (plmType.equals("plm_xlr")) {
                iconResId = R.drawable.sourcemanage_sourcehome_035_selected;
            } else if (plmType.equals("PLM_HDMI")) {
                iconResId = R.drawable.sourcemanage_sourcehome_043_selected;
            } else if (plmType.equals("PLM_CD")) {
                iconResId = R.drawable.sourcemanage_sourcehome_047_selected;
            } else if (plmType.equals("plm_phono")) {
                iconResId = R.drawable.sourcemanage_sourcehome_049_selected;
            } else if (plmType.equals("PLM_CLOUD_PLAY")) {
                if (isEthernetCloudPlay()) {
                    iconResId = R.drawable.ic_browse_audio_input_ethernet;
                } else {
                    iconResId = R.drawable.ic_browse_audio_input_wifi;
                }
            } else if (plmType.equals("plm_arc")) {
                iconResId = R.drawable.selector_icon_menu_arc;
            } else if (plmType.equals("DAB")) {
                iconResId = R.drawable.sourcemanage_sourcehome_radio_selected;
            } else {
                // Any unlisted type, including lowercase spellings such as plm_hdmi, gets -1
                // instead of a drawable id.
                iconResId = -1;
            }
        } else {
            iconResId = R.drawable.icon_menu_usb_p;
        }
        return iconResId;

    }

    /**
     * Returns -1 for PLM_CLOUD_PLAY and for any unlisted type, such as plm_index_usb, even though
     * plm_ext_usb gives 3. Local storage types get large ids: plm_udisk gives 9999 and plm_tfcard
     * gives 9998.
     */
    public static int getSourceId(String plmType) {
        int id = -1;
        if (plmType.equals("plm_line-in")) {
            id = 1;
        } else if (plmType.equals("plm_radio")) {
            id = 7;
        } else if (plmType.equals("plm_line-in2")) {
            id = 8;
        } else if (plmType.equals("plm_bluetooth")) {
            id = 2;
        } else if (plmType.equals("plm_udisk")) {
            id = 9999;
        } else if (plmType.equals("plm_tfcard")) {
            id = 9998;
        } else if (plmType.equals("plm_optical")) {
            id = 4;
        } else if (plmType.equals("plm_ext_usb")) {
            id = 3;
        } else if (plmType.equals("plm_rca")) {
            id = 5;
        } else if (plmType.equals("plm_coaxial")) {
            id = 6;
        } else if (plmType.equals("plm_xlr")) {
            id = 9;
        } else if (plmType.equals("PLM_HDMI")) {
            id = 10;
        } else if (plmType.equals("PLM_CD")) {
            id = 11;
        } else if (plmType.equals("plm_phono")) {
            id = 16;
        } else if (plmType.equals("PLM_CLOUD_PLAY")) {
            id = -1;
        } else if (plmType.equals("plm_optical2")) {
            id = 18;
        } else if (plmType.equals("plm_coaxial2")) {
            id = 19;
        } else {
            // plm_arc returns 22 and DAB returns 17 straight away. Anything else keeps the initial
            // -1.
            if (plmType.equals("plm_arc")) {
                return 22;
            }
            if (plmType.equals("DAB")) {
                return 17;
            }
        }
        return id;
    }

    private static class SourceColors {
        /**
         * Five entries: HDMI and both optical types share one hex color, while line-in and
         * bluetooth each have their own.
         */
        private static final Map<String, String> colorMap = MapUtils.mapOf(
                "plm_line-in",
                "#72FF9B",
                "plm_bluetooth",
                "#00FF00",
                "PLM_HDMI",
                "#FFC300",
                "plm_optical",
                "#FFC300",
                "plm_optical2",
                "#FFC300"
        );

        public static int getCheckColor(String plmType) {
            String colorHex = colorMap.get(plmType);
            // The hex string is parsed on every call. For example, plm_optical gives the parsed
            // #FFC300, and plm_radio, which is absent, gives Color.WHITE.
            return CommonUtils.isEmptyObject(colorHex) ? Color.WHITE : Color.parseColor(colorHex);
        }
    }

    private static class SourceInfoList {
        /**
         * A fixed-size list, so it cannot be added to or removed from.
         */
        static List<String> infoSources = Arrays.asList("plm_line-in", "plm_optical");
    }

}
