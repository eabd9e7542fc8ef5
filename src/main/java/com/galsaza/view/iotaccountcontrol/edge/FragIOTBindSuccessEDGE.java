/*
 * Confirms a successful device registration, then moves on without user input. initUtils shows a
 * loading view and schedules a single value 2000 ms later, which calls navigateNext on the main
 * thread. navigateNext opens the instruction helper page when the flow was started from easylink,
 * and otherwise finishes the activity. onDestroy disposes the delay subscription, and
 * onDestroyView dismisses the loading view.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FragIOTBindSuccessEDGE extends FragDirectLinkBase {
    private View rootView = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Disposable delayDisposable = null;

    /**
     * Opens the instruction helper page or finishes, depending on where the flow was started.
     */
    private void navigateNext() {
        AccountLoginActivity ac = (AccountLoginActivity) getActivity();
        // Only the activity's isFromEasylink answer decides between the helper page and finishing.
        if (ac.isFromEasylink()) {
            ((AccountLoginActivity)getActivity()).showPage("iot instruction helper", true);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Called once the delay has elapsed.
     */
    private void onDelayElapsed(Boolean aBoolean) {
        navigateNext();
    }

    /**
     * Applies the global theme.
     */
    private void updateTheme() {
        applyTheme(rootView);
    }

    public void bindSlots() {
    }

    public void initUtils() {
        updateTheme();
        // The loading view is shown before the delay starts. Navigation doesn't close it; only
        // onDestroyView dismisses it.
        showLoadingView(5000l);
        // Scheduling happens only while an activity is attached, since navigateNext casts and uses
        // getActivity.
        if (getActivity() != null) {
            // just(true) emits once; delay moves that emission 2 s later onto the io scheduler,
            // and observeOn brings it back to the main thread, where the page change runs. The
            // boolean itself carries no meaning.
            delayDisposable = Flowable.just(true)
                    .delay(2000, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean-> onDelayElapsed(aBoolean));
        }
    }

    public void initView() {
        setHeaderTitle(rootView, SkinUtils.getString("ALMOST DONE"));
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_success, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        dismissLoadingView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the pending tick if the fragment is destroyed within the 2 s, so
        // navigateNext doesn't run afterwards.
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
        super.onDestroy();
    }
}
