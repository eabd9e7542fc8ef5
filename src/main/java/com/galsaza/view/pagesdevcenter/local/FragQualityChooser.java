/*
 * Lets the user pick one of three playback qualities and saves the choice. selectedQuality holds
 * the pending pick: initView seeds it from QualityPreferences, each quality button only changes it
 * and redraws the check icons, and Done passes it to applyQuality before closing. Back closes
 * without saving. onCreateView runs initView, bindSlots and initUtils in that order, and
 * updateTheme depends on the resources field that initView sets.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.action.quality.QualityPreferences;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;

import org.teleal.cling.support.playqueue.callback.model.EQuality;

public class FragQualityChooser extends Fragment {
    View rootView;

    Button backButton;
    Button doneButton;
    TextView titleView;

    Button qualitySdButton;
    Button qualityHdButton;
    Button qualityFdButton;

    TextView sdDescription;
    TextView hdDescription;
    TextView fdDescription;


    /**
     * Button mapping: qualitySdButton selects qualitySuper (SUPER_DEFINITION), qualityHdButton
     * selects qualityHigh (HIGH_DEFINITION), and qualityFdButton selects qualityFluency
     * (FLUENCY_DEFINITION).
     */
    final int qualitySuper = 1, qualityHigh = 2, qualityFluency = 3;
    /**
     * 0 means no option chosen, which is what remains when the stored quality matches none of the
     * three; then no check icon is changed and applyQuality stores nothing.
     */
    int selectedQuality = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_ls_qualitychoose, null);
        } else {
            // A reused view may still be attached to the container of an earlier pass and must be
            // detached before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    private Resources resources = null;

    /**
     * Branches on the field selectedQuality. For 1 to 3 it assigns the matching EQuality to a
     * shared static field and persists it with QualityPreferences; any other value leaves both
     * untouched.
     */
    private void applyQuality(int quality) {
        if (selectedQuality == qualitySuper) {
            org.teleal.cling.support.playqueue.callback.xml.DefaultQuality.a = EQuality.SUPER_DEFINITION;
            QualityPreferences.saveQuality(WAApplication.instance, EQuality.SUPER_DEFINITION);
        } else if (selectedQuality == qualityHigh) {
            org.teleal.cling.support.playqueue.callback.xml.DefaultQuality.a = EQuality.HIGH_DEFINITION;
            QualityPreferences.saveQuality(WAApplication.instance, EQuality.HIGH_DEFINITION);
        } else if (selectedQuality == qualityFluency) {
            org.teleal.cling.support.playqueue.callback.xml.DefaultQuality.a = EQuality.FLUENCY_DEFINITION;
            QualityPreferences.saveQuality(WAApplication.instance, EQuality.FLUENCY_DEFINITION);
        }
    }

    private void setCheckIcon(Button item, int icon) {
        // Places the icon as the left compound drawable; the zeros clear top, right and bottom.
        item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Turns the vmore view into a plain white "Done" text button by removing its background and
     * making it visible.
     */
    private void showDoneButton() {
        doneButton.setText(SkinUtils.getString("setting_Done"));
        doneButton.setTextColor(Color.WHITE);
        doneButton.setPadding(10, 0, 10, 0);
        doneButton.setBackgroundDrawable(null);
        doneButton.setVisibility(View.VISIBLE);
    }

    private void refreshSelection() {
        updateCheckIcons();
    }

    /**
     * Gives the selected option icon_check and the other two icon_check_false, so exactly one
     * check shows for values 1 to 3.
     */
    private void updateCheckIcons() {
        if (selectedQuality == qualitySuper) {
            setCheckIcon(qualitySdButton, R.drawable.icon_check);
            setCheckIcon(qualityHdButton, R.drawable.icon_check_false);
            setCheckIcon(qualityFdButton, R.drawable.icon_check_false);
        } else if (selectedQuality == qualityHigh) {
            setCheckIcon(qualitySdButton, R.drawable.icon_check_false);
            setCheckIcon(qualityHdButton, R.drawable.icon_check);
            setCheckIcon(qualityFdButton, R.drawable.icon_check_false);
        } else if (selectedQuality == qualityFluency) {
            setCheckIcon(qualitySdButton, R.drawable.icon_check_false);
            setCheckIcon(qualityHdButton, R.drawable.icon_check_false);
            setCheckIcon(qualityFdButton, R.drawable.icon_check);
        }
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) rootView.findViewById(R.id.vback);
        doneButton = (Button) rootView.findViewById(R.id.vmore);
        qualitySdButton = (Button) rootView.findViewById(R.id.vquality_sd);
        qualityHdButton = (Button) rootView.findViewById(R.id.vquality_hd);
        qualityFdButton = (Button) rootView.findViewById(R.id.vquality_fd);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        sdDescription = (TextView) rootView.findViewById(R.id.vquality_sda);
        hdDescription = (TextView) rootView.findViewById(R.id.vquality_hda);
        fdDescription = (TextView) rootView.findViewById(R.id.vquality_fda);

        qualitySdButton.setText(SkinUtils.getString("setting_Super_quality"));
        sdDescription.setText(SkinUtils.getString("setting_320kbps_SQ_"));
        qualityHdButton.setText(SkinUtils.getString("setting_High_quality"));
        hdDescription.setText(SkinUtils.getString("setting_128kbps_HQ_Recommend"));
        qualityFdButton.setText(SkinUtils.getString("setting_Low_quality"));
        fdDescription.setText(SkinUtils.getString("setting_64kbps"));

        // The title is the second entry of list_setting, looked up again as a string key and
        // upper-cased; the array needs at least two entries.
        String strs[] = SkinUtils.getStringArray("list_setting");
        String title = SkinUtils.getString(strs[1]).toUpperCase();
        titleView.setText(title);

        showDoneButton();

        // Seeds the pending choice from storage, so the screen opens with the saved quality
        // checked.
        EQuality q = QualityPreferences.getQuality(WAApplication.instance);
        if (q == EQuality.SUPER_DEFINITION) {
            selectedQuality = qualitySuper;
        } else if (q == EQuality.HIGH_DEFINITION) {
            selectedQuality = qualityHigh;
        } else if (q == EQuality.FLUENCY_DEFINITION) {
            selectedQuality = qualityFluency;
        }

        refreshSelection();
    }

    /**
     * Uses resources, which is null until initView has run.
     */
    private void updateTheme() {
        qualitySdButton.setTextColor(resources.getColor(R.color.white));
        qualityHdButton.setTextColor(resources.getColor(R.color.white));
        qualityFdButton.setTextColor(resources.getColor(R.color.white));

        ((TextView) rootView.findViewById(R.id.vquality_sda)).setTextColor(resources.getColor(R.color.white));
        ((TextView) rootView.findViewById(R.id.vquality_hda)).setTextColor(resources.getColor(R.color.white));
        ((TextView) rootView.findViewById(R.id.vquality_fda)).setTextColor(resources.getColor(R.color.white));
        rootView.setBackgroundColor(resources.getColor(R.color.content_bg));
    }


    public void bindSlots() {
        // Consumes every touch on the background so taps do not fall through to views beneath this
        // fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });

        qualityFdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedQuality = qualityFluency;
                refreshSelection();
            }
        });

        qualityHdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedQuality = qualityHigh;
                refreshSelection();
            }
        });

        qualitySdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedQuality = qualitySuper;
                refreshSelection();
            }
        });

        // Only here is the choice stored; it is applied before the pop so it is saved when the
        // screen closes.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyQuality(selectedQuality);
                FragmentUtils.popTop(getActivity());
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }
}
