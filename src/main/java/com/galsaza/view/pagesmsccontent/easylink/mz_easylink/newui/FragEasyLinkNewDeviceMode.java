/*
 * Lets the user pick a speaker mode from a three-row list, stores the choice in
 * LinkDeviceAddActivity.selectedMode and moves the add-device activity to password entry. initView
 * marks the activity as being on the mode page, builds the items and gives them to a
 * SpeakerModeAdapter. bindSlots then hooks the adapter for clicks, so it must run after initView
 * creates the adapter. The back control finishes the activity after the base handling.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.easylink.SpeakerModeAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.easylink.SpeakerSelectModeItem;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragEasyLinkNewDeviceMode extends FragEasyLinkBackBase implements Observer {

    private SpeakerModeAdapter adapter;

    private Resources resources = null;
    private View rootView = null;
    private ListView listView = null;
    /**
     * Shared by the adapter, which receives this same list, and the click handler, which indexes
     * it by row position.
     */
    private List<SpeakerSelectModeItem> modeItems = new ArrayList<SpeakerSelectModeItem>();

    private String[] titleNames = null;
    private String[] subtitleNames = null;

    private int[] colorIds = null;
    TextView tipText;

    private void updateTheme() {
        applyTheme(rootView);
    }

    /**
     * Rebuilt from empty on each call, so re-creating the view does not duplicate rows. Rows are
     * added with modes 1, 2 and 3, using the strings creative_device_3, _2 and _1 in that order.
     * Row 0 therefore carries mode 1 with the creative_device_3 text, and all three rows share one
     * icon and a black background.
     */
    private void loadModeItems() {
        if (modeItems == null)
            modeItems = new ArrayList<>();
        modeItems.clear();

        SpeakerSelectModeItem item1 = new SpeakerSelectModeItem();
        item1.id_icon = SkinResources.getResourceId("global_into");
        item1.strContext = SkinUtils.getString("creative_device_3");
        // resources is assigned in initView before this method runs; if this ran any earlier, the
        // field would still be null.
        item1.color_bg = resources.getColor(R.color.black);
        item1.mode = 1;

        modeItems.add(item1);

        SpeakerSelectModeItem item2 = new SpeakerSelectModeItem();
        item2.id_icon = SkinResources.getResourceId("global_into");
        item2.strContext = SkinUtils.getString("creative_device_2");
        item2.color_bg = resources.getColor(R.color.black);
        item2.mode = 2;
        modeItems.add(item2);

        SpeakerSelectModeItem item3 = new SpeakerSelectModeItem();
        item3.id_icon = SkinResources.getResourceId("global_into");
        item3.strContext =  SkinUtils.getString("creative_device_1");
        item3.color_bg = resources.getColor(R.color.black);
        item3.mode = 3;
        modeItems.add(item3);
    }

    public void bindSlots() {
        adapter.setOnItemClickListener(new SpeakerModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(null == modeItems){
                    return;
                }
                // The chosen item is kept in a static field of the activity, so it outlives this
                // fragment once the step changes.
                LinkDeviceAddActivity.selectedMode = modeItems.get(position);
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        // A static flag on the activity class, set each time the view is built; nothing in this
        // class clears it.
        LinkDeviceAddActivity.isModeSelectPage = true;
        resources = WAApplication.instance.getResources();
        listView = (ListView) rootView.findViewById(R.id.vlist);
        tipText = rootView.findViewById(R.id.vtxt1);
        loadModeItems();
        tipText.setText(SkinUtils.getString("adddevice_Please_select_your_device"));
        // Created after loadModeItems so that setData receives the filled list.
        adapter = new SpeakerModeAdapter(getActivity());
        adapter.setData(modeItems);
        listView.setAdapter(adapter);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_device_mode, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        showNextViewInVisible(rootView,false);
        showHeaderTitleView(rootView,true);
        return rootView;
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        // After the base back handling, the whole activity is closed if the fragment is still
        // attached.
        super.onClickPrev();
        if (getActivity()!=null){
            getActivity().finish();
        }
    }

    @Override
    public void update(Observable observable, Object o) {

    }
}
