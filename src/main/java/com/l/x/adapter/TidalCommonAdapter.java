/*
 * Feeds a RecyclerView from a list of LPPlayMusicList objects in one of two modes fixed at
 * construction. With isHead true, each row is one item of the first list, and every row is bound
 * against that same first list using its own position. With isHead false, each row is bound to a
 * whole list at its index. ViewHolderCreator maps a layout type string to a view type that
 * onCreateViewHolder inflates as a layout resource. setMusicLists must be called before rows are
 * bound, because onBindViewHolder and getItemViewType read musicLists without a null check.
 */
package com.l.x.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.List;

public class TidalCommonAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<LPPlayMusicList> musicLists;
    private ViewHolderCreator itemListener;
    // true: each row is an item of the first list; false: each row is a whole list
    private boolean isHead;

    public TidalCommonAdapter(ViewHolderCreator itemListener, boolean isHead) {
        Log.e("TidalCommonAdapter", "TidalCommonAdapter create = "+ isHead);
        this.itemListener = itemListener;
        this.isHead = isHead;
    }

    /**
     * Adds the items of the argument's first list to the end of this adapter's first list, in
     * place. Any other lists in the argument are ignored. Nothing happens when either first list
     * is missing or the new one is empty. No notify call is made here.
     */
    public void appendList(List<LPPlayMusicList> list) {
        if (this.musicLists != null && !this.musicLists.isEmpty() && this.musicLists.get(0) != null && this.musicLists.get(0).getList() != null) {
            if (list != null && !list.isEmpty() && list.get(0) != null && list.get(0).getList() != null && !list.get(0).getList().isEmpty()) {
                this.musicLists.get(0).getList().addAll(list.get(0).getList());
            }
        }
    }

    /**
     * Returns the empty string instead of null when any step on the path to the first item is null
     * or empty.
     */
    public String getFirstTrackId() {
        if (this.musicLists != null && !this.musicLists.isEmpty() && this.musicLists.get(0) != null && this.musicLists.get(0).getList() != null && !this.musicLists.get(0).getList().isEmpty() && this.musicLists.get(0).getList().get(0) != null) {
            return this.musicLists.get(0).getList().get(0).getTrackId();
        } else {
            return "";
        }

    }

    /**
     * Always reads the first list, whatever the mode. A negative position passes the size check,
     * and get would then throw.
     */
    public TidalPlayItem getItemAt(int position) {
        if (this.musicLists != null && !this.musicLists.isEmpty() && this.musicLists.get(0) != null && this.musicLists.get(0).getList() != null && this.musicLists.get(0).getList().size() > position) {
            return (TidalPlayItem)this.musicLists.get(0).getList().get(position);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // In head mode every holder receives the first list and picks its own entry by position.
        // Otherwise position selects the list.
        holder.bind(this.musicLists.get(this.isHead ? 0 : position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as the layout resource id returned by getItemViewType.
        return this.itemListener.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
    }

    public void setMusicLists(List<LPPlayMusicList> musicLists) {
        this.musicLists = musicLists;
    }

    @Override
    public int getItemCount() {
        // Non-head mode counts lists. Head mode counts the items of the first list, so one list of
        // 12 items gives 12 rows. A null anywhere along the way gives 0.
        if (this.musicLists != null)  {
          if (!this.isHead){
              return this.musicLists.size();
        }

        if (!this.musicLists.isEmpty() && this.musicLists.get(0) != null && this.musicLists.get(0).getList() != null) {
             List<? extends LPPlayItem> list = this.musicLists.get(0).getList();
            return list.size();
        }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-head rows always use the Reveal type. Head rows use the first list's header layout
        // type when a header exists, which requires that header to be a TidalHeader.
        String layoutType="Reveal";
        if (this.isHead ) {
            TidalHeader header= (TidalHeader) this.musicLists.get(0).getHeader();
            if (header!=null){
                layoutType=header.getLayoutType();
            }
        }
        return this.itemListener.getViewType(layoutType);
    }
}
