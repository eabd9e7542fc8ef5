package com.galsaza.adapter.ximalaya;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.vifa.home.R;

import java.util.List;

/**
 * The rows of the Ximalaya lists: cover (the pages load it as rows come into view), title and a
 * line of detail for each kind of Ximalaya item. A tap on a row goes to the click listener of the
 * subclass with the row's position and the list shown; a tap on "more" (shown when a more
 * listener is set) likewise.
 */
public class XmlyItemAdapter extends BaseAdapter {

    /** A tap on a row or its "more" button: the row's position and the list shown. */
    public interface RowListener {
        void onRow(int position, List<XmlyNewBaseItem> items);
    }

    protected final Context context;
    protected List<XmlyNewBaseItem> items;
    protected boolean scrolling = false;
    protected RowListener rowListener;
    protected RowListener moreListener;

    public XmlyItemAdapter(Context context) {
        this.context = context;
    }

    public List<XmlyNewBaseItem> getItems() {
        return items;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items;
    }

    public int getDefaultImageResId() {
        return R.drawable.sourcemanage_mymusic_track_an;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_xmly_new_list, null);
        }
        ImageView icon = convertView.findViewById(R.id.vicon);
        TextView title = convertView.findViewById(R.id.vtitle);
        TextView desc = convertView.findViewById(R.id.vdescription);
        ImageView more = convertView.findViewById(R.id.vmore);

        XmlyNewBaseItem item = items.get(position);
        String[] text = describe(item);
        title.setText(text[0]);
        desc.setText(text[1]);
        desc.setVisibility(text[1].isEmpty() ? View.GONE : View.VISIBLE);
        icon.setVisibility(hasCover(item) ? View.VISIBLE : View.GONE);
        // Every bind starts from the placeholder: a recycled row must not keep another item's
        // cover, whether the list scrolls or a tab's new list is shown (scrolling false).
        icon.setImageResource(getDefaultImageResId());

        final List<XmlyNewBaseItem> shown = items;
        if (rowListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rowListener.onRow(position, shown);
                }
            });
        }
        if (moreListener != null && item instanceof XmlyNewAlbumListDetailItem) {
            more.setVisibility(View.VISIBLE);
            more.setImageResource(R.drawable.select_lpms_item_more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreListener.onRow(position, shown);
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static boolean hasCover(XmlyNewBaseItem item) {
        return !(item instanceof XmlyNewTagListItem || item instanceof XmlyNewZhiboItemInfo
                || item instanceof XmlyNewZhuboItemInfo);
    }

    /** Title and detail line of an item. */
    protected String[] describe(XmlyNewBaseItem item) {
        if (item instanceof XmlyNewCategoriesListItem) {
            return new String[]{((XmlyNewCategoriesListItem) item).category_name, ""};
        } else if (item instanceof XmlyNewTagListItem) {
            return new String[]{((XmlyNewTagListItem) item).tag_name, ""};
        } else if (item instanceof XmlyNewZhiboItemInfo) {
            return new String[]{((XmlyNewZhiboItemInfo) item).province_name, ""};
        } else if (item instanceof XmlyNewZhuboItemInfo) {
            return new String[]{((XmlyNewZhuboItemInfo) item).vcategory_name, ""};
        } else if (item instanceof XmlyNewAlbumListHotItem) {
            XmlyNewAlbumListHotItem a = (XmlyNewAlbumListHotItem) item;
            return new String[]{a.album_title, a.announcer_nickname};
        } else if (item instanceof XmlyNewAlbumListDetailItem) {
            XmlyNewAlbumListDetailItem t = (XmlyNewAlbumListDetailItem) item;
            return new String[]{t.track_title, t.announcer_nickname};
        } else if (item instanceof XmlyNewZhiboStationItemInfo) {
            XmlyNewZhiboStationItemInfo s = (XmlyNewZhiboStationItemInfo) item;
            return new String[]{s.radio_name, s.program_name == null ? "" : s.program_name};
        } else if (item instanceof XmlyNewZhuboAnnouncersItemInfo) {
            XmlyNewZhuboAnnouncersItemInfo z = (XmlyNewZhuboAnnouncersItemInfo) item;
            return new String[]{z.nickname, z.vdesc};
        }
        return new String[]{"", ""};
    }
}
