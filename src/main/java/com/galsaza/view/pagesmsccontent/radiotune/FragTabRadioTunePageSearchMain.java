/*
 * Runs TuneIn searches, shows the results, and sends each result to browsing, playback, an alarm
 * or a preset. onCreateView keeps one root view and runs initView, bindSlots and initUtils in that
 * order, because each step uses views or the popup created by the step before it. A query picked
 * in the SearchDialog becomes a search URL, and TuneInBrowser.search reports back through
 * searchCallback, which posts through handler to fill the adapter. Row taps dispatch on the item
 * type, while the adapter's action callback resolves the stream and builds a preset. bAlarmMode,
 * which comes from the base, sets the adapter's more control to hidden and sends playback to the
 * alarm picker.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.tunein.TuneInBrowser;
import com.galsaza.action.tune.model.TuneBrowseAdapter;
import com.galsaza.action.tune.model.TuneInConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.tunein.TuneInItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class FragTabRadioTunePageSearchMain extends FragTabTuneInBase {
    Button backButton = null;
    Button moreButton = null;
    TextView titleView = null;
    View searchBox = null;
    TextView emptyHintView = null;
    PTRListView resultList = null;
    /**
     * Rebuilt on every initView call, so results do not carry over when onCreateView runs again.
     */
    TuneBrowseAdapter resultAdapter;
    /**
     * Must exist before bindSlots attaches its listeners; it is dismissed on pause and before each
     * search starts.
     */
    SearchDialog searchPopup;
    LinearLayout searchHeaderBox;
    private TextView searchMsgView;
    ImageView searchIcon;
    RelativeLayout headerLayout,hintLayout;
    /**
     * Kept across onCreateView calls so the layout is inflated only once.
     */
    View rootView;
    Button searchButton;
    private Resources resources = null;
    /**
     * Bound to the constructing thread's looper; searchCallback posts all view updates through it.
     */
    Handler handler = new Handler();

    private void updateTheme() {
        searchHeaderBox.setBackgroundColor(ThemeColors.headerBackgroundColor);
        emptyHintView.setTextColor(ThemeColors.sectionColor);
        searchMsgView.setTextColor(ThemeColors.sectionColor);
        // The search icon is tinted with the secondary text color; if tinting returns null, the
        // icon keeps its previous drawable.
        Drawable d = SkinUtils.getDrawable(WAApplication.instance,0,"icon_available_search_an");
        int  color = ThemeColors.secondaryTextColor;
        Drawable drawable = SkinUtils.tintDrawable(WAApplication.instance,d,color);
        if (drawable!=null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void initUtils() {
        // Uses rootView, the view this class inflates itself in onCreateView.
        StatusBarUtils.ViewUtils.applyStatusBarInset(rootView, true);
        updateTheme();
    }


    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerLayout = rootView.findViewById(R.id.vheader);
        searchHeaderBox = rootView.findViewById(R.id.vsearch_headerbox);
        backButton  = rootView.findViewById(R.id.vback);
        searchBox = rootView.findViewById(R.id.vsearch_box);
        searchIcon = rootView.findViewById(R.id.iv_search_icon);
        hintLayout = rootView.findViewById(R.id.relayout_hint);

        titleView = rootView.findViewById(R.id.vtitle);
        SkinUtils.applyTitleStyle(titleView);
        emptyHintView = rootView.findViewById(R.id.vemptyHint);
        emptyHintView.setVisibility(View.GONE);
        emptyHintView.setText(SkinUtils.getString("tunein_NO_Result"));
        moreButton  = rootView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the header still reserves the button's space.
        moreButton.setVisibility(View.INVISIBLE);
        searchButton = rootView.findViewById(R.id.vearch_btn);
        searchButton.setText(SkinUtils.formatButtonText(SkinUtils.getString("content_Search")));

        titleView.setText(SkinUtils.getString("tunein_tunein") + SkinUtils.getString("tunein__search"));
        initPageView(rootView);
        searchPopup = new SearchDialog(getActivity(), "tunein_search");

        resultList  = rootView.findViewById(R.id.vlist);
        resultList.setVisibility(View.GONE);
        searchMsgView = rootView.findViewById(R.id.vsearch_msg);
        String str = SkinUtils.getString("tunein_Find_") + SkinUtils.getString("tunein__your_favorite_station_n");
        searchMsgView.setText(str);
        resultAdapter = new TuneBrowseAdapter(getActivity());
        // Gets bAlarmMode from the base, so the adapter's more control is hidden while an alarm
        // sound is being picked.
        resultAdapter.setMoreHidden(bAlarmMode);
        resultAdapter.setType(TuneBrowseAdapter.TuneBroweAdapterType.TYPE_TUNE_SEARCH);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popTop(getActivity());
            }
        });
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped search box.
                searchPopup.showSearch(view);
                FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTunePageSearchMain.this);
            }
        });
        searchPopup.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
            @Override
            public void onCategorySelected(FileEntry entry) {
                searchTuneIn(entry.label);
            }
        });
        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the onFragmentShown call made when the popup opens.
                FragmentUtils.onActivityHidden(getActivity());
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // the first row of the pull-to-refresh list is its header
                TuneInItem item = resultAdapter.getItems().get(pos - 1);
                // "link" opens a links page and "audio" plays the item; any other type opens
                // sections, and a null type falls past this block to the same openSections call.
                if (item.type != null) {
                    if (item.type.equals("link")) {
                        openLinks(item);
                        return;
                    } else if (item.type.equals("audio")) {
                        playTuneInItem(item);
                        return;
                    } else {
                        openSections(item);
                        return;
                    }
                }
                openSections(item);
            }
        });
        resultAdapter.setItemClickListener(new TuneBrowseAdapter.ItemClickListener() {
            @Override
            public void onItemAction(int pos, List<TuneInItem> list) {
                // The adapter's action control leads to presets, not playback.
                presetTuneInItem(list.get(pos));
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout; later calls reuse rootView and first detach it from
        // its old parent, because a view can have only one parent and adding it again would throw.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_menu_radiotune_search, container, false);
        else {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) vg.removeView(rootView);
        }
        // initView must come first, since bindSlots and initUtils use the views and popup it sets.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
    @Override
    public void onPause() {
        // Keeps the search popup from staying on screen while the fragment is paused.
        if (searchPopup != null)
            searchPopup.dismiss();
        super.onPause();
    }
    void searchTuneIn(String str) {
        // A null or empty query does nothing, so the popup stays open and the view is unchanged.
        if (TextUtils.isEmpty(str))
            return;
        // The query is URL-encoded, appended after the search URL and followed by the partner id, e.g.
        // SEARCH_URL + "jazz" + "&partnerId=" + PARTNER_ID.
        String url = TuneInConfig.SEARCH_URL + Uri.encode(str) + "&partnerId=" + TuneInConfig.PARTNER_ID;
        // The popup closes and the hint gives way to the list; the loading view stays up until
        // searchCallback dismisses it.
        searchPopup.dismiss();
        hintLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        showLoadingView();
        TuneInBrowser.search(url, searchCallback);
    }


    /**
     * Its callbacks touch views only inside runnables posted to handler.
     */
    final TuneInBrowser.SearchCallback searchCallback = new TuneInBrowser.SearchCallback() {
        @Override
        public void onSuccess(String url, final TuneInItem result) {

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends a pull-to-refresh gesture if one is in progress, so the list's
                        // spinner stops.
                        if (resultList.isRefreshing())
                            resultList.onRefreshComplete();
                        List<TuneInItem> list = new ArrayList<TuneInItem>();
                        list.addAll(result.children);
                        // An empty result shows the hint and hides the list, but the adapter still
                        // gets the empty list, so older results are cleared.
                        if (list.size() <= 0){
                            emptyHintView.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.GONE);
                        }else {
                            emptyHintView.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                        }
                        resultAdapter.setItems(list);
                        dismissLoadingView();
                    }
                });
            }
        }

        @Override
        public void onFailure(Throwable error) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the hint replaces the list while the adapter keeps its
                        // previous items.
                        emptyHintView.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        dismissLoadingView();
                    }
                });
            }
        }
    };


    /**
     * Falls back to the item's text when it has no URL: an item with a null url and text "Jazz"
     * opens with "Jazz" as its URL.
     */
    private void openSections(TuneInItem item) {
        String urlStr = item.url;
        if (urlStr == null || urlStr.length() == 0)
            urlStr = item.text;
        FragTabRadioTuneLinks frag = new FragTabRadioTuneLinks();
        frag.setMode("show sections");
        List<TuneInItem> sections = new ArrayList<TuneInItem>();
        // The child list is copied, so the links page gets its own list object.
        sections.addAll(item.children);
        frag.setSections(sections);
        frag.setItemText(item.text);
        frag.setItemUrl(urlStr);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
    }

    /**
     * Sets no mode and passes item.url unchanged, with none of the text fallback that openSections
     * uses.
     */
    private void openLinks(TuneInItem item) {
        FragTabRadioTuneLinks frag = new FragTabRadioTuneLinks();
        frag.setItemText(item.text);
        frag.setItemUrl(item.url);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
    }

    private void playTuneInItem(final TuneInItem item) {
        // Resolves the stream asynchronously; everything below runs only on success.
        TuneInBrowser.resolveAudio(item, new TuneInBrowser.AudioCallback() {
            @Override
            public void onSuccess(String url, AlbumInfo info) {
                List<AlbumInfo> services = new ArrayList<AlbumInfo>();
                info.sourceType = "TuneIn";
                // A blank or whitespace-only artist is replaced with "TuneIn" in both artist and
                // creator.
                if(info.artist.trim().length()==0){
                    info.artist = "TuneIn";
                    info.creator = "TuneIn";
                }
                services.add(info);

                SourceItemBase queueItem = new SourceItemBase();
                queueItem.Name = info.title;
                queueItem.Source = "TuneIn";
                // Keeps the item's URL as the queue's search URL.
                queueItem.SearchUrl = item.url;
                queueItem.isRadio = true;
                // In alarm mode the one-item list is saved as the alarm choice and is not played.
                if(bAlarmMode){
                    openAlarmSelection(queueItem,services);
                    return;
                }
                // A single-item queue, so the start index is always 0.
                PlayQueueHelper.playQueueWindow(queueItem, services, 0);
                withWaiting3sShowing();
                setPlayStatus();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Precondition: the host activity must be an AlarmMusicSelectActivity, or the cast below
     * throws ClassCastException.
     */
    private void openAlarmSelection(SourceItemBase queueItem, List<AlbumInfo> services){
        AlarmContextItem contextItem = new AlarmContextItem("TuneIn", services);
        contextItem.setName(queueItem.Name);
        contextItem.setSearchUrl(queueItem.SearchUrl);
        ((AlarmMusicSelectActivity)getActivity()).saveAlarmItem(contextItem);

    }

    @Override
    public void updateThemeWisound() {

    }


    private void presetTuneInItem(final TuneInItem item) {
        // Resolves the stream first, because the preset needs the resolved play URI.
        TuneInBrowser.resolveAudio(item, new TuneInBrowser.AudioCallback() {
            @Override
            public void onSuccess(String url, AlbumInfo info) {
                // The preset metadata is built from the browse item, with the play URI taken from
                // the resolved stream.
                AlbumInfo presetInfo = TuneInBrowser.toAlbumInfo(item);
                presetInfo.creator = "TuneIn";
                presetInfo.artist = "TuneIn";
                presetInfo.album = "TuneIn";
                presetInfo.playUri = info.playUri;
                presetInfo.sourceType = "TuneIn";
                String xml = XmlAlbumInfo.convert2Xml(presetInfo, true);
                PresetModeItem item2 = new PresetModeItem();
                item2.activity = getActivity();
                item2.parent = rootView;
                item2.search_id = 0;
                item2.searchUrl = "";
                // The title comes from the browse item's text and the artwork from the resolved
                // info.
                item2.title = item.text;
                item2.search_page = 0;
                item2.page_count = 0;
                item2.strImgUrl = info.albumArtURI;
                item2.albumlist = null;
                item2.queueName = XmlEscape.b(item2.title);
                item2.sourceType = "TuneIn";
                item2.Url = QueueXmlBuilder.a.b(info.playUri);
                item2.Metadata = xml;
                item2.isRadio = true;

                doPresetRadios(item2);
            }

            @Override
            public void onFailure(Throwable error) {
                // Clears any loading view and shows a preset failure toast.
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("preset_Fail"));
            }
        });

    }
}
