package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galsaza.action.tidal.TidalAccountAction;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.vifa.home.R;

/**
 * The Tidal entry for speakers older than TIDAL 2: asks the speaker for its Tidal user, then
 * shows the Tidal home when one is signed in ("Auto_Define", as the login page reads it) and the
 * login page otherwise. fromMenu and fromAlarm say who opened it (the left menu or the alarm's
 * music chooser); both are cleared once the page has chosen.
 */
public class FragTidalInit extends FragTidalBase {

    public static boolean fromMenu;
    public static boolean fromAlarm;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = new FrameLayout(inflater.getContext());
        } else if (cview.getParent() != null) {
            ((ViewGroup) cview.getParent()).removeView(cview);
        }
        showLoadingView();
        TidalAccountAction.getInstance().requestUserInfo(selectedUUID, "Tidal", new TidalAccountAction.UserInfoCallback() {
            @Override
            public void onSuccess(TiDalGetUserInfoItem item) {
                handler.post(() -> open(item != null && "Auto_Define".equals(item.msg) ? item : null));
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(() -> open(null));
            }
        });
        return cview;
    }

    private void open(TiDalGetUserInfoItem user) {
        dismissLoadingView();
        if (getActivity() == null) {
            return;
        }
        Fragment page;
        if (user != null) {
            TidalUserManager.getInstance().saveUserInfo(selectedUUID, user);
            FragTiDalMain main = new FragTiDalMain();
            main.setUserInfo(user);
            page = main;
        } else {
            page = new FragTiDalLogin();
        }
        fromMenu = false;
        fromAlarm = false;
        FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, page, false);
    }
}
