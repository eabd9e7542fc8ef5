/*
 * Lists podcast categories in a drop-down popup and shows the episodes of the chosen category in a
 * pull-to-refresh grid. onCreateView inflates the layout once, then runs initView, bindSlots and
 * initUtils in that order; initView starts loading categories from a cache or through a request.
 * Once categories arrive, the first one is selected, and selecting a category requests its
 * episodes. The category list, the name list and selectedIndex are shared by the popup, the load
 * callbacks and selectPodcast. An episode callback ignores a response whose category id is not the
 * selected one, and tapping an episode opens a detail fragment.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.adapter.iheartradio.PodcastAdapter;
import com.galsaza.adapter.iheartradio.ResultListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.model.IHeartRadioStationInfo;
import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.rhapsody.combobox.StationListPopup;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class IHeartRadioPodcasts extends IHeartRadioBase {
    /**
     * Header bar, recoloured in initUtils when the coloured-header flag is on; it must be found in
     * initView first.
     */
    View headerView;
    /**
     * Overlay shown while the category popup is open and hidden again when it closes.
     */
    View foregroundView;

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;

    private RelativeLayout pullDownLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    private StationListPopup categoryPopup = null;
    private RelativeLayout contentLayout = null;

    /**
     * Category names built from podcasts by collectNames; selectPodcast reads them by the same
     * index it uses for podcasts.
     */
    private List<String> itemNames = null;
    private List<IHeartRadioStationInfo> podcasts = null;
    private List<PodcastEpisode> episodes = null;

    /**
     * Index into podcasts of the current category. The popup restores it when reopened, and the
     * episode callbacks compare response ids against podcasts at this index.
     */
    private int             selectedIndex;
    private PodcastAdapter  adapter      = null;

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("iheartradio_Podcasts"));
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        // The search-style button stays invisible on this page.
        moreButton.setVisibility(View.INVISIBLE);

        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // The same width_20 dimension is used for the side padding and the column gap, so the
        // outer margins match the gaps between cells.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        pullDownLayout = (RelativeLayout) cview.findViewById(R.id.pull_down);
        typeText = (TextView) cview.findViewById(R.id.type);
        typeText.setTextColor(Color.WHITE);
        arrowImage = (ImageView) cview.findViewById(R.id.iv_arrow);

        contentLayout = (RelativeLayout) cview.findViewById(R.id.layout_content);

        foregroundView = cview.findViewById(R.id.view_forground);
        foregroundView.setVisibility(View.GONE);

        // The adapter must exist before bindSlots, which attaches the item click listener to it.
        adapter = new PodcastAdapter(this);
        gridView.setAdapter(adapter);

        // On a cache hit this selects the first category and requests episodes right away, before
        // bindSlots and initUtils have run.
        loadPodcasts();
    }

    @Override
    public void initUtils() {
        super.initUtils();
        if (FeatureFlags.coloredHeader) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }

        // The arrow icon is tinted with the section colour; if tinting returns null, the image
        // from the layout stays.
        Drawable dr = SkinUtils.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_iheartliveradio_001_default), ThemeColors.sectionColor);
        if (null != dr) arrowImage.setImageDrawable(dr);
        typeText.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nested in a parent fragment, the parent's back stack is popped; otherwise
                // the top fragment of the activity is removed.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(itemInfo.getFragmentActivity());
                }
            }
        });

        // The click callback is created once and kept in a field.
        if (itemClickCallback == null) {
            itemClickCallback = new PodcastItemClickCallback();
        }

        adapter.setOnItemClickListener(itemClickCallback);

        pullDownLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(19)
            @Override
            public void onClick(View v) {
                int x = pullDownLayout.getLeft();
                int popHeight = 5 * contentLayout.getHeight() / 6;
                int[] position = new int[2];
                pullDownLayout.getLocationOnScreen(position);
                int posY = position[1];
                int pullHeight = pullDownLayout.getHeight();
                if (v == pullDownLayout) {
                    if (categoryPopup == null) {
                        // Built on the first tap only, as wide as the pull-down bar and five
                        // sixths as tall as the content area; for example a 600 px content area
                        // gives a 500 px popup.
                        categoryPopup = new StationListPopup(itemInfo.getFragmentActivity(), pullDownLayout.getWidth(), 5 * contentLayout.getHeight() / 6);
                        // Runs on every dismissal, whether from a selection, a second tap or a
                        // touch outside, so the bar background, the overlay and the arrow are
                        // always restored.
                        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                rotateArrow(false);
                            }
                        });
                        categoryPopup.setItems(itemNames);
                        categoryPopup.setSelectedIndex(0);
                        categoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Popup positions are offset by one from category indices:
                                // position 3 selects category 2, while position 0 and positions
                                // past the list are ignored.
                                int index = position -1;
                                if (index < 0 || index >= podcasts.size()) {
                                    return;
                                }

                                selectPodcast(index);
                                categoryPopup.setSelectedIndex(index);
                                categoryPopup.dismiss();
                            }
                        });
                    }

                    // Each tap toggles the popup. Before showing, it reloads the names and the
                    // current selection so it matches what is displayed.
                    if (!categoryPopup.isShowing()) {
                        foregroundView.setVisibility(View.VISIBLE);
                        categoryPopup.setItems(itemNames);
                        categoryPopup.setSelectedIndex(selectedIndex);
                        categoryPopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);

                        rotateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        categoryPopup.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Turns the arrow 0 to 180 degrees when opening and 180 to 360 when closing, about its centre,
     * over 100 ms. fillAfter keeps the final angle, so the arrow stays flipped while the popup is
     * open.
     */
    private void rotateArrow(boolean up) {
        RotateAnimation rotateAnimation = null;
        if (up) {
            rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        arrowImage.startAnimation(rotateAnimation);
    }

    // Uses the cached categories if present, otherwise requests them.
    private void loadPodcasts() {
        // A null or empty cache falls through to a network request.
        podcasts = IHeartRadioRequestAction.getCachedPodcastCategories();
        if (podcasts != null && podcasts.size() != 0) {
            selectFirstPodcast();
        } else {
            if (podcastsCallback == null) {
                podcastsCallback = new PodcastsLoadCallback();
            }
            // The response arrives in PodcastsLoadCallback, which stores the list and selects the
            // first category.
            IHeartRadioRequestAction.requestPodcastCategories(selectedUUID, false, podcastsCallback);
        }
    }

    /**
     * Builds the names, shows the first one on the bar and selects index 0; any exception is
     * printed and otherwise swallowed.
     */
    private void selectFirstPodcast() {
        try {
            itemNames = collectNames(podcasts);
            if (itemNames != null && itemNames.size() > 0) {
                typeText.setText(itemNames.get(0));
            }

            selectPodcast(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Out-of-range indices and a missing list are ignored. Otherwise the index is stored before
     * the request, so the stale check in EpisodesLoadCallback compares against this category.
     */
    private void selectPodcast(int index) {
        if (podcasts == null || podcasts.size() == 0) return;
        if (index < 0 || index >= podcasts.size()) return;

        selectedIndex = index;
        typeText.setText(itemNames.get(index));

        // Load episodes

        showLoadingView();

        if (episodesCallback == null) {
            episodesCallback = new EpisodesLoadCallback();
        }

        // The category id passed here comes back as stationID in the callback and is matched
        // against the selected category.
        IHeartRadioRequestAction.requestPodcastEpisodes(selectedUUID, podcasts.get(index).id, true, episodesCallback);
    }

    /**
     * Returns null for a null or empty list and skips null entries, so a null entry makes the
     * result shorter than the input.
     */
    private List<String> collectNames(List<IHeartRadioStationInfo> stations) {
        if (stations == null || stations.size() == 0) return null;

        List<String> names = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            IHeartRadioStationInfo station = stations.get(i);
            if (station == null) continue;

            names.add(station.name);
        }

        return names;
    }

    PodcastsLoadCallback        podcastsCallback    = null;
    /**
     * An empty result hides the category bar and shows the no-results text; otherwise it replaces
     * podcasts and selects the first category.
     */
    class PodcastsLoadCallback implements IHeartRadioRequestAction.FavoritesCallback<IHeartRadioStationInfo> {
        @Override
        public void onPodcastsLoaded(List<IHeartRadioStationInfo> result, boolean hasMore) {
            if (result == null || result.size() == 0) {
                pullDownLayout.setVisibility(View.GONE);
                setEmptyState(cview, true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_No_results"));
                return;
            }

            pullDownLayout.setVisibility(View.VISIBLE);
            setEmptyState(cview, false, null);

            podcasts = result;

            selectFirstPodcast();
        }

        @Override
        public void onFailure(Throwable error) {
            // Same empty state as an empty result, plus a failure toast.
            pullDownLayout.setVisibility(View.GONE);
            setEmptyState(cview, true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    EpisodesLoadCallback episodesCallback = null;
    /**
     * Episode results can come back after the user has switched category, so each handler first
     * checks the id.
     */
    class EpisodesLoadCallback implements IHeartRadioRequestAction.SearchResultCallback<PodcastEpisode, String> {
        @Override
        public void onEpisodesFailure(String stationID, Throwable error) {
            // A failure for an earlier category is dropped, leaving the loading view for the newer
            // request.
            if (!stationID.equals(podcasts.get(selectedIndex).id)) {
                return;
            }

            // Clears both the grid and the kept list, so no episodes from the previous category
            // remain on screen.
            adapter.setItems(null);
            episodes = null;
            setEmptyState(cview, true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_No_results"));
            dismissLoadingView();

            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
        @Override
        public void onEpisodesLoaded(String stationID, List<PodcastEpisode> result,
                                     boolean hasMore) {
            // A response for an earlier category is ignored; only the latest selection updates the
            // grid.
            if (!stationID.equals(podcasts.get(selectedIndex).id)) {
                return;
            }

            // An empty or null result is handled like a failure but without the toast.
            if (result == null || result.size() == 0) {
                adapter.setItems(null);
                episodes = null;
                setEmptyState(cview, true, SkinUtils.resolveString(WAApplication.instance, 0, "iheartradio_No_results"));
                dismissLoadingView();

                return;
            }
            // The list is kept and handed to the adapter; the empty state is cleared and loading
            // ends.
            episodes = result;
            adapter.setItems(episodes);
            setEmptyState(cview, false, null);
            dismissLoadingView();
        }
    }

    PodcastItemClickCallback itemClickCallback = null;
    class PodcastItemClickCallback implements ResultListAdapter.ItemClickListener<PodcastEpisode>{
        @Override
        public void onPodcastClick(int pos, List<PodcastEpisode> episodes) {
            // The adapter supplies both the position and the list; a null entry at that position
            // does nothing.
            PodcastEpisode episode = episodes.get(pos);
            if (episode == null) {
                return;
            }

            IHeartRadioPodcastDetail podcastDetail = new IHeartRadioPodcastDetail();
            podcastDetail.setPodcast(episode);
            // The detail page gets the same host info, so it can navigate in the same container.
            podcastDetail.setFragmentHost(itemInfo);
            // Opens the detail page the same two ways the back button closes pages: through the
            // parent fragment when nested, else by replacing the activity's fragment.
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), podcastDetail, true);
            } else {
                IHeartRadioBase.replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), podcastDetail, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called on every creation, including when an existing view is reused.
        showContentView(true);

        // The view is inflated and set up only once; later calls return the same view with its
        // loaded state. initView must run first because bindSlots and initUtils use the views it
        // looks up.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_liveradio,
                    null);

            initView();

            bindSlots();

            initUtils();

            initPageView(cview);
        }
        return cview;
    }
}
