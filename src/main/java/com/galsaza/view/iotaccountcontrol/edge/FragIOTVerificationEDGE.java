package com.galsaza.view.iotaccountcontrol.edge;

import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTVerification;

/**
 * The verification-code page of the EDGE sign-in flow: as FragIOTVerification, but a password
 * reset goes on to the EDGE reset page, which sends the code with the new password.
 */
public class FragIOTVerificationEDGE extends FragIOTVerification {

    /** Opened from a forgotten-password request: the code then leads to setting a new password. */
    public void setFromForgetPassword(boolean fromForgetPassword) {
        setForgotPassword(fromForgetPassword);
    }

    @Override
    protected void openResetPassword(String code) {
        FragIOTResetPasswordEDGE frag = new FragIOTResetPasswordEDGE();
        frag.setAccountId(code);
        ((AccountLoginActivity) getActivity()).showFragmentOnUi(frag, true);
    }
}
