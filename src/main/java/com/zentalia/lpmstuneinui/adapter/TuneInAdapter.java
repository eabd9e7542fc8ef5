package com.zentalia.lpmstuneinui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a TuneIn page. In a mixed view each section is one row ("Reveal": its title over its
 * own list); otherwise the items of all sections follow each other, each in the layout its
 * section's header names. A holder gets its section and the item's index in it.
 */
public class TuneInAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String REVEAL = "Reveal";

    private final ViewHolderCreator holderCreator;
    private final List<LPPlayMusicList> groups = new ArrayList<>();
    private boolean mixedView;

    public TuneInAdapter(ViewHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
    }

    /** Replaces the sections; null clears them. */
    public void setData(List<LPPlayMusicList> list, boolean mixedView) {
        groups.clear();
        if (list != null) {
            for (LPPlayMusicList group : list) {
                if (group != null && group.getList() != null) {
                    groups.add(group);
                }
            }
        }
        this.mixedView = mixedView;
    }

    /** Appends a section (the next page of a paged list) after the current rows. */
    public void addHeader(LPPlayMusicList group) {
        if (group != null && group.getList() != null) {
            groups.add(group);
        }
    }

    @Override
    public int getItemCount() {
        if (mixedView) {
            return groups.size();
        }
        int count = 0;
        for (LPPlayMusicList group : groups) {
            count += group.getList().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (mixedView) {
            return holderCreator.getViewType(REVEAL);
        }
        LPPlayMusicList group = groups.get(groupIndex(position));
        String layout = group.getHeader() instanceof TuneInHeader ? ((TuneInHeader) group.getHeader()).getLayout() : null;
        return holderCreator.getViewType(layout);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the row's layout.
        return holderCreator.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mixedView) {
            holder.bind(groups.get(position), 0);
            return;
        }
        int index = groupIndex(position);
        holder.bind(groups.get(index), position - firstPosition(index));
    }

    private int groupIndex(int position) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            start += groups.get(i).getList().size();
            if (position < start) {
                return i;
            }
        }
        return groups.size() - 1;
    }

    private int firstPosition(int groupIndex) {
        int start = 0;
        for (int i = 0; i < groupIndex; i++) {
            start += groups.get(i).getList().size();
        }
        return start;
    }
}
