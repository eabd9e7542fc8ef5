/*
 * Shows a new device name on the settings page: sets the title, writes the name into the
 * listener's row item, stores that item back at its own list index and asks the adapter to redraw,
 * all on the uiHandler's thread.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

class NameUpdateTask implements Runnable {
    final NameChangeListener outerListener;
    final String newName;

    NameUpdateTask(NameChangeListener listItemClickListener, String str) {
        outerListener = listItemClickListener;
        newName = str;
    }

    @Override
    public void run() {
        outerListener.owner.tvTitle.setText(newName);
        NameChangeListener listener = outerListener;
        int index = listener.owner.mCurrList.indexOf(listener.item);
        NameChangeListener inner = outerListener;
        SettingInfoItem settingInfoItem = inner.item;
        settingInfoItem.strContent = newName;
        inner.owner.mCurrList.set(index, settingInfoItem);
        outerListener.owner.mAdapter.notifyDataSetChanged();
    }
}
