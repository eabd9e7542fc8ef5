/*
 * Lets the user pick one speaker model from a list before continuing the device-adding flow.
 * onCreateView runs initView, which builds the model list and its adapter, then bindSlots, which
 * wires the button and the adapter callback, then initUtils for theming. bindSlots and updateTheme
 * use the views that initView looks up, so this order must hold. The chosen row index is kept in
 * the static LinkDeviceAddActivity.selectedDeviceIndex, where the flow's other screens can read
 * it. Next opens FragEasyLinkNewZoloDevice through the host activity, and back finishes the
 * activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

public class FragEasyLinkNewZoloSelect extends FragEasyLinkBackBase {
    private View rootView = null;
    private Button nextButton;
    private ListView deviceList;

    private List<EasyLinkItem> devices;
    private ZoloDeviceAdapter adapter;

    /**
     * Tints the shared button background with a state list that gets borderColor for both
     * arguments, so the Continue button has one color until a device is picked. The selection
     * listener later replaces it with a progressColor/borderColor list. Also colors the root and
     * the bottom step bar.
     */
    private void updateTheme() {
        Drawable headerBackground = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable newHeaderBackground = SkinUtils.wrapDrawable(headerBackground);
        int is = ThemeColors.borderColor;

        ColorStateList colorStateList = SkinUtils.createColorStateList(is, is);
        if (colorStateList != null) {
            newHeaderBackground = SkinUtils.tintDrawable(newHeaderBackground, colorStateList);
        }
        if (headerBackground != null) {
            if (nextButton != null) {
                nextButton.setBackground(newHeaderBackground);
                nextButton.setTextColor(ThemeColors.titleColor);
            }
        }

        rootView.setBackgroundColor(ThemeColors.subtitleColor);
        View easyLinkStepBottomLayout = rootView.findViewById(R.id.easy_link_step_btm);
        if (easyLinkStepBottomLayout != null) {
            easyLinkStepBottomLayout.setBackgroundColor(ThemeColors.toolbarColor);
        }
    }

    /**
     * Rebuilds the model list from two skin string arrays matched by index: entry i of the name
     * array is a string key for the title, and entry i of the image array names the drawable. The
     * loop runs over the name array, so the image array must be at least as long. Each run clears
     * the stored selection to -1.
     */
    private void loadDevices() {
        LinkDeviceAddActivity.selectedDeviceIndex = -1;

        devices = new ArrayList<>();

        String[] modelNameArray = SkinUtils.getStringArray("zolo_speaker_name_array");
        String[] modelImageArray = SkinUtils.getStringArray("zolo_speaker_img_array");

        for (int i=0; i<modelNameArray.length; i++) {
            EasyLinkItem device = new EasyLinkItem();
            device.setTitle(SkinUtils.getString(modelNameArray[i]));

            Drawable deviceDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, modelImageArray[i]);
            Drawable deviceDrawable2 = null;
            if (deviceDrawable != null) {
                // The selected icon is a copy tinted in buttonColor; when the normal drawable is
                // missing, both icons stay null.
                deviceDrawable2 = SkinUtils.tintDrawableColor(WAApplication.instance, deviceDrawable, ThemeColors.buttonColor);
            }
            device.setNormalIcon(deviceDrawable);
            device.setSelectedIcon(deviceDrawable2);

            devices.add(device);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, but initView still
        // runs each time, so the list is rebuilt and the selection and the Continue button are
        // reset.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.frag_easy_link_zolo_select, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView); // 点击返回、下一步按钮
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Add_Device").toUpperCase());
        showNextViewInVisible(rootView, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void initView(){
        loadDevices();

        nextButton = rootView.findViewById(R.id.btn_ready);
        deviceList = rootView.findViewById(R.id.dev_list);

        adapter = new ZoloDeviceAdapter(devices, getActivity());
        deviceList.setAdapter(adapter);

        // Continue stays disabled until the adapter reports a selected row.
        nextButton.setEnabled(false);



        nextButton.setText(SkinUtils.getString("adddevice_Continue"));
    }


    public void initUtils(){
        updateTheme();
    }


    public void bindSlots(){

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });

        adapter.setOnDeviceSelectedListener(new ZoloDeviceAdapter.OnDeviceSelectedListener() {
            @Override
            public void onDeviceSelected(int pos) {
                // Every callback overwrites the shared index; a position of -1 is stored but
                // leaves the button as it is, and this listener never disables the button again.
                LinkDeviceAddActivity.selectedDeviceIndex = pos;

                if (pos != -1) {
                    nextButton.setEnabled(true);

                    Drawable headerBackground = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
                    Drawable newHeaderBackground = SkinUtils.wrapDrawable(headerBackground);
                    int is = ThemeColors.progressColor;

                    ColorStateList colorStateList = SkinUtils.createColorStateList(is, ThemeColors.borderColor);
                    if (colorStateList != null) {
                        newHeaderBackground = SkinUtils.tintDrawable(newHeaderBackground, colorStateList);
                    }
                    if (headerBackground != null) {
                        if (nextButton != null) {
                            nextButton.setBackground(newHeaderBackground);
                            nextButton.setTextColor(ThemeColors.titleColor);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClickNext() {
        // The base handling runs first; the next page is shown only while the fragment is
        // attached, since getActivity() is null after it detaches.
        super.onClickNext();
        if(getActivity()!=null){
            FragEasyLinkNewZoloDevice fragment = new FragEasyLinkNewZoloDevice();
            ((LinkDeviceAddActivity)getActivity()).showFragment(fragment,true);
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Back on this first selection step closes the whole add-device activity.
        if(getActivity()!=null){
            getActivity().finish();
        }
    }
}
