/*
 * Lets the user pick one of the current device's preset keys as the alarm's content. initView sets
 * up the header and adapter, then loadPresets fetches the preset list through PlayQueueHelper,
 * fits it to the preset count, and turns each entry into an AlbumInfo that is handed to the
 * adapter on the handler's thread. A row tap marks at most one album as selected and records its
 * one-based preset index. Done turns that selection into a "PresetSongs" AlarmContextItem, passes
 * it to the hosting AlarmSettingMainActivity, saves it and leaves the page. Row taps index into
 * the albums list the load callback fills, which matches the adapter's items.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.adapter.AlarmPresetAdapter;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import org.teleal.cling.c.a.a.v.KeyMappingItem;

public class FragAlarmPresetsChooser extends FragTabAlarmBase {

    ListView presetList;
    TextView titleView;

    Button backButton;
    Button doneButton;

    View headerView;
    View contentView2;

    RelativeLayout emptyLayout;

    Context context;
    /**
     * Cached in onCreate; the Done handler casts it to AlarmSettingMainActivity, so this fragment
     * has to be hosted by that activity.
     */
    Activity activity;

    /**
     * The chosen preset, or null when none is chosen; Done only builds and saves a context item
     * when this is non-null.
     */
    AlbumInfo selectedAlbum;

    View placeholderView = null;
    ImageView iconOne = null;
    ImageView iconTwo = null;
    ImageView iconThree = null;

    String titleText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getContext();
        activity = this.getActivity();

    }

    List<AlbumInfo> albums;
    AlarmPresetAdapter presetAdapter;
    /**
     * Bound to the looper of the thread that creates the fragment; posting through it moves the
     * adapter update onto that thread.
     */
    Handler handler = new Handler();
    List<KeyMappingItem> presetItems;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_alarm_favorite;
    }

    @Override
    public void initView() {
        presetList = (ListView) contentView.findViewById(R.id.vlist1);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);

        backButton = (Button) contentView.findViewById(R.id.vback);
        doneButton = (Button) contentView.findViewById(R.id.vmore);

        headerView = contentView.findViewById(R.id.vheader);
        contentView2 = contentView.findViewById(R.id.vcontent1);

        titleText = SkinUtils.getString("devicelist_Preset_Content");
        titleView.setText(titleText);

        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(SkinUtils.getString("alarm_Done"));

        // Themes the inner content view rather than the root, so header styling applies only if
        // vheader sits inside it.
        initPageView(contentView2);
        // Cleared after initPageView, which would otherwise give this button the themed search
        // icon as background, so the Done text shows alone.
        doneButton.setBackground(null);

        setEmptyText(contentView, SkinUtils.getString("favorite_Favorites_is_empty_"));
        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.emtpy_layout);

        presetAdapter = new AlarmPresetAdapter(getActivity());
        presetList.setAdapter(presetAdapter);

        loadPresets();

        // Hidden while the load runs; neither callback below changes it.
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    public void loadPresets() {

        // The loading view shown here is dismissed in both the error and success callbacks.
        showLoadingView();
        final PlayQueueHelper.ListCallback cb = new PlayQueueHelper.ListCallback() {
            @Override
            public void onError(Throwable t) {
                dismissLoadingView();
                // Drops any earlier update that was posted but has not run yet.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSuccess(final List<KeyMappingItem> rawItems) {
                dismissLoadingView();
                if(handler == null) return;
                // Clearing before posting means that, if fetches overlap, only the latest result
                // is applied.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(presetAdapter == null) return;
                        // the device reports its preset count, capped by the app's limit
                        int presetmax =  WAApplication.instance.currentDevice.devStatus.preset_key;
                        // For example, if the device reports 10 keys and the limit is 6, presetmax
                        // becomes 6.
                        if(presetmax > FeatureFlags.maxPresetCount)
                            presetmax = FeatureFlags.maxPresetCount;
                        // The fitted list, not the raw one, feeds both presetItems and the rows,
                        // so row positions line up with it.
                        List<KeyMappingItem> rawItems2 = PresetKeyDialog.fitPresetList(rawItems, presetmax);

                        presetItems = rawItems2;
                        albums = new ArrayList<AlbumInfo>();
                        for(KeyMappingItem it : rawItems2) {
                            AlbumInfo album = new AlbumInfo();
                            album.setTitle(it.name);
                            album.playUri = it.url;
                            album.source = it.source;
                            // Both source fields take the preset item's source value.
                            album.sourceType = it.source;

                            albums.add(album);
                        }

                        presetAdapter.setItems(albums);
                    }
                });
            }
        };

        // Results come back through cb, not as a return value.
        PlayQueueHelper.fetchParsedQueue(WAApplication.instance.currentDevice, cb);

    }

    @Override
    public void bindSlots() {
        contentView.setOnTouchListener(new View.OnTouchListener() {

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

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selection, Done just closes the page and leaves the activity's context
                // unchanged.
                if (selectedAlbum != null) {
                    AlarmContextItem contextItem = new AlarmContextItem("PresetSongs", "");
                    contextItem.setName(selectedAlbum.title);
                    // One-based index set by the row click, for example 3 for the third row.
                    contextItem.setPresetIndex(selectedAlbum.presetIndex);
                    ((AlarmSettingMainActivity)activity).setSelectedContext(contextItem);

                    AlbumInfoManager.getInstance().saveContextItem(contextItem);
                    FragmentUtils.popTop(getActivity());
                }
                else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Every mark is cleared first, so at most one row is marked after a tap.
                for (int i = 0; i < albums.size(); i++) {
                    albums.get(i).iMoreStatus = 0;
                }

                AlbumInfo album = albums.get(position);

                // The loop above has just set every iMoreStatus to 0, so this branch depends only
                // on the title. Tapping the same titled row twice keeps it selected. Tapping the
                // third row titled "News" selects it with presetIndex 3. A row with an empty title
                // clears the selection and shows a toast.
                if (album.iMoreStatus == 0 && !TextUtils.isEmpty(album.title)) {
                    album.iMoreStatus = 1;
                    selectedAlbum = album;
                    selectedAlbum.presetIndex = position + 1;
                }
                else {
                    album.iMoreStatus = 0;
                    selectedAlbum = null;

                    String strold=SkinUtils.getString("alarm_Content_is_empty__please_choose_a_valid_music");
                    WAApplication.instance.showToast(getActivity(),true,strold);
                }

                presetAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initUtils() {
        StatusBarUtils.adaptStatusBar(contentView, true);
        updateTheme();
    }

    private void updateTheme() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

}
