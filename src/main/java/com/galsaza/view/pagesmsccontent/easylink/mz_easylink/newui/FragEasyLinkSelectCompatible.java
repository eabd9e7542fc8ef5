/*
 * Lists compatible speaker names from the skin string array compatible_speaker_name so the user
 * can pick one during device setup. Tapping a row hides the keyboard and moves to the LINK_2P4G
 * step when show2p4gStep is set, or to password entry otherwise. It then records the chosen name
 * through AnimationHelper.setCompatibleSpeaker. Cancel and back both hide the keyboard and return
 * to the compatible-speaker step. The fragment and its adapter share one name array, so a row
 * position indexes both.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;

public class FragEasyLinkSelectCompatible extends FragEasyLinkBackBase {
    private View rootView = null;
    private TextView cancelView = null;
    private EditText searchEdit = null;
    private ListView speakerList = null;
    /**
     * The same array is handed to the adapter in initView, and item clicks index it by row
     * position.
     */
    private String[] speakerNames;


    /**
     * Clears focus from the view, then asks the input method manager to hide the soft keyboard for
     * that view's window, but only when the manager is active.
     */
    private void hideKeyboard3(View view) {
        // hide input method
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reacts only when the clicked view is cancelView, even if this listener is attached
     * elsewhere.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelView) {
                hideKeyboard3(searchEdit);
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SPEAKER_COMPATIBLE);
            }
        }
    };

    public void bindSlots() {
        cancelView.setOnClickListener(cancelClickListener);

        speakerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   // hide keyboard
                                                   hideKeyboard3(searchEdit);
                                                   // to next page
                                                   if (FeatureFlags.show2p4gStep) {
                                                       ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);
                                                   } else {
                                                       ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
                                                   }
                                                   // Runs after goToStep, so the name is recorded after
                                                   // the step change is requested. The position matches
                                                   // because the adapter shows this same array in
                                                   // order.
                                                   AnimationHelper.setCompatibleSpeaker(speakerNames[position]);
                                               }
                                           }
        );
    }

    public void initUtils() {
        updateTheme();
    }


    public void initView() {
        cancelView = (TextView) rootView.findViewById(R.id.search_cancel);
        speakerList = (ListView) rootView.findViewById(R.id.vlist);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        cancelView.setText(SkinUtils.getString("adddevice_Cancel"));
        searchEdit.setHint(SkinUtils.getString("adddevice_Search"));

        // If the skin returns null here, the adapter reports zero rows.
        speakerNames = SkinUtils.getStringArray("compatible_speaker_name");
        SpeakerAdapter2 adapter = new SpeakerAdapter2();
        adapter.setNames(speakerNames);
        speakerList.setAdapter(adapter);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard3(searchEdit);
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SPEAKER_COMPATIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_select_compatible, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Makes the search header transparent; it needs rootView to have been inflated already.
     */
    public void updateTheme() {
        rootView.findViewById(R.id.search_head).setBackgroundColor(0x00000000);
    }

    /**
     * Plain adapter over a string array, and getItemId returns 0 for every row.
     */
    class SpeakerAdapter2 extends BaseAdapter {
        private String[] speakerNames;

        public void setNames(String[] names) {
            speakerNames = names;
        }

        @Override
        public int getCount() {
            return speakerNames == null ? 0 : speakerNames.length;
        }

        @Override
        public Object getItem(int position) {
            return speakerNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call and ignores convertView. Text is white and sized
            // in pixels from font_16, padded by width_10 on the left, top and bottom, with no
            // right padding.
            TextView tv = new TextView(getActivity());
            tv.setTextColor(0xffffffff);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_16));
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen.width_10),
                    getResources().getDimensionPixelSize(R.dimen.width_10),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.width_10));
            tv.setText(speakerNames[position]);
            return tv;
        }
    }

}
