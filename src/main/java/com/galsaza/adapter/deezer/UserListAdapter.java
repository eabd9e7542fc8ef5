/*
 * Hands BaseDeezerAdapter this list's row layout and each entry's description as the row's
 * subtitle; setUserList passes the list on through setEntries.
 */
package com.galsaza.adapter.deezer;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

import java.util.List;

/** Rows of a Deezer user's followers and followings: picture and name. */
public class UserListAdapter extends BaseDeezerAdapter {

    public UserListAdapter() {
        super(null);
    }

    public void setUserList(List<DeezerEntry> list) {
        setEntries(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_list;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        // A null description becomes an empty subtitle instead of being passed on as null.
        return entry.description == null ? "" : entry.description;
    }
}
