/*
 * Binds one TidalPlayItem to a list row. The row's cover, info lines, action icon and click
 * behaviour depend on the item type and on the list's TidalHeader. Each bind first hides or resets
 * every optional view, and then a type branch reveals what applies. Type 1 shows a time and a
 * playlist label. Type 3 hides the info block and uses the second cover. Type 2 shows the artist
 * and year. Any other type gets the ATMOS flag, the add icon and the now-playing colour. The
 * action icon and the row tap are wired anew on each bind. A tap can add to a collection, play or
 * select, or open a detail or index page. buildImageConfig and getTrackAt supply the image
 * settings and the item after the tapped one.
 */
package com.l.x.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.tidal.TidalManager;
import com.vifa.home.R;
import com.l.x.tidal.TidalPageHelper;
import com.l.x.tidal.TidalSearchHistory;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.view.TidalItemMenu;

public class TidalTrackRowHolder extends BaseViewHolder {
    private Fragment fragment;
    private ImageView idCover;
    private ImageView idCover2;
    private TextView idTitle;
    private TextView idTrackOrder;
    private TextView idTrackTime;
    private View infoLayout;
    private TextView idArtist;
    private ImageView idIconATMOS;
    private View yearLayout;
    private TextView idPlayListNum;
    private TextView idYear;
    private TextView idTrackNum;
    private TextView idTrackStatus;
    private ImageView idFavor;
    private RelativeLayout llRoot;

