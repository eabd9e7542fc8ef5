/*
 * Shows a Deezer mixes page: a drop-down of mix categories taken from the entry given to setEntry,
 * and a list of the chosen category's items, which can be played, set as an alarm source, or
 * opened in an options dialog. setEntry must run before initView, because initView calls
 * loadMixesIfAvailable, then applyEntry, then selectType(0). selectType fetches the category
 * through DeezerApi.getEntry. Both the direct return value and MixRetryCallback feed
 * handleMixResult, which drops results whose position no longer matches currentIndex. expandList
 * and collapseList slide the drop-down, and the shared animating flag blocks taps until a slide
 * ends. bindSlots wires the clicks, the long clicks and a layout listener that sizes the
 * drop-down.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.EntryListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.rhapsody.combobox.TypeListAdapter;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fields such as cview, resources, handler, ptrListView, bAlarmMode and the loading and
 * option-dialog helpers are not declared here, so they come from FragDeezerBase.
 */
public class FragDeezerMixes extends FragDeezerBase {

    private static final String TAG  = "MUZO-UI";
    private Button                      backButton;
    private Button                      moreButton;
    private TextView                    titleView;
    View                                headerView;
    private RelativeLayout              pullDownLayout = null;
    private TextView                    typeText       = null;
    private ImageView                   arrowView      = null;
    private RelativeLayout              containerLayout= null;
    private TypeListAdapter             typeAdapter    = null;
    private ListView                    typeListView   = null;
    private LinearLayout                pullDownContainer = null;
    /**
     * Entry passed in through setEntry; its content.entries are the mix categories shown in the
     * drop-down.
     */
    private DeezerEntry                 selectedEntry  = null;
    private EntryListAdapter            entryAdapter   = null;
    /**
     * Copy of the categories with nulls removed, so index i matches typeNames and the typeAdapter
     * row i.
     */
    private List<DeezerEntry>           mixEntries     = null;
    private List<String>                typeNames      = null;
    /**
     * Position last chosen in selectType; late fetch results and failures for any other position
     * are ignored by comparing against it.
     */
    private int                         currentIndex;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When nested, this pops the parent fragment's back stack; otherwise it pops the top
            // fragment of the activity.
            if(v == backButton) {
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                }else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if(v == pullDownLayout) {
                // With no categories there is nothing to expand.
                if(typeNames == null || typeNames.size() == 0) {
                    return;
                }

                // During a collapse the list stays VISIBLE until onAnimationEnd, so without this
                // guard a second tap would start another collapse instead of an expand.
                if(animating) {
                    return;
                }

                // The list's visibility is the only record of whether the drop-down is open.
                if(typeListView.getVisibility() == View.VISIBLE) {
                    collapseList();
                } else {
                    expandList();
                }
            }
        }
    };

    /**
     * Highlights the pull-down and shades its parent and the container. It also makes the
     * container clickable, so the listener set in bindSlots can close the list on an outside tap.
     */
    private void expandList() {
        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
        ((RelativeLayout) pullDownLayout.getParent()).setBackgroundColor(resources.getColor(R.color.translucent));
        pullDownContainer.setBackgroundColor(resources.getColor(R.color.translucent));
        pullDownContainer.setClickable(true);

        // The slide runs from one list height above (-1 relative to self) down to the list's
        // resting place (0).
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0
        );
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        typeListView.startAnimation(animation);
        // The list becomes visible at the same time the animation starts, so the slide-in is seen;
        // collapsing hides it only after the slide ends.
        typeListView.setVisibility(View.VISIBLE);

        rotateArrow(true);
    }

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd by both slides; the pull-down click
     * handler reads it.
     */
    private boolean animating = false;
    private void collapseList() {
        pullDownLayout.setBackgroundResource(R.drawable.transparent);
        ((RelativeLayout) pullDownLayout.getParent()).setBackgroundColor(resources.getColor(R.color.transparent));
        pullDownContainer.setBackgroundColor(resources.getColor(R.color.transparent));
        pullDownContainer.setClickable(false);

        // The mirror of the expand slide: from the resting place (0) up by its own height (-1).
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1
        );
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the list here rather than before the slide keeps it drawn while it moves
                // out.
                typeListView.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        typeListView.startAnimation(animation);

        rotateArrow(false);
    }

    /**
     * Expanding turns the arrow from 0 to 180 degrees, and collapsing turns it from 180 to 360.
     * setFillAfter keeps the end angle. Because 360 looks the same as 0, the next expand starting
     * at 0 shows no jump.
     */
    private void rotateArrow(boolean expand) {
        RotateAnimation animation;

        if(expand) {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        animation.setDuration(300);
        animation.setFillAfter(true);

        arrowView.startAnimation(animation);
    }

    /**
     * Moves the highlight, currentIndex and label to the chosen row. It then loads that mix unless
     * its url equals lastUrl, for example when the already shown category is tapped again.
     */
    private void selectType(int position) {
        typeAdapter.setSelectedIndex(position);
        currentIndex = position;

        typeText.setText(typeNames.get(position));

        DeezerEntry mixEntry = mixEntries.get(position);

        if(lastUrl != null && lastUrl.equals(mixEntry.url)) {
            return;
        }

        lastUrl = mixEntry.url;
        showLoadingView();

        String url = mixEntry.url;
        // The direct result is passed with first=true, so an empty return leaves the loading view
        // up for the callback to settle.
        DeezerEntry entry = DeezerApi.getEntry(url, new MixRetryCallback(position, url));
        handleMixResult(entry, true, position);
    }

    /**
     * Url of the mix most recently requested, compared in selectType to skip a repeat fetch.
     */
    private String lastUrl = "";
    /**
     * Success needs a non-empty entries list. On failure from the direct call (first=true) the
     * loading view stays; on an empty result from the callback (first=false) it is dismissed with
     * no items set.
     */
    private void handleMixResult(DeezerEntry mixEntry, boolean first, int position) {
        boolean success = (mixEntry != null && mixEntry.content != null && mixEntry.content.entries != null && mixEntry.content.entries.size() > 0);

        if(success) {
            // Example: category 0 is picked, then 2 before 0 returns; the result for position 0
            // arrives while currentIndex is 2 and is dropped.
            if(currentIndex != position) {
                return;
            }

            entryAdapter.setEntries(mixEntry.content.entries);
            dismissLoadingView();
        } else if(!first){
            dismissLoadingView();
        }
    }

    /**
     * Keeps the position and url of one request, so it can resend the same request and tag its
     * result for handleMixResult.
     */
    class MixRetryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int index = -1;
        private String url;
        private int retryCount = 0;
        public MixRetryCallback(int index, String url) {
            this.index = index;
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            if(entry == null) {
                return;
            }
            // A success resets the count, so any later failure on this callback starts over with
            // three retries.
            retryCount = 0;
            handleMixResult(entry, false, index);
        }

        @Override
        public void onFailure(Throwable error) {
            // The pre-increment makes failures 1 to 3 resend the request, up to four requests in
            // all. The fourth failure logs and shows the failed state.
            if(++retryCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.e(TAG, "FragDeezerMixes中获取mixEntry失败超过3次");
                // The failure view is shown only if this category is still the selected one.
                if(currentIndex != index) {
                    return;
                }
                dismissLoadingView();
                showLoadFailed(null);
            }
        }
    }

    /**
     * Collects titles in order, skipping null entries. Empty or null input gives null.
     */
    private List<String> buildTypeNames(List<DeezerEntry> mixEntries) {
        if(mixEntries == null || mixEntries.size() == 0) {
            return null;
        }

        List<String> names = new ArrayList<>();
        for(int i = 0; i < mixEntries.size(); i++) {
            DeezerEntry entry = mixEntries.get(i);
            if(entry != null) {
                names.add(entry.title);
            }
        }

        return names;
    }

    /**
     * Called from initView, so an entry set later is not shown. Without categories the page stays
     * empty and the drop-down ignores taps.
     */
    private void loadMixesIfAvailable() {
        if(selectedEntry == null) {
            return;
        }

        if(selectedEntry.content == null || selectedEntry.content.entries == null || selectedEntry.content.entries.size() == 0) {
            return;
        }

        applyEntry(selectedEntry);
    }

    private void applyEntry(DeezerEntry entry) {
        if(selectedEntry.content == null || selectedEntry.content.entries == null || selectedEntry.content.entries.size() == 0) {
            return;
        }

        // Copying keeps the null removal from changing selectedEntry's own list. Removing nulls
        // keeps positions aligned with buildTypeNames, which also skips nulls.
        this.mixEntries = new ArrayList<>(entry.content.entries);
        this.mixEntries.removeAll(Collections.singleton(null));
        typeNames = buildTypeNames(mixEntries);
        typeAdapter.setItems(typeNames);

        // selectType(0) sets the same label again, along with the highlight and the fetch.
        if(typeNames.get(0) != null) {
            typeText.setText(typeNames.get(0));
        }

        selectType(0);
    }

    /**
     * Must be called before the view is built for the categories to load.
     */
    public void setEntry(DeezerEntry entry) {
        selectedEntry = entry;
    }

	@Override
    protected int getLayoutId() {
        return R.layout.frag_deezer_mixes;
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);

        pullDownLayout = (RelativeLayout) cview.findViewById(R.id.pull_down);
        typeText = (TextView) cview.findViewById(R.id.type);
        arrowView = (ImageView) cview.findViewById(R.id.iv_arrow);
        containerLayout = (RelativeLayout) cview.findViewById(R.id.container);
        pullDownContainer = (LinearLayout) cview.findViewById(R.id.layou_pull_dowm);

        typeListView = (ListView)cview.findViewById(R.id.type_list);
        typeAdapter = new TypeListAdapter(getActivity());
        typeListView.setAdapter(typeAdapter);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Mixes"));
        backButton = (Button) cview.findViewById(R.id.vback);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is hidden, though bindSlots still gives it the shared listener.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        (ptrListView.getRefreshableView()).setDivider(null);
        // The entry list adapter is created here, and bindSlots later attaches its click
        // listeners, so initView must run first.
        ptrListView.setAdapter(entryAdapter = new EntryListAdapter(this));
        loadMixesIfAvailable();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        pullDownLayout.setOnClickListener(clickListener);
        // A tap turns the mix item into a SourceItemBase that describes a Deezer source by title
        // and url for playback.
        entryAdapter.setItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int i, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(i);
                if(entry == null) {
                    return;
                }

                SourceItemBase itemBase = new SourceItemBase();
                itemBase.Name = entry.title;
                itemBase.Source = "Deezer";
                itemBase.SearchUrl = entry.url;
                // isLogin is 1 only when the current user's msg is "Auto_Define"; otherwise it is
                // 0, including when there is no user info.
                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                    itemBase.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                        itemBase.isLogin = 1;
                    }else {
                        itemBase.isLogin = 0;
                    }
                } else {
                    itemBase.isLogin = 0;
                }
                itemBase.sourceVersion = "1.0";
                // In alarm mode the 1-based row (row 0 gives "1") is stored as LastPlayIndex, and
                // the source goes to the alarm selection activity instead of playing.
                if (bAlarmMode) {
                    itemBase.LastPlayIndex = "" + (i + 1);
                    AlarmMusicHelper.setAlarmSource((AlarmMusicSelectActivity) getActivity(), itemBase, Arrays.asList(new AlbumInfo()));
                } else {
                    // 添加最近播放
                    EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(entry, 4, 0));
                    // Playback is started with one empty AlbumInfo at index 0, and the page
                    // loading indicator is shown.
                    PlayQueueHelper.playAlbumsWindowed(itemBase, Arrays.asList(new AlbumInfo()), 0);
                    showPageLoading(true);
                }
            }
        });
        // A long press turns the entry into an AlbumInfo with header type 4. It sets up the
        // options dialog with option 8 shown and options 2 to 7 hidden, loads the favorite state,
        // and opens the dialog.
        entryAdapter.setItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int i, List<DeezerEntry> list) {
                DeezerEntry entry = list.get(i);
                if(entry == null) {
                    return;
                }

                AlbumInfo info = DeezerAlbumInfo.convert(entry);
                if (info != null && info.mMusicList != null && info.mMusicList.getHeader() != null) {
                    info.mMusicList.getHeader().setHeadType(4);
                }
                List<AlbumInfo> infos = Collections.singletonList(info);
                setAlbumInfos(infos, 0);
                setWiiMFavorite(true);
                updateOptionVisibility(entry.actions);
                setOptionVisible(true, 8);
                setOptionVisible(false, 2, 3, 4, 5, 6, 7);
                inPlaylistMode = true;
                loadFavoriteStatus(list, i);
                showDlg(cview);
            }
        });
        // Sizes the drop-down from the container: height 5/6 and bottom margin 1/6 of its height.
        // Both side margins equal the pull-down's left offset. For example, a 600px container
        // gives a 500px list with a 100px bottom margin.
        cview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) typeListView.getLayoutParams();
                int height = p.height, left = p.leftMargin, right = p.rightMargin, bottom = p.bottomMargin;
                p.height = (int) (containerLayout.getHeight() * 5 / 6.0);

                p.leftMargin = pullDownLayout.getLeft();
                p.rightMargin = pullDownLayout.getLeft();
                p.bottomMargin = (int) (containerLayout.getHeight() * 1 / 6.0);

                // set only when a value changes, since each set asks for another layout pass
                if (p.height != height || p.leftMargin != left || p.rightMargin != right || p.bottomMargin != bottom) {
                    typeListView.setLayoutParams(p);
                }
            }
        });
        // Choosing a category loads it and closes the drop-down.
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectType(position);
                collapseList();
            }
        });

        // The container is clickable only while expanded, so a tap on the shaded area outside the
        // list closes it.
        pullDownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeListView.getVisibility() == View.VISIBLE) {
                    collapseList();
                }
            }
        });
    }

    /**
     * Tints the category label and the arrow drawable with the theme's section color; the arrow
     * keeps its layout image if no tinted drawable is returned.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.applyStatusBar(cview, true);

        if(typeText != null) {
            typeText.setTextColor(ThemeColors.sectionColor);
        }

        Drawable drawable = SkinUtils.getTintedDrawable("sourcemanage_iheartliveradio_001_default", ThemeColors.sectionColor);
        if(drawable != null) {
            arrowView.setImageDrawable(drawable);
        }
    }

    /**
     * After the base handling, builds a radio preset from the selected DeezerAlbumInfo in the
     * options dialog. Search id, page and page count are 0, and the queue name is the title plus
     * the local formatted time.
     */
    @Override
    public void optionPreset() {
        super.optionPreset();
        if (!hasMoreDialog()) {
            return;
        }
        // The list and index come from setAlbumInfos in the long-click handler, which stores a
        // single item at index 0.
        AlbumInfo contentItem = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (contentItem != null && contentItem instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo radioInfo = (DeezerAlbumInfo) contentItem;
            PresetModeItem item = new PresetModeItem();
            item.activity = getActivity();
            item.parent = cview;
            item.search_id = 0;
            item.searchUrl = radioInfo.deezerEntry.url;
            item.title = radioInfo.deezerEntry.title;
            item.search_page = 0;
            item.page_count = 0;
            item.strImgUrl = DeezerEntry.getImageUrl(radioInfo.deezerEntry.images);
            item.queueName = radioInfo.deezerEntry.title + PresetModeItem.getLocalFormatTime();
            item.sourceType = "Deezer";
            item.Url = null;
            item.Metadata = null;
            item.isRadio = true;

            // The login name is added only when a Deezer user is stored; otherwise it is left
            // unset.
            DeezerUserInfoItem currentUserInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
            if (currentUserInfo != null) {
                item.loginUserName = currentUserInfo.user_name;
            }

            PubPresetFuc pubFuc = new PubPresetFuc();
            pubFuc.doPresetRadios(item);
        }
    }

    /**
     * When a fragment-hide message arrives, the entry list is redrawn. The redraw is posted
     * through handler rather than run inside the observer callback.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (entryAdapter != null) {
                        entryAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
