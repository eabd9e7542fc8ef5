/*
 * Handles the answer to the language change dialog. Cancel only closes the dialog. Confirm with a
 * non-empty language code shows a loading view and sends the code to the device through
 * setAlexaLanguage, and SetLanguageCallback handles the reply. The dialog is dismissed in both
 * cases.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.text.TextUtils;

import com.skin.SkinUtils;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.DialogHelper;

class LanguageConfirmListener implements ConfirmDialog3.ConfirmListener {

    final FragAmazonLanguageChoose fragment;
    final String languageCode;
    /**
     * Kept so the callback can read its countryCode after the language is set.
     */
    final AlexaLanItem item;

    LanguageConfirmListener(FragAmazonLanguageChoose fragment, String languageCode, AlexaLanItem item) {
        this.fragment = fragment;
        this.languageCode = languageCode;
        this.item = item;
    }

    @Override
    public void onCancel() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onConfirm() {
        if (!TextUtils.isEmpty(languageCode)) {
            this.fragment.showLoadingView(SkinUtils.getString("adddevice_Setting____"));
            AmazonLoginApi.setAlexaLanguage(
                    this.fragment.dataInfo.deviceItem
                    , languageCode
                    , new SetLanguageCallback(this)
            );
        }
        DialogHelper.dismissDialog();
    }
}
