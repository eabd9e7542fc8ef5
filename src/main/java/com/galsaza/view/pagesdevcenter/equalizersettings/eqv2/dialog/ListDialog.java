package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog;

import android.content.Context;

import com.galsaza.view.dlg.ActionSheetDialog;
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType;

import java.util.List;

import config.ThemeColors;

/**
 * "Save to": where the current EQ is saved. The first row makes a new custom EQ under a name the
 * user enters (onNameConfirmed); each further row is a custom EQ of the type, saved over under its
 * own name (onNameSaved).
 */
public class ListDialog {
    private final EQType eqType;

    public ListDialog(EQType eqType) {
        this.eqType = eqType;
    }

    public void show(final Context context, final ListDialogCallback callback) {
        ActionSheetDialog sheet = new ActionSheetDialog(context).builder().cancelable(true).cancelOnTouchOutside(true);
        sheet.setSheetTitle(EqHelper.DialogStrings.saveToLabel);
        sheet.setCancelText(EqHelper.DialogStrings.cancelLabel);
        sheet.addSheetItem(EqHelper.DialogStrings.customEqTitle, ThemeColors.accentColor,
                which -> EqHelper.showNameInputDialog(context, name -> {
                    if (callback != null) {
                        callback.onNameConfirmed(name);
                    }
                }));
        List<String> customs = EqHelper.getCustoms(eqType);
        if (customs != null) {
            for (final String name : customs) {
                sheet.addSheetItem(name, ThemeColors.accentColor, which -> {
                    if (callback != null) {
                        callback.onNameSaved(name);
                    }
                });
            }
        }
        sheet.show();
    }
}
