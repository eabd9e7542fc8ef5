/*
 * Reacts to the confirmation dialog for a tapped language. Confirming sends the language code to
 * the device through a ConfirmCallback, and the item travels along so its country can be used
 * later.
 */
package com.zentalia.alexa;

import android.text.TextUtils;

import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.DialogHelper;

class ConfirmListener implements ConfirmDialog3.ConfirmListener
{

    final AlexaLanguageChooseFragment fragment;
    final String language;
    final AlexaLanItem item;

    ConfirmListener(final AlexaLanguageChooseFragment fragment1, String s, AlexaLanItem item1)
    {
        fragment = fragment1;
        language = s;
        item = item1;
    }

    @Override
    public void onCancel()
    {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm()
    {
        // An empty code sends nothing; in every case the dialog is then dismissed.
        if(!TextUtils.isEmpty(language))
        {
            fragment.showLoadingView();
            AmazonLoginApi.setAlexaLanguage(fragment.dataInfo.deviceItem, language, new ConfirmCallback(this));
        }
        DialogHelper.dismissDialog();
    }
}
