package org.teleal.cling.android;

import com.androidwiimusdk.library.smartlinkver2.NotifyType;
import com.androidwiimusdk.library.smartlinkver2.SmartLinkManager;

import java.util.Map;
import java.util.Observable;

/**
 * The one observable that the setup pages watch while a speaker joins the network (a() gives
 * it); they add themselves when created and leave when destroyed. b(map) passes a smart link
 * result on to them as a c_2.
 */
public class SmartLinkObservable extends Observable {

    private static final SmartLinkObservable INSTANCE = new SmartLinkObservable();

    private SmartLinkObservable() {
    }

    public static SmartLinkObservable a() {
        return INSTANCE;
    }

    /** A smart link result map; one without a NotifyType is not passed on. */
    public void b(Map map) {
        Object type = map == null ? null : map.get(SmartLinkManager.KEY_NOTIFY_TYPE);
        if (type == null) {
            return;
        }
        setChanged();
        notifyObservers(new c_2(map, NotifyType.valueOf(type.toString())));
    }

    /** What the observers get: the result map (a) and what it reports (b). */
    public static class c_2 {
        private final Map<String, String> map;
        private final NotifyType type;

        @SuppressWarnings("unchecked")
        c_2(Map map, NotifyType type) {
            this.map = map;
            this.type = type;
        }

        public Map<String, String> a() {
            return map;
        }

        public NotifyType b() {
            return type;
        }
    }
}
