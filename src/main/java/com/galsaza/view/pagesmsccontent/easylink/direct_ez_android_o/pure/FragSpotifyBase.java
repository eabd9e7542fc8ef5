/*
 * Base fragment for a step screen. In onCreate it reads an optional serialized DataInfo from its
 * arguments. Once the view exists it applies the theme and binds the step prev/next controls. The
 * back action either pops the fragment back stack or finishes the host activity, depending on
 * isFromEzlink().
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.pure;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragSpotifyBase extends FragEasyLinkBackBase {
    protected DataInfo dataInfo = null;
    protected boolean dataLoaded = false;
    private boolean fromEzlink = false;

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        Log.d("FRAGSSS", "isFromEzlink()=" + isFromEzlink());
        if (isFromEzlink()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null && bd.containsKey("data_info")) {
            // The cast assumes the value under data_info is a DataInfo. With no arguments or no
            // such key, dataInfo stays null.
            dataInfo = (DataInfo) bd.getSerializable("data_info");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme(view);

        bindSlots4StepPrevNext(view);
    }
}
