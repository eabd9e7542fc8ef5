/*
 * Builds the Deezer home page for the current user. It loads the user's root entry, shows the menu
 * rows and a Flow header, and prefetches the Charts, Recommendations and Mixes entries so taps can
 * open those pages at once. initView creates the adapter and calls loadMainContent. The root entry
 * goes through handleMainResult, either straight from DeezerApi.getEntry or later through
 * MainCallback. The three fetch methods store their results in fields that the row click handler
 * in bindSlots reads. Logout and account-change events share two dialog fields, plus the static
 * GridDimens.logoutInProgress flag that tells a logout the user asked for apart from one the page
 * did not start.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.deezer.GridDimens;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.galsaza.utils.StatusBarUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerMainContent extends FragDeezerBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    private View headerView = null;
    /**
     * Kept only as the last seen Flow entry; setFlowEntry skips the write when the URL is
     * unchanged.
     */
    private DeezerEntry flowEntry = null;
    /**
     * The Charts, Recommendations and Mixes fields each play two roles. Their URL lets the fetch
     * methods skip a repeat request. Their content, filled in by the matching callback, decides
     * whether a row tap opens the sub-page.
     */
    private DeezerEntry chartsEntry = null;
    private DeezerEntry recommendationsEntry = null;
    private DeezerEntry mixesEntry = null;
    /**
     * Read again by MainCallback.onFailure for list_url on every retry, so it must stay set while
     * a main request is in flight.
     */
    DeezerUserInfoItem userInfo = null;

    /**
     * Created in initView before loadMainContent runs, because handleMainResult can call setItems
     * synchronously.
     */
    EntryAdapter entryAdapter;
    /**
     * Each callback is created lazily on first use and then reused. Its failure counter lives
     * across calls.
     */
    MainCallback mainCallback = null;
    ChartsCallback chartsCallback = null;
    RecommendationsCallback recommendationsCallback = null;
    MixesCallback mixesCallback = null;

    /**
     * The logged-out and account-changed dialogs share changedDialog, so opening either one closes
     * the other or any open logout prompt.
     */
    ConfirmDialog3 logoutDialog = null;
    ConfirmDialog3 changedDialog = null;

    /**
     * Handles both header buttons. Back leaves the page. More opens FragDeezerSearch: it is added
     * to the parent fragment's stack when nested, otherwise it replaces the R.id.vfrag container
     * with back-stack support.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                goBack();
            } else if (v == moreButton) {
                FragDeezerSearch newFrag = new FragDeezerSearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                }
            }
        }
    };

    /**
     * Starts the Charts request unless it is null or has the same URL as the stored entry.
     * Example: two main results both listing a Charts entry at the same URL trigger only one
     * request. The entry is stored before the call so the URL check holds at once. It is then
     * replaced by whatever DeezerApi.getEntry returns right away, and ChartsCallback.onSuccess
     * overwrites it again when the response arrives.
     */
    private void fetchCharts(DeezerEntry entry) {
        if (entry == null) return;
        if (chartsEntry != null && chartsEntry.url.equals(entry.url)) return;
        chartsEntry = entry;
        String url = entry.url;
        if (chartsCallback == null) {
            chartsCallback = new ChartsCallback(url);
        }
        chartsEntry = DeezerApi.getEntry(url, chartsCallback);
    }

    /**
     * Returns without showing the loading view when no user is stored, so the list stays empty.
     * Otherwise it requests the user's list_url. It passes the synchronous result to
     * handleMainResult with showLoading true, so an empty immediate result leaves the spinner up
     * for MainCallback to finish.
     */
    private void loadMainContent() {
        userInfo =
                DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (userInfo == null) return;
        if (mainCallback == null) {
            mainCallback = new MainCallback();
        }
        showLoadingView();
        DeezerEntry entry = DeezerApi.getEntry(userInfo.list_url, mainCallback);
        handleMainResult(entry, true);
    }

    /**
     * Only records the Flow entry; no request is made for it here.
     */
    private void setFlowEntry(DeezerEntry flowEntry) {
        if (flowEntry == null) return;
        if (this.flowEntry != null && this.flowEntry.url.equals(flowEntry.url)) return;
        this.flowEntry = flowEntry;
    }

    // Keeps only the entries shown as menu items on the main page.
    private List<DeezerEntry> filterMainEntries(List<DeezerEntry> entries) {
        if (entries == null || entries.size() == 0) return null;
        List<DeezerEntry> entryList = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            DeezerEntry entry = entries.get(i);
            if (entry != null) {
                String id = entry.id.toLowerCase();
                if (id.contains("flow") ||
                        id.contains("charts") ||
                        id.contains("listen") ||
                        id.contains("programs") ||
                        id.contains("genres") ||
                        id.contains("library") ||
                        id.contains("logout")) {
                    entryList.add(entry);
                }
            }
        }
        return entryList;
    }

    /**
     * Same guard-then-request pattern as fetchCharts, for the entry whose id contains "programs",
     * with results written to mixesEntry by MixesCallback.
     */
    private void fetchMixes(DeezerEntry entry) {
        if (entry == null) return;
        if (mixesEntry != null && mixesEntry.url.equals(entry.url)) return;
        mixesEntry = entry;
        String url = entry.url;
        if (mixesCallback == null) {
            mixesCallback = new MixesCallback(url);
        }
        mixesEntry = DeezerApi.getEntry(url, mixesCallback);
    }

    /**
     * Same guard-then-request pattern as fetchCharts, for the entry whose id contains "listen",
     * with results written to recommendationsEntry by RecommendationsCallback.
     */
    private void fetchRecommendations(DeezerEntry entry) {
        if (entry == null) return;
        if (recommendationsEntry != null && recommendationsEntry.url.equals(entry.url)) return;
        recommendationsEntry = entry;
        String url = entry.url;
        if (recommendationsCallback == null) {
            recommendationsCallback = new RecommendationsCallback(url);
        }
        recommendationsEntry = DeezerApi.getEntry(url, recommendationsCallback);
    }

    /**
     * Returns the first entry whose lowercased id contains the keyword, so with two matches only
     * the earlier one is used. Returns null for an empty list or no match. The keyword is compared
     * as given, so callers pass it in lowercase.
     */
    private DeezerEntry findEntry(List<DeezerEntry> entries, String keyword) {
        if (entries == null || entries.size() == 0) return null;
        for (int i = 0; i < entries.size(); i++) {
            DeezerEntry entry = entries.get(i);
            if (entry != null && entry.id.toLowerCase().contains(keyword)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * True only when the entry has at least one child entry. A pending or failed fetch therefore
     * keeps the matching row from opening a page.
     */
    private boolean hasContent(DeezerEntry entry) {
        return entry != null &&
                entry.content != null &&
                entry.content.entries != null &&
                entry.content.entries.size() > 0;
    }

    /**
     * The showLoading argument says whether a later callback will still arrive. From
     * loadMainContent it is true, so an empty result keeps the loading view for MainCallback. From
     * MainCallback it is false, so an empty result dismisses it.
     */
    private void handleMainResult(DeezerEntry entry, boolean showLoading) {
        if (entry == null ||
                entry.content == null ||
                entry.content.entries == null ||
                entry.content.entries.size() == 0) {
            if (!showLoading) dismissLoadingView();
            return;
        }

        List<DeezerEntry> rawEntries = entry.content.entries;

        // The adapter gets the filtered list, but the lookups below search rawEntries, so the
        // search entry is found even though it never becomes a row.
        List<DeezerEntry> entries = filterMainEntries(rawEntries);
        entryAdapter.setItems(entries);

        // Stored in a static field on FragDeezerSearch. It becomes null when no id contains
        // "search", replacing any earlier value.
        FragDeezerSearch.searchSource = findEntry(rawEntries, "search");
        DeezerEntry flowEntry = findEntry(rawEntries, "flow");
        setFlowEntry(flowEntry);
        DeezerEntry chartsEntry = findEntry(rawEntries, "charts");
        fetchCharts(chartsEntry);
        DeezerEntry recommendationsEntry = findEntry(rawEntries, "listen");
        fetchRecommendations(recommendationsEntry);
        DeezerEntry mixesEntry = findEntry(rawEntries, "programs");
        fetchMixes(mixesEntry);
        // Dismissed before the three fetches finish. Their results arrive silently into the
        // fields, and a row tapped too early is ignored by hasContent.
        dismissLoadingView();
    }

    /**
     * Shown after the base class handles an account change. Any open logout prompt or earlier
     * notice is closed first, so only one dialog is on screen. The dialog cannot be cancelled by
     * touch outside or by the back key, so the button is the only way out.
     */
    private void showChangedDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (changedDialog != null && changedDialog.isShowing()) {
            changedDialog.dismiss();
            changedDialog = null;
        }

        changedDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        changedDialog.show();
        changedDialog.setTitleText(null);
        changedDialog.setMessage(SkinUtils.getSkinString(WAApplication.instance, 0, "Deezer account has been changed"));
        changedDialog.setSingleButton(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_I_got_it"), ThemeColors.accentColor);
        changedDialog.setTwoButtons(false);
        changedDialog.setCanceledOnTouchOutside(false);
        changedDialog.setCancelable(false);

        // Acknowledging sets the shared refresh flag, rebuilds the slide menu and, in the pager
        // activity, pops every fragment so no page built for the old account stays visible.
        changedDialog.setSingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedDialog.dismiss();
                RUDY_BaseFragment.bRefreshMenu = true;
                MenuSlideManager.getInstance().refreshMenuItems();
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).popAllFragments();
                }
            }
        });
        changedDialog.show();
    }

    /**
     * Shown when the account was logged out without a user-started logout from this page. It uses
     * the same setup as showChangedDialog and stores the dialog in changedDialog.
     */
    private void showLoggedOutDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (changedDialog != null && changedDialog.isShowing()) {
            changedDialog.dismiss();
            changedDialog = null;
        }

        changedDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        changedDialog.show();
        changedDialog.setTitleText(null);
        changedDialog.setMessage(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Deezer_account_has_logout"));
        changedDialog.setSingleButton(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_I_got_it"), ThemeColors.accentColor);
        changedDialog.setTwoButtons(false);
        changedDialog.setCanceledOnTouchOutside(false);
        changedDialog.setCancelable(false);

        // With a parent fragment, its stack is cleared and replaced by the login page. Otherwise
        // the pager's fragments are popped first and the login page then replaces the R.id.vfrag
        // container without a back-stack entry, so back cannot return to the old home page.
        changedDialog.setSingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedDialog.dismiss();
                FragDeezerLogin newFrag = new FragDeezerLogin();
                if (getParentFragment() != null) {
                    FragmentHelper.popAllAndReplace(getParentFragment(), newFrag, true);
                } else {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).popAllFragments();
                    }
                    FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, newFrag, false);
                }
            }
        });
        changedDialog.show();
    }

    /**
     * The flag is raised before the request so that dismissOptionsDialog, reached when the account
     * goes away, knows this logout was requested and skips the logged-out notice. A failed request
     * lowers the flag again.
     */
    private void onLogout() {
        GridDimens.logoutInProgress = true;
        showLoadingView();
        DeezerLoginManager.getInstance().logout("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem item) {
                dismissLoadingView();
                // Only a reply whose msg is "ok" leads to the login page. Any other reply just
                // clears the loading view and leaves this page in place.
                if (item != null && item.msg.equals("ok")) {
                    // The page switch is posted through handler, and getActivity is checked
                    // because the fragment may be detached by the time it runs. Clearing the
                    // stored user before navigating makes later lookups see no logged-in account.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                DeezerUserInfoStore.getInstance().saveUserInfo(null);
                                FragDeezerLogin newFrag = new FragDeezerLogin();
                                if (getParentFragment() != null) {
                                    FragmentHelper.popAllAndReplace(getParentFragment(), newFrag, true);
                                } else {
                                    FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, newFrag, false);
                                    if (getActivity() instanceof MusicContentPagersActivity) {
                                        ((MusicContentPagersActivity) getActivity()).popAllFragments();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                GridDimens.logoutInProgress = false;
                dismissLoadingView();

                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Log_out_failed"));
            }
        });
    }

    /**
     * Asks before logging out. Confirm closes the prompt and then starts onLogout, so the loading
     * view replaces the dialog. Cancel only closes it.
     */
    private void showLogoutConfirm() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        logoutDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        logoutDialog.show();
        logoutDialog.setTitleText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Logout"));
        logoutDialog.setMessage(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Would_you_like_to_log_out_"));
        logoutDialog.setNegativeButton(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Cancel"), ThemeColors.accentColor);
        logoutDialog.setPositiveButton(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Logout"), ThemeColors.accentColor);
        logoutDialog.setTwoButtons(true);
        logoutDialog.setCanceledOnTouchOutside(false);

        logoutDialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                logoutDialog.dismiss();
                onLogout();
            }

            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });
    }

    /**
     * The base class runs first, then the change notice appears on top of whatever it left.
     */
    @Override
    protected void onLoginMessage(String preAccount) {
        AppLogger.log.e("MUZO-UI", "Deezer deezer account has changed.");
        super.onLoginMessage(preAccount);
        showChangedDialog();
    }

    /**
     * Consumes the flag in one step. After a user-started logout it is reset to false and nothing
     * is shown. Otherwise the logged-out dialog tells the user the session ended elsewhere.
     */
    @Override
    protected void dismissOptionsDialog() {
        AppLogger.log.e("MUZO-UI", "Deezer deezer account has logout.");
        super.dismissOptionsDialog();
        if (GridDimens.logoutInProgress) {
            GridDimens.logoutInProgress = false;
        } else {
            showLoggedOutDialog();
        }
    }

    /**
     * Dereferences the buttons and the adapter, so it needs initView to have run first.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        entryAdapter.setItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> items) {
                // Rows are routed by keyword in a fixed order. An id that matches several keywords
                // goes to the first branch listed, for example charts before library.
                if (items == null || items.get(position) == null) return;
                DeezerEntry entry = items.get(position);
                if (entry.id.toLowerCase().contains("charts")) {
                    // Charts, Recommendations and Mixes open with the prefetched entries, not the
                    // tapped row, and do nothing until their fetch has returned content.
                    if (!hasContent(chartsEntry)) return;
                    FragDeezerCharts newFrag = new FragDeezerCharts();
                    newFrag.setChartsEntry(chartsEntry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                    }
                } else if (entry.id.toLowerCase().contains("listen")) {
                    if (!hasContent(recommendationsEntry)) return;
                    FragDeezerRecommandationTracks newFrag = new FragDeezerRecommandationTracks();
                    newFrag.setRecommendation(recommendationsEntry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                    }
                } else if (entry.id.toLowerCase().contains("programs")) {
                    if (!hasContent(mixesEntry)) return;
                    FragDeezerMixes newFrag = new FragDeezerMixes();
                    newFrag.setEntry(mixesEntry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                    }
                } else if (entry.id.toLowerCase().contains("genres")) {
                    // Genres and My Library receive the tapped row itself and load their own data,
                    // so they open without any prefetch.
                    FragDeezerGenres newFrag = new FragDeezerGenres();
                    newFrag.setEntry(entry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                    }
                } else if (entry.id.toLowerCase().contains("library")) {
                    FragDeezerMyLibrary newFrag = new FragDeezerMyLibrary();
                    newFrag.setEntry(entry);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), newFrag, true);
                    } else {
                        FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, newFrag, true);
                    }
                } else if (entry.id.toLowerCase().contains("logout")) {
                    showLogoutConfirm();
                }
            }
        });
    }

    @Override
    public void initUtils() {
        // Pads the root view so the header is not drawn under the status bar.
        StatusBarUtils.ViewUtils.applyPadding(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText("Deezer");
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        // Sets up the shared page views before the list is looked up, so the loading view is ready
        // when loadMainContent shows it below.
        initPageView(cview);

        listView = (PTRListView) cview.findViewById(R.id.vlist);
        ListView contentList = listView.getRefreshableView();
        contentList.setDivider(null);
        entryAdapter = new EntryAdapter();
        listView.setAdapter(entryAdapter);

        loadMainContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    /**
     * Shows two row kinds from one list. A Flow entry becomes a square header with a play button,
     * and every other entry becomes a plain menu row. Plain rows forward taps to
     * itemClickListener, which bindSlots installs.
     */
    public class EntryAdapter extends AdapterListeners {

        private List<DeezerEntry> items;
        private LayoutInflater inflater = null;
        private String imageUrl = "";

        {
            inflater = LayoutInflater.from(WAApplication.instance);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Type 0 is the Flow header and type 1 a menu row. getView uses this number both to
         * inflate and to fill a view, so a recycled view must come from the same type. An empty
         * list reports type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (items == null || items.size() == 0) return 1;
            String id = items.get(position).id.toLowerCase();
            if (id.contains("flow")) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    convertView = inflater.inflate(R.layout.deezer_main_header, null);

                    holder = new ItemHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.vimg);
                    // The header is forced to a square of menuWidth by menuWidth.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth));
                    holder.playButton = (ImageButton) convertView.findViewById(R.id.vplay);
                    holder.titleText = (TextView) convertView.findViewById(R.id.flow);
                    holder.labelText = (TextView) convertView.findViewById(R.id.tv_header_lablel1);

                    convertView.setTag(holder);
                } else {
                    convertView = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                    holder = new ItemHolder();
                    holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);

                    convertView.setTag(holder);
                }
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final DeezerEntry entry = items.get(position);
            if (getItemViewType(position) == 0) {
                if (holder.titleText != null) {
                    holder.titleText.setText(entry.title.toUpperCase());
                }

                if (holder.playButton != null) {
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the play-queue source for the Flow mix from the entry URL.
                            // isLogin is 1 only when the stored user's msg is exactly
                            // "Auto_Define", and 0 when there is no user or any other message.
                            SourceItemBase item = new SourceItemBase();
                            item.Name = "Deezer flow";
                            item.Source = "Deezer";
                            item.SearchUrl = entry.url;
                            if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                                item.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null &&
                                        DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                                    item.isLogin = 1;
                                } else {
                                    item.isLogin = 0;
                                }
                            } else {
                                item.isLogin = 0;
                            }
                            item.sourceVersion = "1.0";
                            // In alarm mode the choice becomes the alarm source, with a one-based
                            // index: position 0 gives "1". This path casts the activity to
                            // AlarmMusicSelectActivity, so alarm mode must run inside that
                            // activity.
                            if (bAlarmMode) {
                                item.LastPlayIndex = "" + (1 + position);
                                AlarmMusicHelper.setAlarmSource((AlarmMusicSelectActivity) getActivity(), item, Arrays.asList(new AlbumInfo()));
                            } else {
                                // The title is renamed before tracking so the event records
                                // "Deezer flow". The rename stays on the list item, so the header
                                // then shows "DEEZER FLOW". Playback starts at index 0 of a
                                // one-item placeholder album list.
                                entry.title = "Deezer flow";
                                EventTracker.getInstance().track("Recently played", "favorite",
                                        AccountSourceHelper.DeezerEntryConverter.convert(entry, 4, 0, 0));
                                PlayQueueHelper.playQueueWindow(item, Arrays.asList(new AlbumInfo()), 0);
                                showPageLoading(true);
                            }
                        }
                    });
                }
                if (holder.labelText != null) {
                    holder.labelText.setText(SkinUtils.getString("deezer_A_mix_based_on_your_favorites"));
                    holder.labelText.setTextColor(ThemeColors.secondaryTextColor);
                }

                if (holder.imageView != null && !imageUrl.isEmpty()) {
                    loadImage(holder.imageView, imageUrl);
                }
            } else {
                if (holder.titleText != null) {
                    holder.titleText.setText(entry.title);
                    holder.titleText.setTextColor(ThemeColors.sectionColor);
                }
                // The listener is set again on every bind, so a recycled row forwards its current
                // position, not the one it was first created for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, items);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Replaces the list reference outright, and a null list shows zero rows. Callers must not
         * change the list afterward without calling this again.
         */
        public void setItems(List<DeezerEntry> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches the child views of one row. Only the fields its layout has are set; the rest stay
     * null, which is why getView null-checks each one.
     */
    class ItemHolder {
        public TextView titleText;
        public ImageView imageView;
        public ImageButton playButton;
        public TextView labelText;
    }

    // Retries the request up to three times before reporting an error.
    class MainCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        /**
         * Reset on success and after giving up. Example: failures 1, 2 and 3 each resend the
         * request, failure 4 shows the failure view, and the next load starts counting from zero.
         */
        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null result neither resets the counter nor clears the loading view.
            if (entry == null) return;
            failureCount = 0;
            // Passing false lets an empty response dismiss the loading view here.
            handleMainResult(entry, false);
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(userInfo.list_url, this);
            } else {
                failureCount = 0;
                AppLogger.log.e("MUZO-UI", "Deezer 主界面获取MainEntry失败超过3次");
                dismissLoadingView();
                showLoadFailed(null);
            }
        }
    }

    /**
     * Holds the URL given when it was first created and resends that URL on each retry. The
     * counter is reset only by a success, so once past three it stays there, and later failures on
     * this instance go straight to the failure view.
     */
    class ChartsCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        ChartsCallback(String url) {
            this.url = url;
        }

        String url;

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) return;
            failureCount = 0;
            // Replaces the entry that fetchCharts stored, which the Charts row tap then checks
            // with hasContent.
            chartsEntry = entry;
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.log.e("MUZO-UI", "Deezer 主界面获取ChartsEntry失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Same retry scheme as ChartsCallback, filling the entry that the "listen" row opens.
     */
    class RecommendationsCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        RecommendationsCallback(String url) {
            this.url = url;
        }

        String url;

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) return;
            failureCount = 0;
            recommendationsEntry = entry;
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.log.e("MUZO-UI", "Deezer 主界面获取RecommendationsEntry失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Same retry scheme as ChartsCallback, filling the entry that the "programs" row opens.
     */
    class MixesCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        MixesCallback(String url) {
            this.url = url;
        }

        String url;

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) return;
            failureCount = 0;
            mixesEntry = entry;
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.log.e("MUZO-UI", "Deezer 主界面获取MixesEntry失败超过3次");
                showLoadFailed(null);
            }
        }
    }
}
