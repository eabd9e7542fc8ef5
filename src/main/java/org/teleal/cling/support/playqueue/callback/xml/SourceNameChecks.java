package org.teleal.cling.support.playqueue.callback.xml;

/**
 * SourceNameMatcher under the short names its callers use, in the matcher's order: each tells
 * whether a track source (or play medium) names a given service. All give false for null.
 */
public final class SourceNameChecks {

    private SourceNameChecks() {
    }

    /** Calm Radio */
    public static boolean a(String source) {
        return SourceNameMatcher.isCalmRadio(source);
    }

    /** ALI-RPC play medium */
    public static boolean b(String source) {
        return SourceNameMatcher.isAliRpc(source);
    }

    /** Douban */
    public static boolean c(String source) {
        return SourceNameMatcher.isDouban(source);
    }

    /** iHeartRadio */
    public static boolean d(String source) {
        return SourceNameMatcher.isIHeartRadio(source);
    }

    /** the phone's own music, played as the remote local queue */
    public static boolean e(String source) {
        return SourceNameMatcher.isRemoteLocal(source);
    }


    /** the new TuneIn */
    public static boolean f(String source) {
        return SourceNameMatcher.isNewTuneIn(source);
    }

    /** QPlay play medium */
    public static boolean g(String source) {
        return SourceNameMatcher.isQPlay(source);
    }

    /** Douban or Pandora */
    public static boolean h(String source) {
        return SourceNameMatcher.isDoubanOrPandora(source);
    }

    /** any source ending in "_RemoteLocal" */
    public static boolean i(String source) {
        return SourceNameMatcher.isRemoteLocalSuffix(source);
    }

    /** TTPod */
    public static boolean k(String source) {
        return SourceNameMatcher.isChineseAppSource(source);
    }

    /** TuneIn */
    public static boolean l(String source) {
        return SourceNameMatcher.isTuneIn(source);
    }

    /** the USB disk queue */
    public static boolean m(String source) {
        return SourceNameMatcher.isUsbDiskQueue(source);
    }

    /** a UPnP media server */
    public static boolean n(String source) {
        return SourceNameMatcher.isUPnPServer(source);
    }


    /** vTuner */
    public static boolean p(String source) {
        return SourceNameMatcher.isVTuner(source);
    }
}
