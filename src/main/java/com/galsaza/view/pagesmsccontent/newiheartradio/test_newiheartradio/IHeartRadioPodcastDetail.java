/*
 * Requests the episodes of the set podcast by its id when the view is first built, and fills a
 * grid adapter with them, giving episodes without a cover the podcast's image. The view is built
 * only on the first onCreateView and then reused, so the load runs once for each fragment
 * instance. A tap turns the episode into a play-queue source whose search URL is the episode URL
 * filled with the episode id. In alarm mode, that source is saved to the alarm-selection activity
 * instead of being played.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.adapter.iheartradio.PodcastAdapter;
import com.galsaza.adapter.iheartradio.ResultListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One iHeartRadio podcast (show): its episodes as tiles, newest first. A tap plays the episode on
 * the speaker, or in alarm mode picks it as the alarm's music. The podcast must be set (under any
 * of its setter names) before the view is created.
 */
public class IHeartRadioPodcastDetail extends IHeartRadioBase {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private PodcastAdapter adapter = null;
    /**
     * All three podcast setters store into this field; podcastName, loadEpisodes and the success
     * callback read it.
     */
    private PodcastEpisode podcast = null;

    public void setPodcast(PodcastEpisode podcast) {
        this.podcast = podcast;
    }

    public void setPodcastEpisode(PodcastEpisode podcast) {
        setPodcast(podcast);
    }

    public void setEpisode(PodcastEpisode podcast) {
        setPodcast(podcast);
    }

    /**
     * Passes the host info to setItemInfo; the back button uses that info's activity when the page
     * has no parent fragment.
     */
    public void setFragmentHost(IHeartItemInfo info) {
        setItemInfo(info);
    }

    private String podcastName() {
        if (podcast == null) return "";
        // A null or empty title falls back to the podcast's name.
        return podcast.title == null || podcast.title.isEmpty() ? podcast.name : podcast.title;
    }

    @Override
    public void initView() {
        // resources is set first, because the padding and spacing lookups below need it.
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(podcastName());
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        View pullDown = cview.findViewById(R.id.pull_down);
        // The shared layout's pull-down and foreground views are hidden only if the layout has
        // them.
        if (pullDown != null) pullDown.setVisibility(View.GONE);
        View foreground = cview.findViewById(R.id.view_forground);
        if (foreground != null) foreground.setVisibility(View.GONE);

        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // The grid gets width_20 padding on both sides and the same horizontal gap between tiles,
        // with no vertical gap.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        adapter = new PodcastAdapter(this);
        gridView.setAdapter(adapter);
        // Loading starts from initView, so it runs only when the view is first created.
        loadEpisodes();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a parent fragment the page pops itself through that fragment; otherwise
                // the top fragment of the host activity is popped.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(itemInfo.getFragmentActivity());
                }
            }
        });
        adapter.setOnItemClickListener(new ResultListAdapter.ItemClickListener<PodcastEpisode>() {
            @Override
            public void onItemClick(int position, List<PodcastEpisode> items) {
                // Out-of-range positions and null entries are ignored.
                if (position >= 0 && position < items.size() && items.get(position) != null) {
                    playEpisode(items.get(position));
                }
            }
        });
    }

    private void loadEpisodes() {
        // A missing or empty id shows the no-results state without sending a request.
        if (podcast == null || podcast.id == null || podcast.id.isEmpty()) {
            setEmptyState(cview, true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            return;
        }
        showLoadingView();
        // The id is captured now, so a later setPodcast does not change which podcast's episodes
        // were asked for.
        final String podcastId = podcast.id;
        IHeartRadioRequestAction.requestShowEpisodes(selectedUUID, podcastId,
                new IHeartRadioRequestAction.SearchResultCallback<PodcastEpisode, String>() {
                    @Override
                    public void onSuccess(String id, List<PodcastEpisode> result, boolean append) {
                        dismissLoadingView();
                        // An empty result clears the adapter and shows the no-results state.
                        if (result == null || result.isEmpty()) {
                            adapter.setItems(null);
                            setEmptyState(cview, true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                        } else {
                            // Episodes without their own cover show the podcast's.
                            for (PodcastEpisode episode : result) {
                                if (episode.imageUrl == null || episode.imageUrl.isEmpty()) {
                                    episode.imageUrl = podcast.imageUrl;
                                }
                            }
                            adapter.setItems(result);
                            setEmptyState(cview, false, null);
                        }
                        // Called in both branches, so the grid redraws after either setItems call.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String id, Throwable error) {
                        dismissLoadingView();
                        setEmptyState(cview, true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                        // A failure shows both the empty state and a failure toast.
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Fail"));
                    }
                });
    }

    private void playEpisode(PodcastEpisode episode) {
        SourceItemBase source = new SourceItemBase();
        source.Name = episode.title == null || episode.title.isEmpty() ? episode.name : episode.title;
        source.Source = "iHeartRadio";
        // The URL template from IHeartRadioUrls gets the episode id through String.format.
        source.SearchUrl = String.format(IHeartRadioUrls.getPodcastEpisodeUrl(), episode.id);
        source.isRadio = false;
        source.Quality = "0";
        source.hasMedia = false;

        if (bAlarmMode) {
            // The alarm gets a one-element list holding an empty AlbumInfo; the episode is
            // identified only by the name and search URL set next.
            AlarmContextItem alarmItem = new AlarmContextItem(source.Source, new ArrayList<AlbumInfo>(Arrays.asList(new AlbumInfo())));
            alarmItem.setName(source.Name);
            alarmItem.setSearchUrl(source.SearchUrl);
            FragmentActivity activity = getActivity();
            // Only AlarmMusicSelectActivity saves the choice; in any other activity the tap has no
            // effect.
            if (activity instanceof AlarmMusicSelectActivity) {
                ((AlarmMusicSelectActivity) activity).saveAlarmItem(alarmItem);
            }
            // In alarm mode the episode is never played.
            return;
        }

        // As on the other iHeartRadio pages, only a user whose msg is "Auto_Define" is sent as
        // logged in, under the user name.
        NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
            source.isLogin = 1;
            source.userID = user.name;
        } else {
            source.isLogin = 0;
        }
        // The queue holds a single empty AlbumInfo at index 0; what plays is described by the
        // source fields set above.
        PlayQueueHelper.playQueueWindow(source, Arrays.asList(new AlbumInfo()), 0);
        showLoadingWithTimeout(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showContentView runs on every call, while the view and its bindings are built only while
        // cview is still null.
        showContentView(true);
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }
}
