/*
 * Shows a plain FAQs page with the fixed title "FAQs" and a back button that pops this fragment
 * through FragmentUtils. The root view is inflated once and reused; on later calls it is taken out
 * of its old parent before it is returned. Each call then looks up the widgets again and gives the
 * header and title the shared theme colours.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class BoatFAQsFragment extends Fragment {
    private View rootView;
    private final String tag = "UserManualFragment_TAG";
    private View headerView = null;
    private Button backButton = null;
    private TextView titleView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_user_manual, (ViewGroup) null);
        } else if (this.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        initView();
        // Runs after initView because it colours the header and title that initView finds.
        updateTheme();
        return this.rootView;
    }

    private void initView() {
        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.backButton = (Button) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.titleView.setText("FAQs");
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(BoatFAQsFragment.this.getActivity());
            }
        });
    }

    private void updateTheme() {
        this.headerView.setBackgroundColor(ThemeColors.listItemColor);
        this.titleView.setTextColor(ThemeColors.sectionColor);
    }
}
