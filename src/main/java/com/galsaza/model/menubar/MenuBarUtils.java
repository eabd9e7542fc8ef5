/*
 * Answers which menu entries and sources a device supports by testing single bits in the masks of
 * a MenuBarCapability, or in a raw streams value against the SOURCE_BITS name table from
 * MenuBarConstants. It also maps play-medium names to numeric source ids, using MenuSlideManager's
 * default id for unknown names, and parses hex id text. The later public methods are alternate
 * names that forward to these tests.
 */
package com.galsaza.model.menubar;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import config.FeatureFlags;

import java.util.HashMap;

public class MenuBarUtils implements MenuBarConstants {
    /**
     * Reads the device's capability mask through fromDeviceItem, so a null item or a missing
     * device status gives false.
     */
    public static boolean hasCapabilityBit3(DeviceItem item) {

        return deviceHasCapability(item, 3);
    }

    private static boolean deviceHasCapability(DeviceItem item, int capability) {
        if (item == null) {
            return false;
        }
        MenuBarCapability menuBarState = MenuBarCapability.fromDeviceItem(item);
        if (menuBarState == null) {
            return false;
        }
        return hasCapability(menuBarState, capability);
    }

    public static boolean hasCapability(MenuBarCapability menuBarState, int capability) {
        // Java uses only the low five bits of an int shift count, so without this check 1 << 32
        // would equal 1 and test bit 0.
        if (capability >= 32) {
            return false;
        }

        // For example, capability 3 gives mask 8; a capability value of 10 (binary 1010) has that
        // bit, so 10 & 8 equals 8 and the result is true.
        int mask = (1 << capability);
        return (menuBarState.capability & mask) == mask;
    }

    /**
     * Null or empty on either side gives false, so two empty strings do not match.
     */
    public static boolean isSameIgnoreCase(String a, String b) {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && TextUtils.equals(a.toUpperCase(), b.toUpperCase());
    }

    /**
     * @param streamName name of stream
     * @param stream     streams value
     * @return true if this stream is supported by the device
     */
    public static boolean isSourceEnabled(String streamName, int stream) {
        if (TextUtils.isEmpty(streamName)) {
            return false;
        }

        // A zero mask has no bits to test, and any negative value, whose top bit is set, also
        // gives false.
        if (stream <= 0) {
            return false;
        }
        HashMap<String, Integer> streams = SOURCE_BITS;
        // The name lookup is case-sensitive, and a name missing from SOURCE_BITS counts as
        // unsupported.
        if (streams.containsKey(streamName)) {
            int mask = (1 << streams.get(streamName));
            return (stream & mask) == mask;
        } else {
            return false;
        }
    }

    /**
     * Three gates each give false: a negative plmSupport, an index of 32 or more, or a missing
     * capability bit 19. With bit 19 set, plmSrc 2 and plmSupport 6 (binary 110) give mask 4, and
     * 6 & 4 is 4, so the result is true.
     */
    public static boolean isPlmSupported(MenuBarCapability menuBarState, int plmSrc) {
        if (menuBarState.plmSupport < 0) {
            return false;
        }

        if (plmSrc >= 32) {
            return false;
        }

        // PLM sources require capability bit 19
        if (!hasCapability(menuBarState, 19)) {
            return false;
        }

        int mask = (1 << plmSrc);

        return (menuBarState.plmSupport & mask) == mask;
    }

    public static boolean isFeatureBitSet(MenuBarCapability menuBarState, int bit) {
        if (bit >= 32) {
            return false;
        }
        int mask = (1 << bit);
        return (menuBarState.featureMask & mask) == mask;
    }

    public static boolean isMenuBitSet(MenuBarCapability menuBarState, int bit) {
        if (bit >= 32) {
            return false;
        }
        int mask = (1 << bit);
        return (menuBarState.menuMask & mask) == mask;
    }

    /**
     * Same test as hasCapability on the capability mask.
     */
    public static boolean hasCapabilityFlag(MenuBarCapability menuBarState, int capFlag) {
        if (capFlag >= 32) {
            return false;
        }
        int mask = (1 << capFlag);
        return (menuBarState.capability & mask) == mask;
    }

    public static boolean hasStreamBit(MenuBarCapability menuBarState, int bit) {
        if (bit >= 32) {
            return false;
        }

        int mask = (1 << bit);
        return (menuBarState.streams & mask) == mask;
    }

