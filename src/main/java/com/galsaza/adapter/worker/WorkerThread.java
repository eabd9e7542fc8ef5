package com.galsaza.adapter.worker;

public class WorkerThread extends Thread {

    /**
     * Callback declares no methods, so implementers share only the type.
     */
    public interface Callback {
    }

    /**
     * Callback2 declares no methods either; the settings popup keeps one as its item listener.
     */
    public interface Callback2 {
    }
}
