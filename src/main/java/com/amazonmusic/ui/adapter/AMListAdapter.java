package com.amazonmusic.ui.adapter;

import com.amazonmusic.ui.handler.AMItemHandler;
import com.lib.ui.adapter.ResultAdapter;

/** The rows of the Amazon Music browse page (see ResultAdapter). */
public class AMListAdapter extends ResultAdapter {
    public AMListAdapter(AMItemHandler handler) {
        super(handler);
    }
}
