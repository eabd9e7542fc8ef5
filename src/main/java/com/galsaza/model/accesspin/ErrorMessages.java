package com.galsaza.model.accesspin;

import com.skin.SkinUtils;

/** What the user is told when a speaker that wants its access PIN has not been unlocked with it. */
public final class ErrorMessages {

    /** Shown instead of opening a speaker setting (rename) that needs the access PIN. */
    public static final String accessPinRequired = SkinUtils.getString("devicelist_Access_PIN_required");
    /** Shown instead of starting the Alexa sign-in on a speaker that needs the access PIN. */
    public static final String accessPinMessage = accessPinRequired;

    private ErrorMessages() {
    }
}
