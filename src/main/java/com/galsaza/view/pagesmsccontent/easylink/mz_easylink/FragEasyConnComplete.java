/*
 * Shows the final "connection complete" step of the device-link flow, with only a Next button.
 * Next hands the linked device to the alias settings screen and closes the linking activity. Prev
 * pops this page off the fragment back stack, although the Prev button is left invisible.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyConnComplete extends FragEasyLinkBackBase {

    View rootView;

    TextView label1, label2;

    public void initUtils() {
        initData();
    }

    public void initView() {
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        if (label1 != null) {
            label1.setText(SkinUtils.getString("CONNECTION COMPLETE"));
        }
        if (label2 != null) {
            label2.setText(SkinUtils.getString("Stereo connection complete Your two speakers will now play stereo sound"));
        }

        setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK").toUpperCase());
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next").toUpperCase());
        // INVISIBLE rather than GONE keeps the Prev button's space, so the header layout does not
        // shift.
        showPrevViewInVisible(rootView, false);
        showHeaderTitleView(rootView, false);
        showNextViewInVisible(rootView, true);

    }

    public void bindSlots() {
    }

    /**
     * Calls the base hook first, then works only if the fragment is still attached, because the
     * device item comes from the hosting LinkDeviceAddActivity.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() == null) {
            return;
        }
        DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (item != null) {
            // The device reaches AliasSettingActivity through this static field and not through
            // the intent, so it must be set before startActivity.
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", item);
            Intent intent;
            intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivity(intent);
            // The linking activity is closed only when a device item exists; with no item, Next
            // does nothing.
            getActivity().finish();
        }
    }

    @Override
    public void onClickPrev() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so coming back from the back stack
        // reuses the same view tree instead of inflating it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_conn_complete, null);

        }
        // initView must run before bindSlots4StepPrevNext, because both look up views in the
        // rootView that was just set.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void initData() {

    }

}
