package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType;

import java.util.ArrayList;
import java.util.List;

/**
 * "Save to" list of the EQ save: the first row makes a new custom EQ (its name is asked for and
 * goes to onNameConfirmed), each further row is an existing custom EQ of this type, overwritten
 * under its own name (onNameSaved).
 */
public class ListDialog {

    private final EQType eqType;

    public ListDialog(EQType eqType) {
        this.eqType = eqType;
    }

    public void show(final Context context, final ListDialogCallback callback) {
        if (context == null) {
            return;
        }
        final List<String> customs = new ArrayList<>();
        List<String> stored = EqHelper.getCustoms(eqType);
        if (stored != null) {
            customs.addAll(stored);
        }
        String[] rows = new String[customs.size() + 1];
        rows[0] = EqHelper.DialogStrings.customEqTitle;
        for (int i = 0; i < customs.size(); i++) {
            rows[i + 1] = customs.get(i);
        }
        new AlertDialog.Builder(context)
                .setTitle(EqHelper.DialogStrings.saveToLabel)
                .setItems(rows, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback == null) {
                        return;
                    }
                    if (which == 0) {
                        EqHelper.showNameInputDialog(context, callback::onNameConfirmed);
                    } else {
                        callback.onNameSaved(customs.get(which - 1));
                    }
                })
                .setNegativeButton(EqHelper.DialogStrings.cancelLabel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
