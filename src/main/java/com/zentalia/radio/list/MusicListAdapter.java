package com.zentalia.radio.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * Adapter whose mode string selects, through the factory, both the row layout and the holder kind.
 */
public class MusicListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<LPPlayMusicList> items;
    private String viewType;
    private ViewHolderCreator viewHolderFactory;

    public MusicListAdapter(ViewHolderCreator factory, String type) {
        this.viewHolderFactory = factory;
        this.viewType = type;
    }

    // In "Intact" mode (the SoundCloud pages call it "Normal List") the adapter holds a single
    // list whose entries are shown as rows.
    private boolean isIntact() {
        return "Intact".equalsIgnoreCase(viewType) || "Normal List".equalsIgnoreCase(viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // In Intact mode every row binds the same first list, and the holder picks the entry by
        // position. Otherwise each position binds its own list.
        holder.bind(items.get(isIntact() ? 0 : position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutRes) {
        // The view type is a layout resource id, so it is inflated directly.
        return viewHolderFactory.createViewHolder(LayoutInflater.from(AppContext.context).inflate(layoutRes, parent, false), layoutRes);
    }

    public void setItems(List<LPPlayMusicList> items) {
        this.items = items;
    }

    public void setData(List<LPPlayMusicList> items) {
        setItems(items);
    }

    /**
     * A next page: in Intact mode its entries go after those of the first list, otherwise the
     * list becomes one more row. Null adds nothing.
     */
    public void addData(LPPlayMusicList page) {
        if (page == null) {
            return;
        }
        if (items == null || items.isEmpty() || items.get(0) == null) {
            List<LPPlayMusicList> first = new java.util.ArrayList<>();
            first.add(page);
            items = first;
            return;
        }
        if (isIntact()) {
            LPPlayMusicList first = items.get(0);
            if (first.getList() == null) {
                first.setList(new java.util.ArrayList<>());
            }
            if (page.getList() != null) {
                first.getList().addAll(page.getList());
            }
        } else {
            List<LPPlayMusicList> all = new java.util.ArrayList<>(items);
            all.add(page);
            items = all;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        List list;
        if (isIntact()) {
            // A missing or empty first list yields zero rows, so no holder is asked to bind it.
            if (items.isEmpty() || items.get(0) == null || items.get(0).getList() == null) {
                return 0;
            }
            list = items.get(0).getList();
        } else {
            list = items;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, chosen only by the mode string; "Normal List" uses the Intact type.
        return viewHolderFactory.getViewType("Normal List".equalsIgnoreCase(viewType) ? "Intact" : viewType);
    }
}
