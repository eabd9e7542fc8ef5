/*
 * Binds a list of AlbumInfo entries to list rows, drawing each row one of four ways chosen by an
 * integer mode. Mode 0 shows title and artist with a "more" button and a now-playing highlight.
 * Mode 1 shows artist and song count beside a round icon, mode 2 shows album and artist, and mode
 * 3 shows a folder name with a worded song count. getView reuses row views through a tagged
 * holder, sets text and default icons, then asks the Glide helper for cover art unless a reload is
 * pending. Row taps and "more" taps go to listeners set from outside, together with the list that
 * was bound when the row was drawn.
 */
package com.galsaza.adapter.localmusic;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.images.roundimage.RoundImageView;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain;

import org.wireme.mediaserver.MediaServerConfig;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumAdapter extends BaseListAdapter {

    private Context context = null;
    /**
     * Starts empty rather than null; setAlbums may still store null, which getCount reports as
     * zero rows.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    /**
     * Picks the row layout in getView and the fallback icon in getDefaultIcon; values other than 0
     * to 3 get no mode-specific text.
     */
    private int mode = 0;
    /**
     * When true, getView leaves the default icons in place and starts no art load. Nothing in this
     * class sets it true; it is public, and setAlbums clears it.
     */
    public boolean pendingReload = false;

    OnItemMoreListener moreListener;

    public LocalAlbumAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumInfo> getAlbums() {
        return this.albums;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show on the next
     * redraw; it also ends any pending reload so art loading resumes.
     */
    public void setAlbums(List<AlbumInfo> list) {
        this.pendingReload = false;
        this.albums = list;
    }

    public void setMode(int m) {
        this.mode = m;
    }

    @Override
    public int getCount() {
        return this.albums == null ? 0 : this.albums.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.albums == null || position < 0 || position > getCount()) {
            return null;
        }

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDefaultIcon() {
        // Mode 0 and any mode other than 1 and 2, including 3, share the track icon, whose look
        // depends on the muzoStyle feature flag; modes 1 and 2 each have their own drawable.
        if (this.mode == 0) {
            if (config.FeatureFlags.muzoStyle) {
                return R.drawable.sourcemanage_mymusic_track_an_muzo2;
            } else {
                return R.drawable.sourcemanage_mymusic_track_an;
            }
        } else if (this.mode == 1) {
            return R.drawable.sourcemanage_mymusic_artist_02_an;
        } else if (this.mode == 2) {
            return R.drawable.sourcemanage_mymusic_album_an;
        } else {
            if (config.FeatureFlags.muzoStyle) {
                return R.drawable.sourcemanage_mymusic_track_an_muzo2;
            } else {
                return R.drawable.sourcemanage_mymusic_track_an;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;

        // Captured in a final local so the click listeners below report the list this row was
        // drawn from, even if setAlbums replaces the field afterwards.
        final List<AlbumInfo> albums = this.albums;

        // A new row is inflated once and its child views are cached in a holder stored as the
        // view's tag; recycled rows fetch the holder back instead of searching the layout again.
        if (convertView == null) {
            viewHolder = new AlbumViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_local_music_folder_detail, null);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_catalog);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.vicon);
            viewHolder.roundIcon = (RoundImageView) convertView
                    .findViewById(R.id.vicon1);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.vtitle);
            viewHolder.songsText = (TextView) convertView
                    .findViewById(R.id.vsongs);
            viewHolder.moreButton = convertView
                    .findViewById(R.id.vmore);
            viewHolder.root = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }

        if (albums != null && albums.size() > 0) {
            AlbumInfo info = albums.get(position);

            // Reset on every bind because the row may be recycled from mode 1, which swaps to the
            // round icon.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.roundIcon.setVisibility(View.INVISIBLE);
            viewHolder.icon.setImageResource(getDefaultIcon());

            if (this.mode == 0) {
                viewHolder.titleText.setText(info.title);
                viewHolder.songsText.setText(info.artist);

                viewHolder.moreButton.setImageResource(R.drawable.select_lpms_item_more);
                viewHolder.moreButton.setEnabled(true);
                // A fresh listener is set on each bind so the closure holds this row's position,
                // not the position of whatever row the view showed before.
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreListener != null) {
                            moreListener.onItemMore(position, albums);
                        }
                    }
                });

                // Highlights the row whose title, album and artist all match the album info of the
                // current device; without a current device the colour step is skipped.
                int color = config.ThemeColors.highlightColor;
                DeviceItem currDev = WAApplication.instance.currentDevice;
                if (currDev != null) {
                    DeviceInfoExt infoExt = currDev.devInfoExt;
                    if ((infoExt.albumInfo.title.equals(info.title) &&
                            infoExt.albumInfo.album.equals(info.album) &&
                            infoExt.albumInfo.artist.equals(info.artist))) {
                        viewHolder.titleText.setTextColor(color);
                    } else {
                        viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);
                    }
                }
            } else {
                if (this.mode == 1) {

                    // Rows in modes 1 and 3 must be LocalMusicAlbumInfo instances; a plain
                    // AlbumInfo here would throw ClassCastException.
                    LocalMusicAlbumInfo localMusicAlbumInfo = (LocalMusicAlbumInfo) info;

                    viewHolder.icon.setVisibility(View.INVISIBLE);
                    viewHolder.roundIcon.setVisibility(View.VISIBLE);
                    viewHolder.roundIcon.setImageResource(getDefaultIcon());


                    viewHolder.titleText.setText(localMusicAlbumInfo.artist);
                    // Shows the bare number, e.g. "12", with no word for songs, unlike mode 3.
                    viewHolder.songsText.setText(info.songCount + "");
                    viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);

                    viewHolder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
                    viewHolder.moreButton.setEnabled(false);
                } else if (this.mode == 2) {
                    viewHolder.titleText.setText(info.album);
                    viewHolder.songsText.setText(info.artist);
                    viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);

                    viewHolder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
                    viewHolder.moreButton.setEnabled(false);
                } else if (mode == 3) {
                    LocalMusicAlbumInfo localMusicAlbumInfo = (LocalMusicAlbumInfo) info;
                    viewHolder.titleText.setText(localMusicAlbumInfo.folderName);
                    viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);

                    String songTxt;
                    // Counts of 0 and 1 take the singular string, so 0 reads as "0 " plus the
                    // singular word; 2 and above take the plural.
                    if (localMusicAlbumInfo.songNum <= 1) {
                        songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("search__Song");
                    } else {
                        songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("search__Songs");
                    }
                    viewHolder.songsText.setText(songTxt);

                    viewHolder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
                    viewHolder.moreButton.setEnabled(false);


                    viewHolder.icon.setImageResource(getDefaultIcon());


                }
            }

            // Both icons get the default first so a recycled row does not keep another row's cover
            // while the new load runs or when this row has no art.
            if (!pendingReload) {
                viewHolder.icon.setImageResource(getDefaultIcon());
                viewHolder.roundIcon.setImageResource(getDefaultIcon());
                // strip the local media server prefix from the art URI
                String url = StringUtils2.isBlank(info.albumArtURI) ? "" : info.albumArtURI.replaceAll("http://##:" + MediaServerConfig.port, "");
                // A blank or missing art URI yields an empty string here, and then no load is
                // started.
                if (!TextUtils.isEmpty(url)) {
                    Resources resources = WAApplication.instance.getResources();
                    // The image is decoded at a square size of the width_80 dimension in pixels.
                    // The default icon serves as both placeholder and error image, and the source
                    // is kept in the disk cache.
                    int dimen = resources.getDimensionPixelSize(R.dimen.width_80);
                    ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(dimen, dimen);
                    ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setSkipMemoryCache(false)
                            .setAsBitmap(true)
                            .setPlaceHolderResId(getDefaultIcon())
                            .setErrorResId(getDefaultIcon())
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setSize(overrideSize)
                            .build();

                    // Mode 1 rows show art in the round icon, which is the visible one in that
                    // mode; all other modes use the square icon.
                    if (this.mode != 1) {
                        GlideMgtUtil.loadStringRes(context, viewHolder.icon, url, imageLoadConfig, null);
                    } else {
                        GlideMgtUtil.loadStringRes(context, viewHolder.roundIcon, url, imageLoadConfig, null);
                    }
                }
            }

            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the listener runs, and even when no listener is set.
                    FragNormalLocalPhoneMusicMain.currentTabIndex = -1;
                    if (clickListener != null) {
                        // The listener also gets the mode, so it can tell what kind of row was
                        // tapped.
                        clickListener.onItemClick(position, mode, albums);
                    }
                }
            });

            return convertView;
        }

        return null;
    }

    class AlbumViewHolder {
        View root;
        public TextView titleView = null;
        public ImageView icon = null;
        public RoundImageView roundIcon = null;
        public TextView titleText = null;
        public TextView songsText = null;
        public ImageView moreButton;
    }

    public interface OnItemClickListener2 {
        /**
         * position indexes albums directly, since this adapter applies no offset.
         */
        void onItemClick(int position, int mode, List<AlbumInfo> albums);
    }

    OnItemClickListener2 clickListener;

    public void setClickListener(OnItemClickListener2 listener) {
        this.clickListener = listener;
    }

    public interface OnItemMoreListener {
        /**
         * Called only from mode 0 rows, whose "more" button is the only enabled one.
         */
        void onItemMore(int position, List<AlbumInfo> albums);
    }

    public void setMoreListener(OnItemMoreListener listener) {
        this.moreListener = listener;
    }

}
