/*
 * Shows the end-user license text, the privacy policy, or both, under a themed header with a back
 * button. onCreateView reads the fragment arguments; initView then fills the texts from skin
 * strings and picks which sections are visible, bindSlots wires the back button, and initUtils
 * applies the theme colors. The optional "TYPE_HINT" argument sets the mode: "TYPE_PRIVCAY" shows
 * only the privacy policy, any other non-blank value shows only the license, and a missing or
 * blank value shows both.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragZoloLicense extends Fragment {

    private View rootView = null;
    private View header;
    private TextView title;
    private Button backBtn;
    private Button moreBtn;

    private TextView contentTitle;
    private TextView contentText;

    private TextView privacyTitle;
    private TextView privacyText;

    private Resources resources;

    private Bundle arguments;

    /**
     * The back icon is a wrapped copy of the menu-back drawable, tinted by a
     * navigationColor/secondaryTextColor state list; the same list colors the button text. When
     * either the list or the drawable is null, the back button keeps its layout styling.
     */
    private void applyTheme() {
        rootView.setBackgroundColor(ThemeColors.statusBarColor);

        if (header != null) {
            header.setBackgroundColor(ThemeColors.listItemColor);
        }

        if (title != null) {
            title.setTextColor(ThemeColors.navigationColor);
        }

        Drawable backDrawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList colorStateList = SkinUtils.createColorStateList(
                ThemeColors.navigationColor,
                ThemeColors.secondaryTextColor);
        if (colorStateList != null && backDrawable != null) {
            backDrawable = SkinUtils.tintDrawable(backDrawable, colorStateList);

            backBtn.setTextColor(colorStateList);
            backBtn.setBackground(backDrawable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept, and initView repeats on each call. The license text
        // does not pile up, because setText replaces it before the sections are appended.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.frag_zolo_license, null);
        }

        arguments = getArguments();
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }


    /**
     * Public entry for re-theming; it does nothing before the view exists, because applyTheme
     * dereferences rootView.
     */
    public void updateTheme() {
        if (rootView == null) {
            return;
        }

        applyTheme();
    }


    public void initView(){
        resources = WAApplication.instance.getResources();

        header = rootView.findViewById(R.id.vheader);
        title = rootView.findViewById(R.id.vtitle);
        backBtn = rootView.findViewById(R.id.vback);
        moreBtn = rootView.findViewById(R.id.vmore);
        contentText = rootView.findViewById(R.id.hint_content);
        contentTitle = rootView.findViewById(R.id.hint_content_title);
        privacyTitle = rootView.findViewById(R.id.hint_privacy_title);
        privacyText = rootView.findViewById(R.id.hint_privacy);
        // INVISIBLE hides the more button but keeps its space, so the header title is laid out as
        // if the button were shown.
        moreBtn.setVisibility(View.INVISIBLE);

        String strabout = SkinUtils.getString("setting_END_USER_LICENSE_AGREEMENT_NOTE");
        // The dimension is already in pixels, so it is applied with the pixel unit to avoid
        // scaling it a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_20));
        contentText.setText(strabout);
        contentText.append("\n");
        contentText.append("\n");

        // Append each numbered license section heading followed by its body text
        for (int i=1; i<=17; i++) {
            String topic = "";
            String details = "";

            switch(i) {
                case 1:
                    topic = SkinUtils.getString("setting_1__License_");
                    break;
                case 2:
                    topic = SkinUtils.getString("setting_2__Restrictions_");
                    break;
                case 3:
                    topic = SkinUtils.getString("setting_3__Automatic_Software_Updates_");
                    break;
                case 4:
                    topic = SkinUtils.getString("setting_4__Ownership_");
                    break;
                case 5:
                    topic = SkinUtils.getString("setting_5__Open_Source_");
                    break;
                case 6:
                    topic = SkinUtils.getString("setting_6__Term_and_Termination_");
                    break;
                case 7:
                    topic = SkinUtils.getString("setting_7__Warranty_Disclaimer_");
                    break;
                case 8:
                    topic = SkinUtils.getString("setting_8__Limitation_of_Liability_");
                    break;
                case 9:
                    topic = SkinUtils.getString("setting_9__Limitations_of_Product_Software_");
                    break;
                case 10:
                    topic = SkinUtils.getString("setting_10__Confidentiality_");
                    break;
                case 11:
                    topic = SkinUtils.getString("setting_11__Export_Compliance_");
                    break;
                case 12:
                    topic = SkinUtils.getString("setting_12__Governing_Law__Venue_");
                    break;
                case 13:
                    topic = SkinUtils.getString("setting_13__Assignment_");
                    break;
                case 14:
                    topic = SkinUtils.getString("setting_14__Feedback_");
                    break;
                case 15:
                    topic = SkinUtils.getString("setting_15__Severability_");
                    break;
                case 16:
                    topic = SkinUtils.getString("setting_16__Waiver_");
                    break;
                case 17:
                    topic = SkinUtils.getString("setting_17__General_");
                    break;
            }
            // Body keys are zero padded to three digits: i = 5 gives "setting_Legal_About_0" + "0"
            // + "5", that is setting_Legal_About_005, while i = 12 gives setting_Legal_About_012.
            details = SkinUtils.getString("setting_Legal_About_0" + (i < 10 ? "0" : "") + i);
            // Each section is written as heading, blank line, body, blank line, so every heading
            // and body is set off by one empty line.
            contentText.append(topic);
            contentText.append("\n");
            contentText.append("\n");
            contentText.append(details);
            contentText.append("\n");
            contentText.append("\n");
        }

        contentTitle.setText(SkinUtils.getString("setting_END_USER_LICENSE_AGREEMENT"));
        privacyTitle.setText(SkinUtils.getString("setting_Anker_Privacy_Policy"));
        privacyText.setText(SkinUtils.getString("setting_Privacy_Policy_String"));

        // Every branch sets all four content views, so the visible set matches the current
        // argument even when the cached view is reused.
        if (arguments != null && !StringUtils2.isBlank(arguments.getString("TYPE_HINT"))) {
            if (arguments.getString("TYPE_HINT").equals("TYPE_PRIVCAY")) {
                contentText.setVisibility(View.GONE);
                contentTitle.setVisibility(View.GONE);
                privacyText.setVisibility(View.VISIBLE);
                privacyTitle.setVisibility(View.VISIBLE);
                title.setText(SkinUtils.getString("setting_Anker_Privacy_Policy").toUpperCase());
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentTitle.setVisibility(View.VISIBLE);
                privacyText.setVisibility(View.GONE);
                privacyTitle.setVisibility(View.GONE);
                title.setText(SkinUtils.getString("setting_Terms_of_Use").toUpperCase());
            }
        } else {
            title.setText(SkinUtils.getString("setting_Legal___about").toUpperCase());
            contentText.setVisibility(View.VISIBLE);
            contentTitle.setVisibility(View.VISIBLE);
            privacyText.setVisibility(View.VISIBLE);
            privacyTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs after initView, so the header views have been found before they are colored.
     */
    public void initUtils() {
        updateTheme();
    }


    public void bindSlots() {

        // When hosted by ContainerActivity, back closes that activity; in any other host it pops
        // the top fragment through FragmentUtils.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ContainerActivity) {
                    getActivity().finish();
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
    }
}
