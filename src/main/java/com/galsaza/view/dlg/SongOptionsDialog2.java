package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a song, album or station (add to queue, play next, go to artist, ...) as a sheet
 * at the bottom of the screen. It shows the visible options of the list it gets (bVisible;
 * bEnable greys one out) and tells the SongOptionListener the position of the picked one in that
 * whole list. The songs the options act on, and which of them was picked, stay in
 * albumInfoList (also items) and selectedIndex for the page to read. Cancel calls the cancel
 * listeners and closes the sheet.
 */
public class SongOptionsDialog2 extends PopupWindow {

    /** The option that stores the song as a WiiM favorite; shown only while that is possible. */
    private static final int OPTION_WIIM_FAVORITE = 16;

    public List<AlbumInfo> albumInfoList = new ArrayList<>();
    /** The same list as albumInfoList. */
    public List<AlbumInfo> items = albumInfoList;
    public int selectedIndex = 0;

    private final Context context;
    private final TextView cancelButton;
    private final List<SongOptionItem> options = new ArrayList<>();
    private final List<Integer> shown = new ArrayList<>();
    private final OptionAdapter adapter = new OptionAdapter();
    private boolean wiimFavorite = false;

    private SongOptionListener optionListener;
    private OnCancelListener cancelListener;
    private Runnable cancelCallback;

    public SongOptionsDialog2(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_song_options, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        ListView listView = (ListView) contentView.findViewById(R.id.vlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int index = shown.get(position);
            if (!options.get(index).bEnable || optionListener == null) {
                return;
            }
            optionListener.onOptionClick(index, options);
            optionListener.onOptionSelected(index, options);
            optionListener.onSelected(index, options);
        });
        cancelButton = (TextView) contentView.findViewById(R.id.vcancel);
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            if (cancelCallback != null) {
                cancelCallback.run();
            }
            dismiss();
        });
    }

    /** The songs the options act on and the one they are for. */
    public void setAlbumInfoList(List<AlbumInfo> albumInfos, int selectedIndex) {
        // the page's own list: a page that takes the chosen entry out (favourites, play lists)
        // takes it out of its rows
        albumInfoList = albumInfos != null ? albumInfos : new ArrayList<>();
        items = albumInfoList;
        this.selectedIndex = selectedIndex;
    }

    public void setOptionList(List<SongOptionItem> optionList) {
        options.clear();
        if (optionList != null) {
            options.addAll(optionList);
        }
        refresh();
    }

    public void setOptions(List<SongOptionItem> optionList) {
        setOptionList(optionList);
    }

    /** Whether the song can be stored as a WiiM favorite, which shows or hides that option. */
    public void setWiimFavorite(boolean wiimFavorite) {
        this.wiimFavorite = wiimFavorite;
        refresh();
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    private void refresh() {
        shown.clear();
        for (int i = 0; i < options.size(); i++) {
            SongOptionItem item = options.get(i);
            boolean visible = item.option_Type == OPTION_WIIM_FAVORITE ? wiimFavorite : item.bVisible;
            if (visible) {
                shown.add(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setOptionListener(SongOptionListener listener) {
        this.optionListener = listener;
    }

    public void setOnOptionListener(SongOptionListener listener) {
        setOptionListener(listener);
    }

    public void setSongOptionListener(SongOptionListener listener) {
        setOptionListener(listener);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /** Runs when cancel is pressed, before the sheet closes. */
    public void setCancelCallback(Runnable callback) {
        this.cancelCallback = callback;
    }

    public void setDismissListener(DismissListener listener) {
        setOnDismissListener(listener);
    }

    private class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(shown.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_song_option, parent, false);
            }
            SongOptionItem item = options.get(shown.get(position));
            ImageView icon = (ImageView) convertView.findViewById(R.id.vicon);
            if (item.icon_ID != 0) {
                icon.setImageResource(item.icon_ID);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
            ((TextView) convertView.findViewById(R.id.vtitle)).setText(item.strTitle);
            convertView.setAlpha(item.bEnable ? 1f : 0.4f);
            return convertView;
        }
    }

    /**
     * Hears the picked option: its position in the whole option list, and that list. Callers
     * implement one of the three forms; all are called.
     */
    public interface SongOptionListener {
        default void onOptionClick(int position, List<SongOptionItem> optionList) {
        }

        default void onOptionSelected(int position, List<SongOptionItem> optionList) {
        }

        default void onSelected(int position, List<SongOptionItem> optionList) {
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /** Hears that the sheet closed. */
    public interface DismissListener extends PopupWindow.OnDismissListener {
    }

    /** Hears that the sheet closed. */
    public interface SongOptionDismissListener extends PopupWindow.OnDismissListener {
    }
}
