/*
 * Classifies a source name by testing it against fixed text. Every public check returns false for
 * null and otherwise uses a suffix match, an exact match, a case-insensitive match or a substring
 * test on the upper-cased name. Suffix checks accept any prefix, so names built from
 * SourceConstants match whatever the server name is. isRemoteLocal, by contrast, compares against
 * the full constant, which includes the current server name.
 */
package org.teleal.cling.support.playqueue.callback.xml;

public class SourceNameMatcher implements SourceConstants {

    /**
     * 是否Calm Radio App
     *
     * @param source
     */
    public static boolean isCalmRadio(String source) {
        if (source == null)
            return false;
        return source.endsWith("CalmRadio");
    }

    /**
     * 是否ALI-RPC
     *
     * @param source
     */
    public static boolean isAliRpc(String source) {

        if (source == null)
            return false;
        // Upper-casing first makes the substring test case-insensitive, so the marker matches in
        // any mix of cases.
        return source.toUpperCase().contains("ALI-RPC");
    }

    /**
     * 是否Douban App
     *
     * @param source
     */
    public static boolean isDouban(String source) {
        if (source == null) {
            return false;
        }
        return source.endsWith("Douban");
    }

    public static boolean isIHeartRadio(String source) {
        if (source == null)
            return false;
        return source.endsWith("iHeartRadio");
    }

    public static boolean isRemoteLocal(String source) {

        if (source == null) {
            return false;
        }
        // Exact match against the constant, which includes this device's server name; a
        // remote-local name built with another server name passes only isRemoteLocalSuffix.
        return source.equals(SourceConstants.remoteLocalSource);
    }

    public static boolean isNewTuneIn(String source) {
        if (source == null) {
            return false;
        }
        return source.equals("newTuneIn");
    }

    /**
     * 判断是否是QPlay
     *
     * @param source
     */
    public static boolean isQPlay(String source) {
        if (source == null) {
            return false;
        }
        return source.toUpperCase().contains("QPLAY");
    }

    public static boolean isDoubanOrPandora(String source) {
        if (source == null) {
            return false;
        }
        // True if either suffix matches, so every name isDouban accepts is accepted here too.
        return source.endsWith("Douban")
                || source.endsWith("Pandora");
    }

    public static boolean isRemoteLocalSuffix(String source) {
        if (source == null) {
            return false;
        }
        return source.endsWith("_RemoteLocal");
    }

    /**
     * Private helper, called only from isChineseAppSource.
     */
    private static boolean isTtpodSearch(String source) {
        if (source == null) {
            return false;
        }
        return source.endsWith("ttpod_search");
    }

    public static boolean isChineseAppSource(String SourceName) {
        if (SourceName == null) {
            return false;
        }

        return SourceName.endsWith("天天动听")
                || isTtpodSearch(SourceName);
    }

    public static boolean isTuneIn(String source) {
        if (source == null) {
            return false;
        }
        return source.equals("TuneIn");
    }

    public static boolean isUsbDiskQueue(String source) {
        if (source == null) {
            return false;
        }
        return source.equals("USBDiskQueue");
    }

    public static boolean isUPnPServer(String source) {
        if (source == null) {
            return false;
        }
        // Case-insensitive, unlike the other exact-match checks, which are case-sensitive.
        return source.equalsIgnoreCase("UPnPServer");
    }

    public static boolean isXimalaya(String source) {
        if (source == null) {
            return false;
        }
        return source.endsWith("Ximalaya");
    }

    /*
     * 判断是不是vtuner
     */
    public static boolean isVTuner(String source) {
        if (source == null) {
            return false;
        }
        return source.endsWith("vTuner");
    }
}
