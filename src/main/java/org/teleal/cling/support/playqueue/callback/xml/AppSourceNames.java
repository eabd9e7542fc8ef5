package org.teleal.cling.support.playqueue.callback.xml;

/**
 * SourceConstants under the short names its callers use, in its order: the app's own source
 * names as the speaker knows them.
 */
public interface AppSourceNames {

    /** "Android_" and the media server's name */
    String a = SourceConstants.androidPrefix;

    /** the phone's own music played as the remote local queue */
    String b = SourceConstants.remoteLocalSource;

    /** TTPod */
    String c = SourceConstants.chineseAppSource;

    /** a TTPod search */
    String d = SourceConstants.ttpodSearchSource;
}
