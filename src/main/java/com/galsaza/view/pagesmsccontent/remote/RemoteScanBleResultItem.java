package com.galsaza.view.pagesmsccontent.remote;

import java.util.List;

/**
 * The speaker's reply to the HTTP remote search: how many remotes it found (num) and each one's
 * advertised id (ad) and name.
 */
public class RemoteScanBleResultItem {
    public int num;
    public List<ResultItem> list;

    public static class ResultItem {
        public String ad;
        public String name;
    }
}
