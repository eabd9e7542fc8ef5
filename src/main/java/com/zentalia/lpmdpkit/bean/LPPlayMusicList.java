package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a speaker is asked to play: the account of the source, the header that names the list,
 * the items, and the index of the item to start with.
 */
public class LPPlayMusicList implements Serializable {
    private LPAccount account;
    private LPPlayHeader header;
    private List<LPPlayItem> list = new ArrayList<>();
    private int index;

    public LPAccount getAccount() {
        return account;
    }

    public void setAccount(LPAccount account) {
        this.account = account;
    }

    public LPPlayHeader getHeader() {
        return header;
    }

    public void setHeader(LPPlayHeader header) {
        this.header = header;
    }

    public List<LPPlayItem> getList() {
        return list;
    }

    public void setList(List<LPPlayItem> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