    public static int sourceIdOf(String source) {
        // The default is fetched before any matching, so MenuSlideManager is consulted even for
        // known names.
        int defaultId = MenuSlideManager.getInstance().getMenuBarState().getDefaultSourceId();

        if (source == null) {
            return defaultId;
        }

        // Lowercasing first lets the plain equals checks match any case; for example HDMI becomes
        // hdmi and returns 10. Several names share an id: external_usb, PCUSB and USB_DAC give 3,
        // and TFcard and external_tfcard give 13.
        source = source.toLowerCase();
        if ("line-in".equals(source)) {
            return 1;
        } else if ("bluetooth".equals(source)) {
            return 2;
        } else if ("secord_linein".equals(source)) {
            return 8;
        } else if ("fm".equals(source)) {
            return 7;
        } else if ("songlist-local".equals(source)) {
            return 9999;
        } else if ("external_usb".equalsIgnoreCase(source)) {
            return 3;
        } else if ("songlist-local_tf".equals(source)) {
            return 9998;
        } else if ("TFcard".equalsIgnoreCase(source)) {
            return 13;
        } else if ("optical".equals(source)) {
            return 4;
        } else if ("external_tfcard".equalsIgnoreCase(source)) {
            return 13;
        } else if ("RCA".equalsIgnoreCase(source)) {
            return 5;
        } else if ("CO_AXIAL".equalsIgnoreCase(source)) {
            return 6;
        } else if ("XLR".equalsIgnoreCase(source)) {
            return 9;
        } else if ("HDMI".equalsIgnoreCase(source)) {
            return 10;
        } else if ("CD".equalsIgnoreCase(source)) {
            return 11;
        } else if ("phono".equals(source)) {
            return 16;
        }
        else if ("extern_bluetooth".equalsIgnoreCase(source)) {
            // extern_bluetooth counts as Bluetooth only when the build flag allows it; otherwise
            // it gets the default id.
            if (FeatureFlags.supportsExternalBluetooth){
                return 2;
            }
            return defaultId;
        }
        else if ("PCUSB".equalsIgnoreCase(source)) {
            return 3;
        } else if ("BLUETOOTH".equalsIgnoreCase(source)) {
            return 2;
        } else if ("USB_DAC".equalsIgnoreCase(source)) {
            return 3;
        } else if ("SECOND_OPTICAL".equalsIgnoreCase(source)) {
            return 18;
        }else if ("SECOND_CO_AXIAL".equalsIgnoreCase(source)) {
            return 19;
        }
        else if ("ARC".equalsIgnoreCase(source)) {
            return 22;
        }
        else if ("DAB".equalsIgnoreCase(source)) {
            return 17;
        }
        else {
            return defaultId;
        }
    }

    /**
     * Strips a leading 0x and any quotes, parses base 16 and keeps the low 31 bits, so 0x1F gives
     * 31 and FFFFFFFF gives 7FFFFFFF. Null, non-hex text or a value too large for a long all land
     * in the catch and give 7FFFFFFE.
     */
    public static long parseHexId(String id) {
        try {
            long id_ = Long.parseLong(id.replaceAll("^0[x|X]", "")
                    .replaceAll("\"", ""), 16);
            return id_ & (Long.parseLong("7FFFFFFF", 16));
        } catch (Exception e) {
            long id_ = Long.parseLong("7ffffffe", 16);
            return id_ & (Long.parseLong("7FFFFFFF", 16));
        }
    }

    // The names the callers use for the bit tests above.

    /** A capability bit (alarm 21, hotspot 17, ...). */
    public static boolean hasFeature(MenuBarCapability menuBarState, int bit) {
        return hasCapabilityFlag(menuBarState, bit);
    }

    /** A bit of a single mask (languages, flags) held as menuMask. */
    public static boolean hasFlag(MenuBarCapability menuBarState, int bit) {
        return isMenuBitSet(menuBarState, bit);
    }

    /**
     * Same menuMask bit test as hasFlag.
     */
    public static boolean hasLanguage(MenuBarCapability menuBarState, int bit) {
        return isMenuBitSet(menuBarState, bit);
    }

    /** A PLM source (line-in 1, bluetooth 2, ...), see {@link #isPlmSupported}. */
    public static boolean hasPlmCapability(MenuBarCapability menuBarState, int plmSrc) {
        return isPlmSupported(menuBarState, plmSrc);
    }

    /**
     * Like supports below, this is another name for isPlmSupported and takes a PLM source index,
     * not a feature bit.
     */
    public static boolean isFeatureEnabled(MenuBarCapability menuBarState, int plmSrc) {
        return isPlmSupported(menuBarState, plmSrc);
    }

    public static boolean supports(MenuBarCapability menuBarState, int plmSrc) {
        return isPlmSupported(menuBarState, plmSrc);
    }

    /** A music service by its key in the streams mask. */
    public static boolean supportsCapability(MenuBarCapability menuBarState, int key) {
        return hasStreamBit(menuBarState, key);
    }

    /**
     * Same streams-mask test as supportsCapability.
     */
    public static boolean isCapabilitySupported(MenuBarCapability menuBarState, int key) {
        return hasStreamBit(menuBarState, key);
    }

    /** Whether the audio coding (AC3, EAC3, ...) is in the device's supported-type mask. */
    public static boolean isAudioTypeSupported(String coding, int audioTypeSupport) {
        return isSourceEnabled(coding, audioTypeSupport);
    }

    /**
     * Same mapping as getSourceType below, returning the numeric source id.
     */
    public static int getPlayMediumIndex(String playMedium) {
        return sourceIdOf(playMedium);
    }

    /** The source id of a play medium, see {@link #sourceIdOf}. */
    public static int getSourceType(String playMedium) {
        return sourceIdOf(playMedium);
    }

    /** A mask the device reports as hex text ("0x1F"), see {@link #parseHexId}. */
    public static long parseNumber(String value) {
        return parseHexId(value);
    }
}
