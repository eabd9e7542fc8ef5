package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog;

/**
 * Answer of the EQ save dialog: the name the user chose for the custom EQ (an existing custom to
 * overwrite or a new one).
 */
public interface ListDialogCallback {
    void onNameConfirmed(String name);

    /** An existing custom EQ was picked to be overwritten under its own name. */
    void onNameSaved(String name);
}
