/*
 * Binds a list of AlbumInfo entries to list rows the way the album adapter does, but can hide a
 * leading part of the list. startIndex skips the first entries, and every adapter position is
 * shifted by it when reading the list or reporting taps. In mode 0 with folder browsing on, folder
 * entries show a folder icon, a path segment chosen by the directory depth, and a song count.
 * Cover art for modes 0 to 2 is fetched as a bitmap in the background, and a URL tag on the icon
 * keeps a late result from landing on a row that has since been reused. findPositionByLetter lets
 * a caller jump to the first row whose sort letters start with a given letter.
 */
package com.galsaza.adapter.localmusic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.utils.BitmapCacheManager;
import com.galsaza.view.pagesmsccontent.mymusic.phonemusic.FragLocalPhoneMusicMain;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;

import org.wireme.mediaserver.MediaServerConfig;

import java.util.ArrayList;
import java.util.List;

public class LocalFolderAdapter extends BaseListAdapter {
    private Context context = null;
    private List<AlbumInfo> albums = new ArrayList<>();
    private int mode = 0;
    /**
     * Index in albums of the first shown entry; adapter position p maps to albums[startIndex + p].
     */
    private int startIndex = 0;

    /**
     * Set together with currentDirDepth through setFolderMode, and read only by mode 0 rows when
     * folder browsing is on.
     */
    private boolean showFolderIcons = false;
    /**
     * Which element of an entry's currDirArr names the folder in its row.
     */
    private int currentDirDepth = 1;

    OnItemMoreListener moreListener;

    public LocalFolderAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumInfo> getAlbums() {
        return this.albums;
    }

    /** The first album of the list that the rows show (0: all of them); positions count from it. */
    public void setStartIndex(int startIndex) {
        // Negative values clamp to 0; a value past the list end is kept and makes getCount return
        // 0.
        this.startIndex = Math.max(0, startIndex);
    }

    /**
     * letter is compared with a char, so pass its code, e.g. 'B' (66); only the first character of
     * the upper-cased sort letters counts. Entries with empty sort letters are skipped. The result
     * is an adapter position, with startIndex already taken off, or -1 when no row matches.
     */
    public int findPositionByLetter(int letter) {
        for (int index = 0; index < this.getCount(); ++index) {
            String sortLatters = albums.get(startIndex + index).getSortLatters();
            if (TextUtils.isEmpty(sortLatters)) continue;
            if (sortLatters.toUpperCase().charAt(0) == letter) {
                return index;
            }
        }
        return -1;
    }


