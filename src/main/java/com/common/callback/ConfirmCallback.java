package com.common.callback;

/** The choice made in a confirm dialog (KeyboardUtils2.showConfirmDialog and its siblings). */
public interface ConfirmCallback {
    void onConfirm();

    default void onCancel() {
    }
}
