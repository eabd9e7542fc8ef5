/*
 * Shows the "speaker connected" step with an image of the speaker model and the device name, then
 * on Next sends the user to name the device or to Alexa setup. A device with a blank name, or one
 * named after its SSID, goes first to AliasSettingActivity for a result. onActivityResult then
 * starts the Alexa login check or closes the flow. The login check runs asynchronously through
 * AmazonLoginApi. AlexaLoginCallback and its tasks come back through this fragment's handler and
 * showAlexaReadyPage.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyConnSuccess extends FragEasyLinkBackBase {
    View rootView;

    private ImageView speakerIcon;

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; the Alexa
     * callback posts its tasks here so that they run on it.
     */
    Handler handler = new Handler();

    private TextView label1;
    private TextView successText;

    /**
     * Replaces this page in the activity's vlink_add_frame container with the Alexa ready page,
     * marked as reached from this flow and carrying the login state.
     */
    void showAlexaReadyPage(DeviceItem item, boolean isLogin) {
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = item;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(dataInfo);
        fragment.setLoginIn(isLogin);
        fragment.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
    }

    /**
     * The loading view shown here is dismissed later by AlexaLoginCallback or by its failure task.
     */
    private void loginAlexa(DeviceItem item) {
        showLoadingView();
        AmazonLoginApi.checkLoginStatus(item, "ALEXA", new AlexaLoginCallback(this, item));
    }

    public void initUtils() {
        initData();
    }

    public void initView() {
        successText = (TextView) rootView.findViewById(R.id.tv_suc_txt);
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        speakerIcon = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);

        if (label1 != null) {
            label1.setText(SkinUtils.getString("Select the room where this speaker is located in the next screen"));
        }

        // The speaker images come from a skin array resource; when no such array exists, none of
        // this page's texts or header controls are set.
        int spImgResId = SkinUtils.getArrayResId("varo_speaker_img_array");
        if (spImgResId > 0) {
            TypedArray ar = WAApplication.instance
                    .getResources().obtainTypedArray(spImgResId);
            int len = ar.length();
            int[] resIds = new int[len];
            // Resource ids are copied out first so that the TypedArray can be recycled straight
            // away.
            for (int i = 0; i < len; i++)
                resIds[i] = ar.getResourceId(i, 0);
            ar.recycle();

            String projName = "";
            DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (item != null) {
                projName = item.Name;
                // Pick the speaker image by the device's project
                if (item.project != null) {
                    if (item.project.equals("JunLan02013")) {
                        // For example, project "JunLan07015" sets index 1 and picks the array's
                        // second image; an unknown project keeps whatever index the static field
                        // already held.
                        LinkDeviceAddActivity.speakerIndex = 0;
                    } else if (item.project.equals("JunLan07015")) {
                        LinkDeviceAddActivity.speakerIndex = 1;
                    } else if (item.project.equals("JunLan03012")) {
                        LinkDeviceAddActivity.speakerIndex = 2;
                    }
                }
            }
            speakerIcon.setBackgroundResource(resIds[LinkDeviceAddActivity.speakerIndex]);

            // The placeholder is filled with the device name, or with an empty string when the
            // activity has no device item.
            successText.setText(String.format(SkinUtils.getString("%s SPEAKER HAS BEEN SUCCESSFULLY CONNECTED!"), projName));

            setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK").toUpperCase());
            setNextTitle(rootView, SkinUtils.getString("adddevice_Next").toUpperCase());
            showPrevViewInVisible(rootView, false);
            showHeaderTitleView(rootView, false);
            showNextViewInVisible(rootView, true);
        }
    }

    public void bindSlots() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the alias screen started from onClickNext. Only result code 2 with an
        // "Alexa" extra goes on to the login check; any other outcome closes the linking activity.
        if (requestCode == 1 && resultCode == 2) {
            if (data.hasExtra("Alexa")) {
                DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
                if (item == null) {
                    return;
                }
                loginAlexa(item);
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();

        if (item == null) {
            return;
        }

        // A name made only of spaces (trimmed length 0) or a name equal to the device's SSID means
        // the device has no user name yet, so the alias screen is opened first.
        if (item.Name.trim().length() == 0 || item.Name.equals(item.ssidName)) {
            AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", item);
            Intent intent;
            intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);

        } else {
            // A device that is already named takes its Alexa check from the application's
            // backupDevice, not from the activity's item, and nothing happens if that device is
            // null.
            DeviceItem deviceItem = WAApplication.instance.backupDevice;

            if (deviceItem == null) {
                return;
            }

            AppLog.e("AMAZON-ALEXA", "deviceItem.Name: " + deviceItem.Name + "   " + deviceItem.devStatus.alexa_ver);

            if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
                loginAlexa(deviceItem);
            } else {
                // Devices without Alexa support end the linking flow here.
                getActivity().finish();
            }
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
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_conn_success, null);

        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void initData() {

    }

}
