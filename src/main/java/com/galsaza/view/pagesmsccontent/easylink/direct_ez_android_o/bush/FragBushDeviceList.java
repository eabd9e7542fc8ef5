/*
 * Lists the compatible speaker names read from the compatible_speaker_name string array, with a
 * search field and a Cancel action. Tapping any row hides the keyboard, records product 1 through
 * selectProduct and moves the host LinkDeviceAddActivity to the LINK_DIRECT_SELECT_DEVICE step.
 * The row's position does not change that result. Cancel and the back action both hide the
 * keyboard and pop this fragment off the stack. onCreateView reuses the inflated root but rebinds
 * views, listeners and theme on each call.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.bush;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class FragBushDeviceList extends FragDirectLinkBase {

    private View rootView = null;
    private TextView cancelView = null;
    private EditText searchEditText = null;
    private ListView deviceListView = null;


    /**
     * Handed to the adapter; its order is the row order of the list.
     */
    private String[] compatibleSpeakerNames;

    /**
     * Only the Cancel view is handled, and it goes through onClickPrev, which hides the keyboard
     * and pops the fragment.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelView) {
                onClickPrev();
            }
        }
    };

    public void initView() {
        cancelView = (TextView) rootView.findViewById(R.id.search_cancel);
        deviceListView = (ListView) rootView.findViewById(R.id.vlist);
        searchEditText = (EditText) rootView.findViewById(R.id.et_search);

        cancelView.setText(SkinUtils.getString("adddevice_Cancel"));
        searchEditText.setHint(SkinUtils.getString("adddevice_Search"));

        compatibleSpeakerNames = SkinUtils.getStringArray("compatible_speaker_name");
        SpeakerNameAdapter adapter = new SpeakerNameAdapter();
        adapter.setSpeakerNames(compatibleSpeakerNames);
        deviceListView.setAdapter(adapter);
    }


    public void bindSlots() {
        cancelView.setOnClickListener(clickListener);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first so it does not stay open over the next step.
                hideKeyboard2(searchEditText);
                selectProduct(1);
                ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        hideKeyboard2(searchEditText);
        if (getActivity() != null) {
            FragmentUtils.popTop(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_bush_device_list, null);
        }


        initView();
        bindSlots();
        initUtils();
        return rootView;
    }


    public void updateTheme() {
        View view = rootView.findViewById(R.id.search_head);
        view.setBackgroundColor(Color.TRANSPARENT);
    }


    class SpeakerNameAdapter extends BaseAdapter {

        private String[] speakerNames;

        public void setSpeakerNames(String[] speakerNames) {
            this.speakerNames = speakerNames;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list, so the adapter works before setSpeakerNames or
            // when the array lookup yields null.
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

        /**
         * Each call builds a new white TextView sized from font_16 and padded with width_10 on the
         * left, top and bottom, with no right padding; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(FragBushDeviceList.this.getActivity());

            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_16));
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.width_10),
                    getResources().getDimensionPixelSize(R.dimen.width_10),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.width_10));

            String text = speakerNames[position];
            textView.setText(text);
            return textView;
        }
    }

    /**
     * Clears focus from the field, then asks the input method manager to hide the keyboard for
     * that view's window. The hide call is made only when an input method is active, and a missing
     * manager is skipped.
     */
    private void hideKeyboard2(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
