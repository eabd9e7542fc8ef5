/*
 * Flattens a page's play-list sections into one RecyclerView list of title rows and entry rows,
 * with the views built in code. setData fills the rows, each row's view type follows the class of
 * the object stored for it, and binding loads the cover and sends a tap to the page factory. The
 * layout type given at construction decides whether section titles appear and whether entries are
 * drawn as list rows or as cards.
 */
package com.lib.calmradioui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.lib.calmradioui.Drawables;
import com.lib.calmradioui.handler.CalmRadioPageFactory;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a Calm Radio page. The sections (play lists) are laid out one after another: on the
 * top-level index ("Reveal") each section starts with its title row; channel and browse pages
 * ("Channel", "Browse", two-column grids) show the entries only. A tap opens the entry's page.
 */
public class CalmRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two row kinds are told apart by the stored object's class: a String is a title, anything
     * else is an entry.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final CalmRadioPageFactory pageFactory;
    private final String layoutType;
    /** Section titles (String) and entries (CalmRadioPlayItem) in display order. */
    private final List<Object> rows = new ArrayList<>();

    public CalmRadioAdapter(CalmRadioPageFactory pageFactory, String layoutType) {
        this.pageFactory = pageFactory;
        this.layoutType = layoutType;
    }

    /** Replaces the rows; null clears them. */
    public void setData(List<LPPlayMusicList> sections) {
        // Example: two Reveal sections, A with two entries and B with one, give the rows A, entry,
        // entry, B, entry, with titles at positions 0 and 3.
        rows.clear();
        if (sections == null) {
            return;
        }
        for (LPPlayMusicList section : sections) {
            // A section with no list is dropped whole, title included.
            if (section == null || section.getList() == null) {
                continue;
            }
            if ("Reveal".equals(layoutType) && section.getHeader() != null && section.getHeader().getHeadTitle() != null) {
                rows.add(section.getHeader().getHeadTitle());
            }
            for (LPPlayItem item : section.getList()) {
                // Entries of any other play-item type are not shown, which keeps the cast to
                // CalmRadioPlayItem in onBindViewHolder valid.
                if (item instanceof CalmRadioPlayItem) {
                    rows.add(item);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_TITLE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int padding = dp(parent, 8);
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(parent.getContext());
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Titles get twice the base padding on the sides and top, 16 dp, and 8 dp below.
            title.setPadding(padding * 2, padding * 2, padding * 2, padding);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(Color.WHITE);
            return new TitleHolder(title);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Any layout other than Reveal draws cards with the cover above the name, full width and
        // 150 dp tall; Reveal draws a 56 dp square cover to the left of the name.
        boolean grid = !"Reveal".equals(layoutType);
        row.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ImageView cover = new ImageView(parent.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = grid ? dp(parent, 150) : dp(parent, 56);
        row.addView(cover, new LinearLayout.LayoutParams(grid ? ViewGroup.LayoutParams.MATCH_PARENT : size, size));
        TextView name = new TextView(parent.getContext());
        name.setPadding(padding, padding / 2, padding, padding / 2);
        name.setMaxLines(2);
        name.setTextColor(Color.WHITE);
        row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(row, cover, name);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof TitleHolder) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        CalmRadioPlayItem item = (CalmRadioPlayItem) row;
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.name.setText(item.getTrackName());
        GlideLoader.load(AppContext.context, itemHolder.cover, item.getTrackImage(), Drawables.DETAIL_PLACEHOLDER, null);
        // The listener is set on every bind, so a recycled row opens the entry it now shows and
        // not the one it showed before.
        holder.itemView.setOnClickListener(v -> pageFactory.open(item));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private static int dp(ViewGroup parent, int dp) {
        // The result is truncated: at density 1.5, 8 dp gives 12 px and 150 dp gives 225 px; at
        // density 1.0 the values stay as given.
        return (int) (dp * parent.getResources().getDisplayMetrics().density);
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(TextView view) {
            super(view);
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        ItemHolder(LinearLayout view, ImageView cover, TextView name) {
            super(view);
            this.cover = cover;
            this.name = name;
        }
    }
}
