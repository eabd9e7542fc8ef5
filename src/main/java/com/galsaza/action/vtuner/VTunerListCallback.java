package com.galsaza.action.vtuner;

import com.galsaza.model.vtuner.VTunerBaseItem;

import java.util.List;

/**
 * Delivers the list of vTuner items on success, or the throwable on failure.
 */
public interface VTunerListCallback {
    void onSuccess(List<VTunerBaseItem> list);
    void onFailure(Throwable throwable);
}