    @Override
    public int getCount() {
        // Example: 10 albums with startIndex 3 give 7 rows, with position 0 showing albums[3]; the
        // max keeps an offset past the end from giving a negative count.
        return this.albums == null ? 0 : Math.max(0, this.albums.size() - startIndex);
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, shifted by the offset.
        return albums.get(startIndex + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FolderViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new FolderViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_local_music_folder_detail, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.vicon);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.vtitle);
            viewHolder.songsText = (TextView) convertView
                    .findViewById(R.id.vsongs);
            viewHolder.moreButton = convertView
                    .findViewById(R.id.vmore);
            viewHolder.layout = convertView.findViewById(R.id.relayout1);
            viewHolder.root = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) convertView.getTag();
        }

        AlbumInfo info = this.albums.get(startIndex + position);
        // Cleared on every bind so a load started for this view's previous row fails the URL check
        // below and cannot overwrite the icon.
        viewHolder.icon.setTag(R.id.vicon, null);

        if (this.mode == 0 || this.mode == 1 || this.mode == 2) {
            // Rows in modes 0 to 2 are cast here, and mode 3 is cast below, so every entry must be
            // a LocalMusicAlbumInfo; any other AlbumInfo throws ClassCastException.
            LocalMusicAlbumInfo localMusicAlbumInfo = (LocalMusicAlbumInfo) info;

            String url;
            // A folder entry shown with folder icons gets an empty URL, so no art is fetched for
            // it; every other case starts from the entry's art URI and the default icon.
            if (mode == 0 && config.FeatureFlags.folderBrowsing) {
                if (showFolderIcons) {
                    if (localMusicAlbumInfo.isFolder) {
                        viewHolder.icon.setImageResource(R.drawable.sourcemanage_mymusic_001);
                        url = "";
                    } else {
                        url = info.albumArtURI;
                        viewHolder.icon.setImageResource(getDefaultIcon());

                    }
                } else {
                    url = info.albumArtURI;
                    viewHolder.icon.setImageResource(getDefaultIcon());
                }
            } else {
                url = info.albumArtURI;
                viewHolder.icon.setImageResource(getDefaultIcon());
            }

            if (!StringUtils2.isBlank(url)) {
                // strip the local media server prefix from the art URI
                final String artUrl = url.replaceAll("http://##:" + MediaServerConfig.port, "");
                // Records which URL this view now waits for; the callbacks compare against it,
                // since the holder may be rebound to another row before the bitmap arrives.
                viewHolder.icon.setTag(R.id.vicon, artUrl);
                Resources resources = WAApplication.instance.getResources();
                int dimen = resources.getDimensionPixelSize(R.dimen.width_80);
                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(dimen, dimen);
                // Inside this block the local named config obscures the config package name, so
                // FeatureFlags or ThemeColors cannot be reached through config after this line.
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(getDefaultIcon()).setErrorResId(getDefaultIcon())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .build();
                FolderViewHolder finalViewHolder = viewHolder;
                GlideMgtUtil.loadBitmap(context, artUrl, config, new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (artUrl.equals(finalViewHolder.icon.getTag(R.id.vicon))) {
                            finalViewHolder.icon.setImageBitmap(bitmap);
                        }
                        // Stored in the bitmap cache under its URL whether or not the row still
                        // wants this image.
                        BitmapCacheManager.getInstance(context).put(artUrl, bitmap);
                    }

                    @Override
                    public void onError() {
                        if (artUrl.equals(finalViewHolder.icon.getTag(R.id.vicon))) {
                            finalViewHolder.icon.setImageResource(LocalFolderAdapter.this.getDefaultIcon());
                        }
                    }
                });
            }
        }

        if (mode == 0) {
            if (config.FeatureFlags.folderBrowsing) {
                // Folder rows are LocalMusicAlbumInfo entries with isFolder set; they hide the
                // "more" button.
                if (info instanceof LocalMusicAlbumInfo && ((LocalMusicAlbumInfo) info).isFolder) {
                    LocalMusicAlbumInfo localMusicAlbumInfo = (LocalMusicAlbumInfo) info;
                    String[] currDirArr = localMusicAlbumInfo.currDirArr;
                    // Example: a currDirArr of three elements with depth 1 shows element 1; with
                    // depth 3 or more the title is blank.
                    if (currDirArr != null && currDirArr.length > currentDirDepth) {
                        viewHolder.titleText.setText(currDirArr[currentDirDepth]);
                    } else {
                        viewHolder.titleText.setText("");
                    }

                    String songTxt;
                    if (localMusicAlbumInfo.songNum <= 1) {
                        songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("mymusic__Song");
                    } else {
                        songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("mymusic__Songs");
                    }
                    viewHolder.songsText.setText(songTxt);

                    viewHolder.moreButton.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.titleText.setText(info.title);
                    viewHolder.songsText.setText(info.artist);
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.titleText.setText(info.title);
                viewHolder.songsText.setText(info.artist);
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }

            viewHolder.moreButton.setImageResource(R.drawable.select_lpms_item_more);
            viewHolder.moreButton.setEnabled(true);
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        // Reports the index into the whole list, not the adapter position, and
                        // passes the whole list as well.
                        moreListener.onItemMore(startIndex + position, albums);
                    }
                }
            });

            DeviceItem currDev = WAApplication.instance.currentDevice;
            if (currDev != null) {
                DeviceInfoExt infoExt = currDev.devInfoExt;
                if ((infoExt.albumInfo.title.equals(info.title) &&
                                infoExt.albumInfo.album.equals(info.album) &&
                                infoExt.albumInfo.artist.equals(info.artist))
                ) {
                    //如果是当前播放歌曲
                    viewHolder.titleText.setTextColor(config.ThemeColors.highlightColor);
                } else {
                    viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);
                }
            }

        } else if (mode == 1) {
            LocalMusicAlbumInfo localMusicAlbumInfo = (LocalMusicAlbumInfo) info;

            viewHolder.titleText.setText(localMusicAlbumInfo.artist);
            String songTxt;
            // Unlike the album adapter, the artist count here is worded: 0 and 1 take the singular
            // string, e.g. "1 " plus the singular word, and higher counts take the plural.
            if (info.songCount <= 1) {
                songTxt = info.songCount + " " + SkinUtils.getString("mymusic__Song");
            } else {
                songTxt = info.songCount + " " + SkinUtils.getString("mymusic__Songs");
            }
            viewHolder.songsText.setText(songTxt);
            viewHolder.titleText.setTextColor(config.ThemeColors.normalColor);

            viewHolder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
            viewHolder.moreButton.setEnabled(false);
        } else if (mode == 2) {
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
            if (localMusicAlbumInfo.songNum <= 1) {
                songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("mymusic__Song");
            } else {
                songTxt = localMusicAlbumInfo.songNum + " " + SkinUtils.getString("mymusic__Songs");
            }
            viewHolder.songsText.setText(songTxt);

            viewHolder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
            viewHolder.moreButton.setEnabled(false);

            // Mode 3 starts no art load, so the folder drawable set here is final.
            viewHolder.icon.setImageResource(R.drawable.sourcemanage_mymusic_001);
        }

        // Skipped for modes 1–3, which keep the arrow image set above.
        if (mode != 1 && mode != 2 && mode != 3) {
            viewHolder.moreButton.setImageResource(R.drawable.select_lpms_item_more);
        }

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the listener runs, even when none is set.
                FragLocalPhoneMusicMain.displayMode = -1;
                if (clickListener != null) {
                    // As with the "more" button, the position is shifted by startIndex so the
                    // listener can index the whole list.
                    clickListener.onItemClick(startIndex + position, albums);
                }
            }
        });

        return convertView;
    }


    class FolderViewHolder {
        View root;
        public ImageView icon = null;
        public TextView titleText = null;
        public TextView songsText = null;
        public ImageView moreButton;
        RelativeLayout layout;
    }

    /**
     * Sets folder-icon display and which currDirArr element is used as the folder title; both take
     * effect on the next redraw.
     */
    public void setFolderMode(boolean showFolderIcons, int currentDirDepth) {
        this.showFolderIcons = showFolderIcons;
        this.currentDirDepth = currentDirDepth;
    }

    /**
     * Keeps the caller's list as is; startIndex is not reset, so a shorter new list can leave
     * fewer rows or none.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
    }

    public void setMode(int m) {
        this.mode = m;
        // Also writes the mode into a static field of AlbumArtHelper, so the value is shared
        // across the whole process.
        AlbumArtHelper.sCounter = m;
    }

    public interface OnItemClickListener2 {
        /**
         * position is an index into albums, with startIndex already added.
         */
        void onItemClick(int position, List<AlbumInfo> albums);
    }

    OnItemClickListener2 clickListener;

    public void setClickListener(OnItemClickListener2 listener) {
        this.clickListener = listener;
    }

    public interface OnItemMoreListener {
        void onItemMore(int position, List<AlbumInfo> albums);
    }

    public void setMoreListener(OnItemMoreListener listener) {
        this.moreListener = listener;
    }
}
