/*
 * Renders one page of the first-run guide and, from its last page, starts the device-adding
 * activity. The page number is set through setPage before the view is built and kept in the saved
 * instance state. It chooses the image and hint shown and whether the button is visible. Pressing
 * the button launches LinkDeviceAddActivity with a "LinkLoader" extra that depends on the current
 * Wi-Fi state, then finishes the host activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import config.ThemeColors;

public class FragFirstGuidePager extends Fragment{
    private View rootView;
    private Button nextBtn;
    private ImageView guideImg;
    private TextView hintText;
    private int page = 1;

    /**
     * A single empty Intent is delayed 10 ms and delivered on the main thread, where
     * launchLinkDevice starts the activity. Flowable.just emits its item before it completes, so
     * the activity is started before the host is finished. The bound method reference reads
     * getActivity() when this method runs, not when the stream completes.
     */
    @SuppressLint("CheckResult")
    private void finishAndLaunch() {
        Flowable.just(new Intent())
                .delay(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(getActivity()::finish)
                .subscribe(intent -> launchLinkDevice(intent));
    }

    /**
     * True only when the Wi-Fi network reports the CONNECTED state; connecting or disconnected
     * states count as no Wi-Fi.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifiInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    private void launchLinkDevice(Intent intent) {
            intent.setClass(getActivity(), LinkDeviceAddActivity.class);
            if (isWifiConnected()) {
                // The LinkLoader extra carries one of two fixed strings, chosen by
                // isWifiConnected.
                intent.putExtra("LinkLoader", "home oncreated");
            } else {
                intent.putExtra("LinkLoader", "no wifi");
            }

            startActivity(intent);
    }

    private void initView() {
        nextBtn = rootView.findViewById(R.id.next_btn);
        guideImg = rootView.findViewById(R.id.guide_pager_img);
        hintText = rootView.findViewById(R.id.guide_pager_hint);

        nextBtn.setText(SkinUtils.getString("adddevice_EXPERIENCE_NOW"));

        Drawable img;
        String hint;
        // Pages 1 and 2 hide the button; any other number, including 3, shows the third image and
        // hint with the button visible.
        if (page == 1) {
            img = SkinUtils.getDrawable(WAApplication.instance, 0, "lunch_hints_001");
            hint = SkinUtils.getString("adddevice_lunch_hints_001");

            nextBtn.setVisibility(View.INVISIBLE);
        } else if (page == 2) {
            img = SkinUtils.getDrawable(WAApplication.instance, 0, "lunch_hints_002");
            hint = SkinUtils.getString("adddevice_lunch_hints_002");

            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            img = SkinUtils.getDrawable(WAApplication.instance, 0, "lunch_hints_003");
            hint = SkinUtils.getString("adddevice_lunch_hints_003");

            nextBtn.setVisibility(View.VISIBLE);
        }


        if (guideImg != null) {
            guideImg.setImageDrawable(img);
        }
        if (hintText != null) {
            hintText.setText(hint);
        }

        Drawable headerBackground = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable newHeaderBackground = SkinUtils.wrapDrawable(headerBackground);
        int is = ThemeColors.progressColor;
        // The button is tinted with the progressColor/borderColor state list from the start, not
        // only after a later event.
        ColorStateList colorStateList = SkinUtils.createColorStateList(is, ThemeColors.borderColor);
        if (colorStateList != null) {
            newHeaderBackground = SkinUtils.tintDrawable(newHeaderBackground, colorStateList);
        }
        if (headerBackground != null) {
            if (nextBtn != null) {
                nextBtn.setBackground(newHeaderBackground);
                nextBtn.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    private void bindListeners() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndLaunch();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated by the system starts with the default page 1, so the saved page
        // number is restored here before initView reads it.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page", page);
        }
        rootView = inflater.inflate(R.layout.frag_first_guide_pager, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }

    /**
     * Takes effect only if called before onCreateView, since the page is read once while the view
     * is built.
     */
    public void setPage(int p) {
        page = p;
    }
}
