/*
 * Shows a page of nine suggestion lines picked at random from skin string resources, with a
 * refresh button that rebuilds them. onCreateView inflates the layout once and caches it in
 * rootView. initView finds the button and container and fills the slots, and bindSlots wires
 * refresh to clear and refill them. Each slot's text comes from randomText, which builds a
 * resource key from randomIndex.
 */
package com.galsaza.view.pagesmsccontent.thingstotry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import java.util.Random;

import me.grantland.widget.AutofitTextView;

public class FragThingsToTry extends Fragment {
    private View rootView;
    private ImageButton refreshButton;
    private LinearLayout textLayout;

    private void bindSlots() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps the container at nine rows; without it each refresh would
                // append nine more.
                textLayout.removeAllViews();
                 fillSlots();
            }
        });
    }

    private void initUtils() {
          updateTheme();
    }

    private void initView()
    {
        this.refreshButton = rootView.findViewById(R.id.btn_refresh);
        this.textLayout = rootView.findViewById(R.id.layout_txt);

        textLayout.removeAllViews();
        fillSlots();
    }

    // fill the layout with nine random suggestions
    private void fillSlots(){
        // Each pass builds a new auto-fitting text view sized in pixels (unit 0 is
        // TypedValue.COMPLEX_UNIT_PX). Its size starts at font_18 and may shrink to font_12, and
        // it gets a width_30 bottom margin.
        for(int i = 0; i < 9; i++){
            AutofitTextView textView;
            textView = new AutofitTextView(getActivity());
            textView.setTextSize(0, SkinUtils.getDimension(WAApplication.instance,0,"font_18"));
            textView.setTextColor(WAApplication.instance.getResources().getColor(R.color.white));
            textView.setMaxTextSize(0,SkinUtils.getDimension(WAApplication.instance,0,"font_18"));
            textView.setMinTextSize(0,SkinUtils.getDimension(WAApplication.instance,0,"font_12"));
            String text = this.randomText();
            // A blank lookup leaves that slot as an empty view that still takes its margin.
            if(!StringUtils2.isBlank(text)){
                textView.setText(text);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, (int) SkinUtils.getDimension(WAApplication.instance,0,"width_30"));
            textLayout.addView(textView, params);
        }
    }

    public int randomIndex(){
        Random random = new Random();

        // nextInt(8) gives 0 to 7, which is always below 9, so the modulo and the +0 leave it
        // unchanged. With nine slots and eight values, at least one index repeats in every fill.
        return random.nextInt(8)%(8+1) + 0;


    }
    public String randomText(){
        // Index 3 gives the key thingstotry_003; keys run from thingstotry_000 to thingstotry_007.
        String txt = "thingstotry_00" + this.randomIndex();
        return SkinUtils.getString(txt);
    }

 // Update Theme
    private void updateTheme()
    {
  }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call; later calls return the same cached view with its
        // current slots.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_things_to_try, null);

            initView();
            bindSlots();
            initUtils();

        }

        return rootView;
    }

}
