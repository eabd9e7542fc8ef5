package com.galsaza.adapter.worker;

public class WorkerThread extends Thread {

    /**
     * Callback declares no methods, so implementers share only the type.
     */
    public interface Callback {
    }
}
