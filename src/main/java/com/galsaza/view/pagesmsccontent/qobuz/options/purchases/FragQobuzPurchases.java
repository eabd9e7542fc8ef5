/*
 * Hosts the Qobuz purchases page: a header with back and more buttons, plus an albums/tracks radio
 * switch that swaps an albums or tracks child fragment into the purchases container. initView
 * finds the views, clears the shared item list and adds the starting child fragment, and bindSlots
 * wires the buttons and the radio group to showTab. The static purchaseType and purchasedItems are
 * shared across instances, and onResume recomputes the genre count badge from purchasedItems each
 * time the page comes back to the foreground.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class FragQobuzPurchases extends FragQobuzBase {
   
    private Resources resources = null;
    private TextView genreCountView = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RadioGroup radioGroup = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;
    private View tabhostLayout = null;
    /**
     * Read only in initView, so setTracksOnly has an effect only when called before the view is
     * built; true hides the tab bar and shows the tracks list alone.
     */
    private boolean tracksOnly;
    /**
     * Created lazily on first need and then reused, so switching tabs back and forth adds the same
     * child instance again rather than a new one.
     */
    private FragPurchasesAlbums albumsFragment = null;
    private FragPurchasesTracks tracksFragment = null;

    // 1 = albums, 2 = tracks
    public static int purchaseType = 1;

    /**
     * Static list cleared in initView and read by updateGenreCount, which treats each entry as a
     * GenresItem with a bChecked flag.
     */
    public static List<QobuzBaseItem> purchasedItems = new ArrayList<QobuzBaseItem>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    Drawable normalIcon = null;
    Drawable alternateIcon = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_main_purchases;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        tabhostLayout = cview.findViewById(R.id.tabhost_layout);
        genreCountView = (TextView) cview.findViewById(R.id.vgenre_count);

        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        albumsRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        tracksRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        albumsRadio.setText(SkinUtils.getString("qobuz_Albums"));
        tracksRadio.setText(SkinUtils.getString("qobuz_Tracks"));

        titleView.setText(SkinUtils.getString("qobuz_Purchases"));

        initPageView(cview);
        moreButton.setVisibility(View.VISIBLE);
        Resources res = WAApplication.instance.getResources();
        // The more icon and text are tinted with a state list built from the panel background and
        // secondary text colors; if either the icon or the state list is null, the button keeps
        // its default look.
        Drawable moreIcon = SkinUtils.wrapDrawable(res.getDrawable(R.drawable.selector_icon_qobuz_more));
        ColorStateList createColorStateList = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        if (createColorStateList != null && moreIcon != null) {
            Drawable drawable2 = SkinUtils.tintDrawable(moreIcon, createColorStateList);

            moreButton.setTextColor(createColorStateList);
            moreButton.setBackground(drawable2);
        }

        // Clearing on every view build means the badge starts hidden until the list is filled
        // again.
        if (purchasedItems != null) {
            purchasedItems.clear();
        }

        // In tracks-only mode the radio tabs are hidden, so the tracks child is the only content
        // the user can reach; otherwise the albums child is shown first.
        if (tracksOnly) {
            tabhostLayout.setVisibility(View.GONE);
            purchaseType = 2;
            if (tracksFragment == null) {
                tracksFragment = new FragPurchasesTracks();
            }

            FragmentHelper.addChildFragment(this, tracksFragment, R.id.purchases_container, true);

        } else {
            if (albumsFragment == null) {
                albumsFragment = new FragPurchasesAlbums();
            }

            FragmentHelper.addChildFragment(this, albumsFragment, R.id.purchases_container, true);
        }

    }

    @Override
    public void bindSlots() {

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
                // Passes genre type 2 to the genres screen as an int extra under this exact key.
                intent.putExtra("QobuzGenresActivity genre type", 2);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.showMusicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                // A nested page pops its parent's back stack, and a page with no parent is removed
                // from the activity through popTop.
                if (FragQobuzPurchases.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragQobuzPurchases.this.getParentFragment());
                } else
                    FragmentUtils.popTop(getActivity());

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.adjustForStatusBar(cview, true);
        genreCountView.setTextColor(ThemeColors.accentColor);

        updateTheme();
    }

    /**
     * For example, with five items of which two are checked, the badge shows "2"; with zero or all
     * five checked it is cleared and hidden, and an empty or null list hides it at once.
     */
    private void updateGenreCount() {

        int count = 0;

        if (purchasedItems == null || purchasedItems.size() <= 0) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }

        for (int i = 0; i < purchasedItems.size(); i++) {
            if (((GenresItem) purchasedItems.get(i)).bChecked) {
                count++;
            }
        }

        // The count is only shown when some, but not all, genres are checked
        if (count <= 0 || count >= purchasedItems.size()) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        } else {
            genreCountView.setText(count + "");
            genreCountView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Matches the checked id against the two radio buttons; any other id changes neither the child
     * fragment nor purchaseType.
     */
    private void showTab(int checkId) {
        if (albumsRadio.getId() == checkId) {
            purchaseType = 1;
            if (albumsFragment == null) {
                albumsFragment = new FragPurchasesAlbums();
            }

            FragmentHelper.addChildFragment(this, albumsFragment, R.id.purchases_container, true);
        } else if (tracksRadio.getId() == checkId) {
            purchaseType = 2;
            if (tracksFragment == null) {
                tracksFragment = new FragPurchasesTracks();
            }

            FragmentHelper.addChildFragment(this, tracksFragment, R.id.purchases_container, true);
        }

    }

    private void updateTheme() {

        updateNormalTheme();
    }


    private void updateNormalTheme() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the badge follows whatever purchasedItems holds when the
        // page comes back into view.
        updateGenreCount();
    }

    public void setTracksOnly(boolean tracksOnly) {
        this.tracksOnly = tracksOnly;
    }
}
