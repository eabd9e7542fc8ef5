package org.teleal.cling.android;

import java.util.Observable;

/**
 * The one observable that the setup pages watch while a speaker joins the network (a() gives
 * it); they add themselves when created and leave when destroyed.
 */
public class h extends Observable {

    private static final h INSTANCE = new h();

    private h() {
    }

    public static h a() {
        return INSTANCE;
    }
}