    public TidalTrackRowHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.idCover = itemView.findViewById(R.id.id_iv_cover);
        this.idCover2 = itemView.findViewById(R.id.id_iv_cover2);
        this.idTitle = itemView.findViewById(R.id.id_title);
        this.idTrackOrder = itemView.findViewById(R.id.id_tv_track_order);
        this.idTrackTime = itemView.findViewById(R.id.id_track_time);
        this.infoLayout = itemView.findViewById(R.id.id_info_layout);
        this.idArtist = itemView.findViewById(R.id.id_tv_artist);
        this.idIconATMOS = itemView.findViewById(R.id.id_icon_atmos);
        this.yearLayout = itemView.findViewById(R.id.id_year_info_layout);
        this.idYear = itemView.findViewById(R.id.id_tv_year);
        this.idTrackNum = itemView.findViewById(R.id.id_tv_title_2);
        this.idTrackStatus = itemView.findViewById(R.id.id_tv_status);
        this.idPlayListNum = itemView.findViewById(R.id.id_tv_playlist_num);
        this.idFavor = itemView.findViewById(R.id.id_favor);
        this.llRoot = itemView.findViewById(R.id.id_rl_row_root);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList playMusicList, int pos) {
        // The header is cast from the list and later dereferenced without a null check, so every
        // bound list must carry a TidalHeader.
        if (playMusicList != null && playMusicList.getList() != null && this.fragment != null) {
            TidalHeader header = (TidalHeader) playMusicList.getHeader();
            TidalPlayItem item = (TidalPlayItem) playMusicList.getList().get(pos);
            int res = R.drawable.x_default_cover;

            AppContext.resources.getDisplayMetrics();

            // These resets run before the type branches so a recycled row keeps no views, colours
            // or icons from its previous item. The delete icon is the default action icon.
            this.idFavor.setImageResource(R.mipmap.x_tidal_right_del);
            this.idCover.setVisibility(View.GONE);
            this.idCover2.setVisibility(View.GONE);
            this.idTrackOrder.setVisibility(View.GONE);
            this.idArtist.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.idPlayListNum.setVisibility(View.GONE);
            this.idTrackTime.setVisibility(View.GONE);
            this.idIconATMOS.setVisibility(View.GONE);
            this.yearLayout.setVisibility(View.GONE);
            this.idYear.setVisibility(View.GONE);
            this.idTrackNum.setVisibility(View.GONE);
            this.idTrackStatus.setVisibility(View.GONE);
            this.infoLayout.setVisibility(View.VISIBLE);
            this.idTitle.setTextColor(AppContext.resources.getColor(R.color.x_colorNormalText));

            if (item.getItemType() == 1) {
                res = R.drawable.x_default_playlist;
                this.idTrackTime.setVisibility(View.VISIBLE);
                this.idTrackTime.setText(TidalPageHelper.formatTrackTime(item));
                // The label depends on isUserPlaylist, choosing between two string resources.
                this.idArtist.setText(item.isUserPlaylist() ? AppContext.getString(R.string.x_user_playlist) : AppContext.getString(R.string.w_playlist));
            } else if (item.getItemType() == 3) {
                res = R.drawable.x_default_album;
                this.infoLayout.setVisibility(View.GONE);
            } else if (item.getItemType() == 2) {
                this.idArtist.setText(item.getTrackArtist());
                String yearVal = item.getReleaseYear();
                // Both the year container and the year text start hidden and are shown only for a
                // non-empty year.
                if (!TextUtils.isEmpty(yearVal)) {
                    this.yearLayout.setVisibility(View.VISIBLE);
                    this.idYear.setVisibility(View.VISIBLE);
                    this.idYear.setText(yearVal);
                }
            } else {
                // Items of any type other than 1, 2 or 3 land here and get the track placeholder
                // and the add icon.
                res = R.drawable.x_default_track;
                this.idIconATMOS.setVisibility(item.isShowATOMS() ? View.VISIBLE : View.GONE);
                this.idFavor.setImageResource(R.mipmap.x_tidal_right_add);
                this.idArtist.setText(item.getTrackArtist());
                // The title turns to the playing colour only when both ids are non-empty and equal
                // ignoring case, so "AB12" matches "ab12".
                if (!TextUtils.isEmpty(item.getTrackId()) && !TextUtils.isEmpty(AppContext.currentTrackId) && item.getTrackId().equalsIgnoreCase(AppContext.currentTrackId)) {
                    this.idTitle.setTextColor(AppContext.resources.getColor(R.color.x_colorPlaying));
                }
            }

            // In search history lists, this replaces whatever icon the type branch chose with the
            // remove icon.
            if (header.isSearchHistory()) {
                this.idFavor.setImageResource(R.mipmap.x_tidal_rm);
            }

            // In search history lists the action icon calls saveToHistory. For type 5 items it
            // opens the item menu. For every other case it does nothing. isFastClick with 1000 ms
            // filters out repeated taps.
            this.idFavor.setOnClickListener(view -> {
                if (KeyboardUtils2.isFastClick(1000L) == true) {
                    // 快速点击，不做任何响应
                } else if (header.isSearchHistory()) {
                    TidalSearchHistory.saveToHistory(item);
                } else if (item.getItemType() == 5) {
                    // The menu is delayed by 500 ms when hideKeyboard returns true and by 20 ms
                    // otherwise.
                    long mDelay = KeyboardUtils2.hideKeyboard(this.fragment.getActivity()) ? 500L : 20L;
                    KeyboardUtils2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The search URL, quality and title are set on header.clone(), not on
                            // the header shared by every row of this list.
                            TidalHeader ah = header.clone();
                            ah.setSearchUrl(item.getTrackUrl());
                            ah.setQuality(TidalManager.getInstance().getQuality());
                            // A father path such as users/42/tracks, which starts with users/ and
                            // ends with /tracks, retitles the header as My Music Tracks.
                            if (!TextUtils.isEmpty(ah.getFatherPath()) && ah.getFatherPath().startsWith("users/") && ah.getFatherPath().endsWith("/tracks")) {
                                ah.setHeadTitle("My Music Tracks");
                            }

                            TidalItemMenu.show(TidalTrackRowHolder.this.fragment, ah, item.clone(), item.getRealPos());
                        }
                    }, mDelay);
                }

            });
            // Header types 2 and 3 show a 1-based number instead of a cover, so pos 0 shows 1.
            // Otherwise type 3 uses the second cover view and every other type uses the first.
            if (header.getHeadType() == 2 || header.getHeadType() == 3) {
                this.idTrackOrder.setVisibility(View.VISIBLE);
                this.idTrackOrder.setText(String.valueOf(pos + 1));
            } else if (item.getItemType() == 3) {
                this.idCover2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(TidalManager.getInstance().getContext(), this.idCover2, item.getTrackImage(),
                        buildImageConfig(res), null);
            } else {
                this.idCover.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(TidalManager.getInstance().getContext(), this.idCover, item.getTrackImage(),
                        buildImageConfig(res), null);
            }

            this.idTitle.setText(item.getTrackName());
            // A null right drawable clears an explicit marker left by a previous bind.
            this.idTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    item.isExplicit() ? ContextCompat.getDrawable(AppContext.context, R.drawable.x_ic_explicit_source) : null, null);

            // Search lists record the tapped item in history. Other lists only hide the keyboard.
            this.llRoot.setOnClickListener(view -> {
                if (header.isSearchType()) {
                    TidalSearchHistory.addToHistory(item);
                } else {
                    KeyboardUtils2.hideKeyboard(TidalTrackRowHolder.this.fragment.getActivity());
                }

                // When the header's addToPlaylistTrackIds is non-empty, the tap calls
                // addToCollection with this track's id and that value, and skips every type-based
                // action.
                if (!TextUtils.isEmpty(header.getAddToPlaylistTrackIds())) {
                    TidalPageHelper.addToCollection(fragment, item.getTrackId(), header.getAddToPlaylistTrackIds());
                } else if (item.getItemType() == 5) {
                    TidalHeader mHeader = header.clone();
                    if (!TextUtils.isEmpty(mHeader.getFatherPath()) && mHeader.getFatherPath().startsWith("users/") && mHeader.getFatherPath().endsWith("/tracks")) {
                        mHeader.setHeadTitle("My Music Tracks");
                    }

                    // In select mode the track name is appended to the title, so "My Music Tracks"
                    // becomes "My Music Tracks-Song".
                    if (AppContext.isSelectMode) {
                        String title = mHeader.getHeadTitle() + "-" + item.getTrackName();
                        mHeader.setHeadTitle(title);
                    }

                    // The play list is built from the header copy, the tapped item and the next
                    // item in this list. The next item is null when the tapped item is the last
                    // one.
                    LPPlayMusicList listVar = TidalManager.getInstance().createPlayMusicList(mHeader, item, this.getTrackAt(playMusicList, pos + 1));
                    // Select mode passes the list to onSelect instead of starting playback of this
                    // track id.
                    if (AppContext.isSelectMode) {
                        AppContext.playController.onSelect(TidalTrackRowHolder.this.fragment, listVar);
                    } else {
                        AppContext.playController.play(TidalTrackRowHolder.this.fragment.getActivity(), listVar, item.getTrackId());
                    }
                } else if (item.getItemType() == 3 || item.getItemType() == 2 || item.getItemType() == 1) {
                    FragTidalDetail detail = new FragTidalDetail();
                    detail.setPlayItem(item);
                    FragmentHelper.addFragment(TidalTrackRowHolder.this.fragment, detail, true);
                } else {
                    FragTidalIndex index = new FragTidalIndex();
                    index.setPlayItem(item);
                    FragmentHelper.addFragment(TidalTrackRowHolder.this.fragment, index, true);
                }

            });
        }

    }

    /**
     * res is used as both the placeholder and the error image, so the fallback picture matches the
     * item type.
     */
    private ImageLoadConfig buildImageConfig(int res) {
        return ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true).setPlaceHolderResId(res).setErrorResId(res).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
    }

    /**
     * Returns null instead of throwing when pos is at or past the end, for example pos 3 in a
     * 3-item list.
     */
    private TidalPlayItem getTrackAt(LPPlayMusicList playMusicList, int pos) {
        if (playMusicList == null || playMusicList.getList() == null || playMusicList.getList().size() <= pos) {
            return null;
        }
        return (TidalPlayItem) playMusicList.getList().get(pos);
    }
}
