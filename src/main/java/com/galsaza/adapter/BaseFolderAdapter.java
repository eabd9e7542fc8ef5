package com.galsaza.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.galsaza.model.PositionedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a folder chooser: one PositionedName per folder (its name, icon and position).
 * Callers that add a folder call notifyDataSetChanged.
 */
public abstract class BaseFolderAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<PositionedName> folders;

    public BaseFolderAdapter(Context context, List<PositionedName> folders) {
        this.context = context;
        this.folders = folders == null ? new ArrayList<PositionedName>() : folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PositionedName getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
