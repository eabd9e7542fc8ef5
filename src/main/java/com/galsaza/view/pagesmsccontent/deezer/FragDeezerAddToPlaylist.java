/*
 * Shows the playlist options of a Deezer entry and lets the user add to an existing playlist or
 * create a new one. The caller sets the entry with setPlaylistEntry (and optionally setSourceMode)
 * before the fragment resumes. onResume fetches that entry's url, and handleEntryResult fills the
 * list from the first field's options. A tap goes to submitOption: an option whose id contains
 * "new" leads through a creation request and a name dialog, and any other option sends an add
 * request. Every request callback retries a failed request up to three times, and a successful add
 * shows a toast and leaves the page.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.Option;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import config.ThemeColors;

import java.net.URLEncoder;
import java.util.List;

public class FragDeezerAddToPlaylist extends FragDeezerBase{

    /**
     * Its url is fetched on resume and is the base for every option URL. It is replaced by the
     * fetched entry once that entry has options. While it is null, onResume loads nothing.
     */
    private DeezerEntry playlistEntry = null;
    /**
     * Holds the result of the first creation request, so later taps on a "new" option open the
     * name dialog without requesting again.
     */
    private DeezerEntry newPlaylistEntry = null;
    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
    /**
     * When the pager feature flag is on, the value 1 makes leaving the page refresh the pager's
     * menu tabs instead of popping the fragment.
     */
    private int sourceMode;
    /**
     * Leaving the page here uses the same branching as a successful add in AddToPlaylistCallback.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // moreButton shares this listener but is hidden and matches no branch, so a click on
            // it does nothing.
            if (v == backButton) {
                if (config.FeatureFlags.addToPlaylistInPager && sourceMode == 1) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                } else {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                }
            }
        }
    };

    // 播放列表
    PlaylistOptionAdapter optionAdapter = null;
    PlaylistFetchCallback fetchCallback = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(this.buttonClickListener);
        moreButton.setOnClickListener(this.buttonClickListener);
        // The adapter passes its own options list, so dataList.get(position) is the tapped option.
        optionAdapter.setItemClickListener(new AdapterListeners.ItemClickListener<Option>() {
            @Override
            public void onItemClick(int position, List<Option> dataList) {
                Option currenOpt = dataList.get(position);
                if (currenOpt == null) {
                    return;
                }

                // After a load, playlistEntry is the fetched entry, so option URLs are built from
                // its url.
                submitOption(currenOpt, playlistEntry);
            }
        });
    }

    public void setSourceMode(int sourceMode) {
        this.sourceMode = sourceMode;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setStatusBarPadding(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("deezer_Add_to_Playlist"));
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE keeps the button's space, which holds the header layout as it
        // is.
        moreButton.setVisibility(View.INVISIBLE);

        super.initPageView(cview);

        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        // A zero divider height removes the separators between option rows.
        ptrListView.getRefreshableView().setDividerHeight(0);
        this.optionAdapter = new PlaylistOptionAdapter();
        ptrListView.setAdapter(this.optionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an entry there is nothing to fetch, so no loading view is shown either.
        if (playlistEntry == null) {
            return;
        }

        // The callback is created once and reused on every resume, so its retryCount carries
        // across resumes until a non-null success or the final failure resets it.
        if (null == fetchCallback)
            fetchCallback = new PlaylistFetchCallback();

        showLoadingView();
        // The returned entry is handled at once as a possibly empty immediate result, and later
        // results arrive through fetchCallback. Passing true keeps the loading view up when that
        // immediate result has nothing to show.
        DeezerEntry entry = DeezerApi.getEntry(playlistEntry.url, fetchCallback);
        handleEntryResult(entry, true);
    }

    class PlaylistOptionAdapter extends AdapterListeners {
        private List<Option> options = null;

        @Override
        public int getCount() {
            // Before options arrive the list is empty rather than failing on a null list.
            return options == null ? 0 : options.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through getItem; clicks read the options list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            View view = null;
            // 列表元素样式
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.add_to_playlist_item, null);
                textView = (TextView) view.findViewById(R.id.title);
                // The TextView is stored as the tag so a recycled row skips findViewById.
                view.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
                view = convertView;
            }

            // The first option is centred and the others are left-aligned and vertically centred.
            if (position == 0) {
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }

            Option option = options.get(position);
            textView.setText(option.name);
            textView.setTextColor(ThemeColors.sectionColor);

            // The listener reads itemClickListener at click time, so a listener set after binding
            // still receives clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener<Option> listener = itemClickListener;
                    if (listener != null) {
                        listener.onItemClick(position, options);
                    }
                }
            });

            view.setBackgroundResource(R.drawable.select_playing_item_bg);

            return view;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
            // notifyDataSetChanged makes the list call getCount and getView again with the new
            // options.
            notifyDataSetChanged();
        }
    }

    class PlaylistFetchCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int retryCount = 0;

        public void onSuccess(DeezerEntry entry) {
            // A null success is ignored: the retry count is not reset and the loading view stays
            // up.
            if (entry == null) {
                return;
            }
            this.retryCount = 0;
            handleEntryResult(entry, false);
        }

        public void onFailure(Throwable error) {
            // Failures one to three each send the request again. On the fourth failure (retryCount
            // 3 becomes 4, which is more than 3) the count is reset and the failure view is shown,
            // so at most four attempts are made per run.
            int i = this.retryCount + 1;
            this.retryCount = i;
            if (i > 3) {
                this.retryCount = 0;
                AppLogger.AppLog.error("MUZO-UI", "FragDeezerAddToPlaylist中获取insertAction失败超过3次");
                showLoadFailed(null);
                return;
            }
            // The retry reads the current playlistEntry.url, which a partial load may already have
            // replaced.
            DeezerApi.getEntry(FragDeezerAddToPlaylist.this.playlistEntry.url, this);
        }
    }

    /**
     * Builds a non-cancelable dialog that asks for the new playlist's name. A confirmed name is
     * URL-encoded and sent as a request under entry.url.
     */
    private void showNewPlaylistDialog(final DeezerEntry entry) {
        if (entry == null) {
            return;
        }
        final Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        final InputDialog3 dialog = new InputDialog3(activity, R.style.CustomDialog);
        dialog.setDialogCancelable(false);
        dialog.setTitle(SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_Create_New_Playlist"));
        dialog.setMessage(SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_Please_enter_a_name"));
        dialog.setNegativeButton(SkinUtils.getString("deezer_Cancel"), ThemeColors.sliderColor);
        dialog.setPositiveButton(SkinUtils.getString("deezer_Create"), ThemeColors.sliderColor);
        dialog.setDialogCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hiding the keyboard on every dismiss covers both the confirm and cancel paths.
                KeyboardUtils2.hideKeyboard(getActivity());
            }
        });

        dialog.setInputDialogListener(new InputDialog3.InputDialogListener() {
            @Override
            public void onConfirm(String confirmStr) {
                KeyboardUtils2.hideKeyboard(getActivity());
                dialog.dismiss();

                // The dialog is already closed here, so a blank name only shows a toast. Tapping
                // the "new" option again reopens the dialog from the stored newPlaylistEntry.
                String text = confirmStr.trim();
                if (StringUtils2.isBlank(text)) {
                    Toast.makeText(getActivity(), SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_Name_can_t_be_blank"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, the name "My Mix" is encoded as "My+Mix", giving a url that ends in
                // "?name=My+Mix".
                String url = String.format(entry.url + "?name=%s", URLEncoder.encode(text));
                DeezerApi.getEntry(url, new AddToPlaylistCallback(url));
            }

            @Override
            public void onCancel() {
                KeyboardUtils2.hideKeyboard(getActivity());
                dialog.dismiss();
            }
        });

        dialog.setInputTextListener(new InputDialog3.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence s, Button m) {
                // The Create button is disabled only for empty text. Text made only of spaces
                // enables it but is rejected as blank on confirm.
                if (s.length() <= 0) {
                    m.setTextColor(WAApplication.instance.getResources().getColor(R.color.gray_light));
                    m.setEnabled(false);
                } else {
                    m.setTextColor(WAApplication.instance.getResources().getColor(R.color.blue_txt_normal));
                    m.setEnabled(true);
                }
            }
        });
        dialog.show();
    }

    private void openPlayControlScreen() {
        if (this.getActivity() != null) {
            // The cast assumes the host activity is a MusicContentPagersActivity.
            MusicContentPagersActivity activity = (MusicContentPagersActivity) this.getActivity();
            Intent intent = new Intent(activity, AllPlayControlActivity.class);
            activity.startActivity(intent);
            // The screen slides in from the bottom, and the leaving activity gets no exit
            // animation.
            activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    private void submitOption(Option option, DeezerEntry base_entry) {
        if (option == null || base_entry == null) {
            return;
        }

        // The match is a case-insensitive substring check, so ids such as "NEW" or "new_playlist"
        // both take the creation path.
        if (option.id.toLowerCase().contains("new")) {
            if (newPlaylistEntry == null) {
                // For example, the id "new" on base url "u" gives "u?p=new".
                String url = String.format(base_entry.url + "?p=%s", option.id);
                // 创建新的播放列表
                DeezerApi.getEntry(url, new CreatePlaylistCallback(url));
            } else {
                showNewPlaylistDialog(newPlaylistEntry);
            }
        } else {
            // 添加到已有播放列表
            String url = String.format(base_entry.url + "?p=%s", option.id);
            DeezerApi.getEntry(url, new AddToPlaylistCallback(url));
        }
    }

    /**
     * Only an entry with a non-empty fields list is used, and its options come from the first
     * field alone. If that field has no options, the loading view closes but the list and
     * playlistEntry stay as they were. A null or fieldless entry leaves the loading view up when
     * useCache is true and closes it when false.
     */
    private void handleEntryResult(DeezerEntry entry, boolean useCache) {
        if (entry != null) {
            List<DeezerEntry> childs = entry.fields;
            if (childs != null && childs.size() != 0) {
                dismissLoadingView();
                DeezerEntry firstField = childs.get(0);
                List<Option> options = firstField.options;
                if (options != null && options.size() != 0) {
                    this.playlistEntry = entry;
                    optionAdapter.setOptions(firstField.options);
                }
                return;
            }
        }
        if (!useCache)
            dismissLoadingView();

    }

    public void setPlaylistEntry(DeezerEntry playlistEntry) {
        // A null argument keeps any entry already set.
        if (playlistEntry == null) {
            return;
        }
        this.playlistEntry = playlistEntry;
    }

    /**
     * Each tap creates a new instance, so retries are counted per request. The count is not reset
     * after the fourth failure, which leaves the instance with no further retries.
     */
    class CreatePlaylistCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private String url = null;
        private int retryCount = 0;

        public CreatePlaylistCallback(String url) {
            this.url = url;
        }

        public void onSuccess(DeezerEntry entry) {
            if (entry == null) {
                return;
            }
            this.retryCount = 0;
            // Storing the entry lets submitOption skip this request on later taps.
            FragDeezerAddToPlaylist.this.newPlaylistEntry = entry;
            FragDeezerAddToPlaylist.this.showNewPlaylistDialog(entry);
        }

        public void onFailure(Throwable error) {
            int i = this.retryCount + 1;
            this.retryCount = i;
            if (i > 3) {
                AppLogger.AppLog.error("MUZO-UI", "FragDeezerAddToPlaylist中createNewPlaylist失败超过3次");
                showLoadFailed(null);
            } else if (!StringUtils2.isBlank(this.url)) {
                DeezerApi.getEntry(this.url, this);
            }
        }
    }


    class AddToPlaylistCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private String url = null;
        private int retryCount = 0;

        public AddToPlaylistCallback(String url) {
            this.url = url;
        }

        /**
         * A null entry is ignored without a toast or navigation.
         */
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) {
                return;
            }
            this.retryCount = 0;
            // If the fragment has left its activity, there is nothing to toast on or navigate
            // from.
            if (FragDeezerAddToPlaylist.this.getActivity() == null) {
                return;
            }
            // The entry's description is shown as the confirmation text.
            WAApplication.instance.showToast(FragDeezerAddToPlaylist.this.getActivity(), true, entry.description);
            // In pager mode the tabs are refreshed and the play control screen is opened.
            // Otherwise the fragment is popped, through its parent fragment when it has one.
            if (config.FeatureFlags.addToPlaylistInPager && sourceMode == 1) {
                ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                FragDeezerAddToPlaylist.this.openPlayControlScreen();
            } else {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }

        public void onFailure(Throwable error) {
            int i = this.retryCount + 1;
            this.retryCount = i;
            if (i > 3) {
                AppLogger.AppLog.error("MUZO-UI", "FragDeezerAddToPlaylist中AddToPlaylistList失败超过3次");
                showLoadFailed(null);
            } else if (!StringUtils2.isBlank(this.url)) {
                DeezerApi.getEntry(this.url, this);
            }
        }
    }

}
