/*
 * Binds a list of TiDalTracksBaseItem to track rows and routes taps to whichever listener the page
 * registered last. Each of the many listener setters wraps its callback into one of two RowAction
 * slots, tapAction for a row tap and moreAction for the options button, so getView only ever calls
 * those two. The row count is capped by limit. In selectable mode a tap toggles the row's position
 * in the checked set instead of running tapAction. Replacing the list through setTracks or any of
 * its aliases clears the checked positions and redraws.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.utils.glide.GlideMgtUtil;
import com.vifa.home.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Tidal track lists (and the track lists of other sources' detail pages): a row a
 * TiDalTracksBaseItem with its cover, title and artist (and album, with extra info). A tap on a
 * row plays from it; the options button (shown unless switched off, hidden in alarm mode) opens
 * the track's options. The pages listen under many names; each one hears the tap or the options
 * with the position (and the whole list, where its method takes it). In selectable mode rows carry
 * a check box instead of playing. A limit above 0 shows at most that many rows.
 */
public class TidalTracksAdapter extends BaseAdapter {

    /** A tap on a row: pages override one of the two forms. */
    public interface ItemClickListener {
        /**
         * The defaults chain: a page that overrides only onItemClick still hears the tap, because
         * onTrackClick forwards the index and drops the list; a page that overrides onTrackClick
         * gets both.
         */
        default void onTrackClick(int index, List<TiDalTracksBaseItem> tracks) {
            onItemClick(index);
        }

