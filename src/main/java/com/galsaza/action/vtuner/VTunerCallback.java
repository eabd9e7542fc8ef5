package com.galsaza.action.vtuner;

/**
 * Reports the result of a vTuner action: success with no data, or a throwable.
 */
public interface VTunerCallback {
    void onSuccess();

    void onFailure(Throwable throwable);
}
