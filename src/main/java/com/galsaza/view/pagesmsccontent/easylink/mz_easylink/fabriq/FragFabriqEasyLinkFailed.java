/*
 * Failure screen of the link flow: explains that Wi-Fi configuration failed and offers three ways
 * on. initUtils builds the message from a template with the TRY AGAIN and ALTERNATE SETUP labels
 * filled in, styles those labels, then applies the skin through updateTheme. Try again unwinds the
 * fragment back stack, while the alternate and help buttons both open the device settings step of
 * LinkDeviceAddActivity. The bottom picture depends on SelectMode.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragFabriqEasyLinkFailed extends FragEasyLinkBackBase {
    private Button helpButton;

    private View rootView = null;

    private TextView messageText = null;

    private TextView subtitleText = null;

    private TextView hintText = null;

    private ImageView topImage = null;

    private ImageView bottomImage = null;

    private Button tryAgainButton = null;

    private Button alternateButton = null;

    private Resources resources = null;

    public FragFabriqEasyLinkFailed() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and then reused; views are looked up, listeners bound and styling applied
        // again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_failed, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initView() {
        resources = WAApplication.instance.getResources();

        topImage = rootView.findViewById(R.id.vimg1);
        bottomImage = rootView.findViewById(R.id.vimg2);
        helpButton = rootView.findViewById(R.id.vbtn);
        tryAgainButton = rootView.findViewById(R.id.vbtn1);
        alternateButton = rootView.findViewById(R.id.vbtn2);
        messageText = rootView.findViewById(R.id.vtxt1);

        helpButton.setText(SkinUtils.getString("adddevice_Help").toUpperCase());
        alternateButton.setText(SkinUtils.getString("adddevice_Continue"));
        alternateButton.setText(SkinUtils.getString("ALTERNATE SETUP"));
        tryAgainButton.setText(SkinUtils.getString("adddevice_Try_Again").toUpperCase());
    }

    public void initUtils() {
        // Both placeholders take the localized labels, so the same label strings are searched for
        // below to place the spans.
        String content = String.format(SkinUtils.getString("There seems to be a problem configuring your speaker to the Wi-Fi network. If you have given a wrong password, you can press %s , otherwise press %s to try a different approach."), SkinUtils.getString("TRY AGAIN"), SkinUtils.getString("ALTERNATE SETUP"));
        int highLightColor = ThemeColors.accentColor;

        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(highLightColor);

        // indexOf finds the first occurrence; if the label is missing, start is -1 and no colour
        // span is set. Example: a 9-character label at index 120 gets the span 120 to 129, end
        // exclusive.
        int start = content.indexOf(SkinUtils.getString("TRY AGAIN"));
        int end = start + SkinUtils.getString("TRY AGAIN").length();

        if (start >= 0 && end >= 0) {
            stylesBuilder.setSpan(greenSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // ALTERNATE SETUP is made bold, not coloured, and found the same way as the first label.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        start = content.indexOf(SkinUtils.getString("ALTERNATE SETUP"));
        end = start + SkinUtils.getString("ALTERNATE SETUP").length();

        if (start >= 0 && end >= 0) {
            stylesBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        messageText.setText(stylesBuilder);

        updateTheme();
    }

    public void bindSlots() {
        tryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops three back-stack entries; popBackStack is asynchronous, so the three pops
                // are queued and run in order.
                if (getActivity() ==null) return;
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        alternateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
            }
        });
        // Help leads to the same settings step as the alternate setup button.
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
            }
        });
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void updateTheme() {
        Drawable top = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addfail_fabriq_001");
        if (top != null) {
            topImage.setImageDrawable(top);
        } else {
            topImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }
        bottomImage.setVisibility(View.VISIBLE);
        Drawable bottom = null;
        // SelectMode 1 and 2 pick different bottom images; any other value leaves bottom null, so
        // the image gets a transparent background.
        if (SelectMode == 1) {
            bottom = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005");
        } else if (SelectMode == 2) {
            bottom = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005_1");
        }
        if (bottom != null) {
            bottomImage.setImageDrawable(bottom);
        } else {
            bottomImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // Try again gets the same tinted button background as Continue on the success screen.
        Drawable btn1 = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.alexa_button8));
        ColorStateList list1 = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (list1 != null) {
            btn1 = SkinUtils.applyTintList(btn1, list1);
        }
        if (btn1 != null) {
            if (tryAgainButton != null) {
                tryAgainButton.setBackgroundDrawable(btn1);
            }
        }

        // The alternate button gets a selector built from the skin's default and highlighted
        // drawables; if none is built its background stays unchanged.
        StateListDrawable btn2 = SkinStateDrawables.getInstance(getActivity()).createSelector(getResources(), SkinResources.getCurrent(), "deviceaddflow_addfail_fabriq_002_default", "deviceaddflow_addfail_fabriq_002_highlighted");
        if (btn2 != null) {
            if (alternateButton != null) {
                alternateButton.setBackgroundDrawable(btn2);
            }
        }
    }
}