        default void onItemClick(int position) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position);
    }

    public interface PlayListener {
        void onPlay(int position);
    }

    public interface OnTrackClickListener {
        void onTrackClick(int position);
    }

    public interface OnTrackPlayListener {
        void onTrackPlay(int position);
    }

    /**
     * The options interfaces from here on differ only in name. Each setter adapts its method to
     * moreAction, which passes the same position and the full track list.
     */
    public interface MoreClickListener {
        void onMoreClick(int position, List<TiDalTracksBaseItem> items);
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position, List<TiDalTracksBaseItem> tracks);
    }

    public interface OnItemMoreListener {
        void onItemMoreClick(int position, List<TiDalTracksBaseItem> tracks);
    }

    public interface OptionsListener {
        void onOptions(int position, List<TiDalTracksBaseItem> items);
    }

    public interface OnTrackMenuListener {
        void onTrackMenu(int position, List<TiDalTracksBaseItem> list);
    }

    public interface MoreListener {
        void onMore(int position, List<TiDalTracksBaseItem> items);
    }

    public interface ItemMenuListener {
        void onItemMenuClick(int position, List<TiDalTracksBaseItem> items);
    }

    public interface OnTrackOptionListener {
        void onTrackOption(int position, List<TiDalTracksBaseItem> tracks);
    }

    /** What a row tap or an options tap is handed on to. */
    private interface RowAction {
        /**
         * The shape shared by both slots; listeners that take only a position are wrapped in
         * lambdas that ignore the list.
         */
        void run(int position, List<TiDalTracksBaseItem> tracks);
    }

    private final Context context;
    /**
     * The most rows to show; 0 or below shows every track. For a list of 12 and a limit of 5,
     * getCount returns 5.
     */
    private final int limit;
    private List<TiDalTracksBaseItem> tracks = new ArrayList<>();
    /**
     * Holds positions, not tracks, so they index the current list; that is why setTracks clears
     * them.
     */
    private final Set<Integer> checked = new HashSet<>();
    /**
     * Only one tap listener is kept: every tap setter replaces the previous one, and passing null
     * clears it.
     */
    private RowAction tapAction;
    private RowAction moreAction;
    private boolean showArtwork = true;
    private boolean showMore = true;
    private boolean showExtraInfo;
    private boolean alarmMode;
    private boolean selectable;
    private boolean editable;
    private boolean refreshing;
    private boolean refreshEnabled;
    private boolean loadingMore;

    public TidalTracksAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    // ---- the tracks, under each name the pages use ----

    public void setTracks(List<TiDalTracksBaseItem> list) {
        // A null list becomes an empty one so getCount and getView never see null. A non-null list
        // is kept by reference, so later changes to it show after the next notifyDataSetChanged.
        tracks = list == null ? new ArrayList<TiDalTracksBaseItem>() : list;
        // Old check marks would point at positions in the previous list.
        checked.clear();
        notifyDataSetChanged();
    }

    public List<TiDalTracksBaseItem> getTracks() {
        return tracks;
    }

    public void setItems(List<TiDalTracksBaseItem> list) { setTracks(list); }
    public void setData(List<TiDalTracksBaseItem> list) { setTracks(list); }
    public void setTrackList(List<TiDalTracksBaseItem> list) { setTracks(list); }
    public void updateTracks(List<TiDalTracksBaseItem> list) { setTracks(list); }
    public List<TiDalTracksBaseItem> getItems() { return tracks; }
    public List<TiDalTracksBaseItem> getData() { return tracks; }
    public List<TiDalTracksBaseItem> getTrackList() { return tracks; }

    // ---- how rows look ----

    public void setShowArtwork(boolean show) { showArtwork = show; notifyDataSetChanged(); }
    public void setShowMoreButton(boolean show) { showMore = show; notifyDataSetChanged(); }
    public void setShowOptions(boolean show) { setShowMoreButton(show); }
    public void setShowExtraInfo(boolean show) { showExtraInfo = show; notifyDataSetChanged(); }
    public void setAlarmMode(boolean alarm) { alarmMode = alarm; notifyDataSetChanged(); }

    /** Rows carry check boxes and a tap checks them (choosing tracks for a playlist). */
    public void setSelectable(boolean selectable) { this.selectable = selectable; notifyDataSetChanged(); }

    /**
     * Editable is selectable mode under another name; the editable flag is stored after
     * setSelectable has already redrawn.
     */
    public void setEditable(boolean editable) { setSelectable(editable); this.editable = editable; }

    public void setAllChecked(boolean all) {
        checked.clear();
        if (all) {
            // Uses getCount, so with a limit only the visible rows are checked: 12 tracks with a
            // limit of 5 checks positions 0 to 4.
            for (int i = 0; i < getCount(); i++) {
                checked.add(i);
            }
        }
        notifyDataSetChanged();
    }

    // ---- page states kept for the page ----

    public void setRefreshing(boolean refreshing) { this.refreshing = refreshing; }
    public void setRefreshEnabled(boolean enabled) { refreshEnabled = enabled; }
    public void setLoadingMore(boolean loading) { loadingMore = loading; }

    // ---- listeners ----

    public void setOnTrackClickListener(ItemClickListener l) { tapAction = l == null ? null : l::onTrackClick; }
    public void setOnItemClickListener(ItemClickListener l) { tapAction = l == null ? null : l::onTrackClick; }
    /**
     * A lambda or method reference passed to setOnItemClickListener always binds to this overload,
     * because ItemClickListener has no abstract method; pages that use ItemClickListener pass an
     * object implementing it.
     */
    public void setOnItemClickListener(OnItemClickListener l) { tapAction = l == null ? null : (p, t) -> l.onItemClick(p); }
    public void setOnPlayClickListener(OnPlayClickListener l) { tapAction = l == null ? null : (p, t) -> l.onPlayClick(p); }
    public void setPlayListener(PlayListener l) { tapAction = l == null ? null : (p, t) -> l.onPlay(p); }
    public void setOnTrackClickListener(OnTrackClickListener l) { tapAction = l == null ? null : (p, t) -> l.onTrackClick(p); }
    public void setOnTrackPlayListener(OnTrackPlayListener l) { tapAction = l == null ? null : (p, t) -> l.onTrackPlay(p); }
    /**
     * All the options setters write moreAction, so the last one set wins.
     */
    public void setMoreClickListener(MoreClickListener l) { moreAction = l == null ? null : l::onMoreClick; }
    public void setOnMoreClickListener(OnMoreClickListener l) { moreAction = l == null ? null : l::onMoreClick; }
    public void setOnItemMoreListener(OnItemMoreListener l) { moreAction = l == null ? null : l::onItemMoreClick; }
    public void setOptionsListener(OptionsListener l) { moreAction = l == null ? null : l::onOptions; }
    public void setOnTrackMenuListener(OnTrackMenuListener l) { moreAction = l == null ? null : l::onTrackMenu; }
    public void setMoreListener(MoreListener l) { moreAction = l == null ? null : l::onMore; }
    public void setOnItemMenuListener(ItemMenuListener l) { moreAction = l == null ? null : l::onItemMenuClick; }
    public void setOnTrackOptionListener(OnTrackOptionListener l) { moreAction = l == null ? null : l::onTrackOption; }

    // ---- rows ----

    @Override
    public int getCount() {
        int size = tracks == null ? 0 : tracks.size();
        // A limit above 0 caps the count, so the list view asks getItem and getView only for
        // positions below it.
        return limit > 0 ? Math.min(limit, size) : size;
    }

    @Override
    public TiDalTracksBaseItem getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Falls back to the parent's context when the adapter was built with a null one.
            view = LayoutInflater.from(context != null ? context : parent.getContext())
                    .inflate(R.layout.item_tidal_track_row, parent, false);
        }
        TiDalTracksBaseItem track = getItem(position);
        ImageView cover = view.findViewById(R.id.tidal_track_cover);
        TextView title = view.findViewById(R.id.tidal_track_title);
        TextView subtitle = view.findViewById(R.id.tidal_track_subtitle);
        ImageView more = view.findViewById(R.id.tidal_track_more);
        final CheckBox check = view.findViewById(R.id.tidal_track_check);

        // Uses getName() when the title is empty.
        title.setText(TextUtils.isEmpty(track.title) ? track.getName() : track.title);
        title.setTextColor(ThemeColors.sectionColor);
        String line = track.artist == null ? "" : track.artist;
        if (showExtraInfo && !TextUtils.isEmpty(track.album)) {
            // With extra info the album joins the artist: artist "A" and album "B" give "A - B",
            // and with no artist the line is just "B".
            line = TextUtils.isEmpty(line) ? track.album : line + " - " + track.album;
        }
        subtitle.setText(line);
        // An empty second line is taken out of the layout rather than left as a blank line.
        subtitle.setVisibility(TextUtils.isEmpty(line) ? View.GONE : View.VISIBLE);

        cover.setVisibility(showArtwork ? View.VISIBLE : View.GONE);
        if (showArtwork) {
            // The cover is loaded only when it is shown, so hidden covers make no image requests.
            GlideMgtUtil.loadStringRes(view.getContext(), cover, track.albumArtURI, GlideMgtUtil.defConfig, null);
        }

        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Set on every bind, because a recycled row view still carries the previous row's check
        // state.
        check.setChecked(checked.contains(position));
        // The options button is hidden in alarm mode and in selectable mode, whatever showMore
        // says.
        more.setVisibility(showMore && !alarmMode && !selectable ? View.VISIBLE : View.GONE);
        // Listeners are reattached on every bind so a recycled view reports its new position. The
        // null check runs at click time, so a listener set after binding is still heard.
        more.setOnClickListener(v -> {
            if (moreAction != null) {
                moreAction.run(position, tracks);
            }
        });
        view.setOnClickListener(v -> {
            if (selectable) {
                // Toggles the row: remove returns false when the position was not checked, and
                // then it is added.
                if (!checked.remove(position)) {
                    checked.add(position);
                }
                // Updates only this row's box instead of redrawing the whole list.
                check.setChecked(checked.contains(position));
            } else if (tapAction != null) {
                // Hands on the whole list, not only the part the limit lets through.
                tapAction.run(position, tracks);
            }
        });
        return view;
    }
}
