/*
 * Shows an artist page with a header (album count, a rounded icon and a blurred background), a
 * two-column grid of the artist's albums, a grid of similar artists, and an options menu for
 * favorites and the biography. When the entry animation ends, two requests go out through
 * QobuzApi: one for albums and one for similar artists. Each callback sets albumsLoaded or
 * similarLoaded, and the loading indicator is dismissed only once both are true. The album
 * response fills albumItem and tracks, which then drive the header, the album grid, the
 * discography page and the menu's album info. The more button starts a favorite-status query whose
 * result builds and opens the option dialog; item clicks and the "more" links push detail
 * fragments either into the parent fragment or into R.id.vfrag.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.AlbumGridAdapter;
import com.galsaza.adapter.qobuz.SimilarArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.BiographyActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.discography.FragDiscographyDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Fields such as cview, bShowDlg, loadingDialogItem, dlgSongOptions and moptionList are not
 * declared here and come from the superclass chain, as do the loading and dialog helpers called
 * below.
 */
public class FragQobuzSeeArtist extends FragQobuzBase {

    private ExpendGridView albumGrid = null;
    private View albumsLayout = null;
    private TextView albumsEmptyText = null;
    private ExpendGridView similarGrid = null;
    private View similarLayout = null;
    /**
     * initView reads dimensions from this, so it must be set before initView runs; onCreate
     * assigns it before calling super.onCreate.
     */
    private Resources resources = null;
    /**
     * Created at field initialisation, so it is bound to the Looper of the thread that constructs
     * the fragment; the network callbacks post all view work through it.
     */
    private Handler handler = new Handler();

    private TextView titleView = null;
    private TextView albumCountText = null;
    private Button backButton = null;
    private ImageView headBgImage = null;
    private ImageView iconImage = null;
    private Button moreButton = null;

    /**
     * Read through getArtistItem so a default item exists; the direct reads in onViewClick and
     * bindArtistHeader rely on initView having already called getArtistItem.
     */
    private QobuzNewReleasesItem artistItem = null;
    private TextView similarTitle = null;
    private TextView discographyMore = null;
    private TextView discographyTitle = null;
    private TextView similarMore = null;

    /**
     * Starts as an empty item so showDlg and the biography option can read it before the album
     * response arrives; albumsCallback replaces it with the first element of the response.
     */
    private ArtistAlbumItem albumItem = new ArtistAlbumItem();
    /**
     * Replaced by the album response; the album grid's click handler indexes this list by position
     * and casts each element to ArtistAlbumTracks, so it must stay the same list the adapter was
     * given.
     */
    private List<QobuzBaseItem> tracks = new ArrayList<QobuzBaseItem>();
    /**
     * Replaced in setSimilarArtists with the list handed to similarAdapter, so click positions and
     * the "more" page see the same entries as the grid.
     */
    private List<QobuzBaseItem> similarArtists = new ArrayList<>();

    private AlbumGridAdapter albumAdapter = null;
    private SimilarArtistAdapter similarAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_seeartist;
    }

    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();
        // Waits 100 ms after the animation, then starts both loads; searching shows the indicator
        // and resets albumsLoaded, and loadSimilarArtists resets similarLoaded.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                searching();
                loadSimilarArtists();
            }
        }, 100L);
    }

    @Override
    public void initView() {
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        albumsEmptyText = (TextView) cview.findViewById(R.id.vgridview_empty);
        albumsLayout = cview.findViewById(R.id.vgridlayout);
        albumGrid = (ExpendGridView) cview.findViewById(R.id.vgrid);

        similarLayout = cview.findViewById(R.id.vgridlayout01);
        similarGrid = (ExpendGridView) cview.findViewById(R.id.vgrid01);

        discographyMore = (TextView) cview.findViewById(R.id.vgroupmore);

        discographyTitle = (TextView) cview.findViewById(R.id.vgroup1);
        similarTitle = (TextView) cview.findViewById(R.id.vgroup01);
        similarMore = (TextView) cview.findViewById(R.id.vmore01);

        albumCountText = (TextView) cview.findViewById(R.id.vtxt1);
        headBgImage = (ImageView) cview.findViewById(R.id.vhead_bg);
        iconImage = (ImageView) cview.findViewById(R.id.vicon);

        // Both grids use two columns with width_20 spacing and side padding only, with no top or
        // bottom padding.
        albumGrid.setNumColumns(2);
        albumGrid.setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
        albumGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        albumGrid.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);


        similarGrid.setNumColumns(2);
        similarGrid.setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
        similarGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        similarGrid.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);

        albumsEmptyText.setText(SkinUtils.getString("qobuz_No_albums_available"));
        discographyTitle.setText(SkinUtils.getString("qobuz_Discography"));
        similarMore.setText(SkinUtils.getString("qobuz_More"));
        similarTitle.setText(SkinUtils.formatText(SkinUtils.getString("qobuz_Similar_artists")));
        discographyMore.setText(SkinUtils.getString("qobuz_More"));
        // getArtistItem never returns null, and a null artist_name becomes an empty title.
        titleView.setText(getArtistItem().artist_name == null ? "" : getArtistItem().artist_name);
        initPageView(cview);
        moreButton.setVisibility(View.VISIBLE);
        // The icon is wrapped and then tinted with a state list built from the panel background
        // and secondary text colors; if either the state list or the drawable is null, the button
        // keeps its layout appearance.
        Drawable srcDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.lpms_icon_header_more);
        srcDrawable = SkinUtils.wrapDrawable(srcDrawable);
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        if (colorStateList != null && srcDrawable != null) {
            srcDrawable = SkinUtils.tintDrawable(srcDrawable, colorStateList);
            moreButton.setTextColor(colorStateList);
            moreButton.setBackground(srcDrawable);
        }

        // Hidden until setAlbumList sees whether the response held any albums.
        albumsEmptyText.setVisibility(View.GONE);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Both adapters start empty and are filled by setAlbumList and setSimilarArtists.
        albumAdapter = new AlbumGridAdapter(getActivity());
        albumGrid.setAdapter(albumAdapter);

        similarAdapter = new SimilarArtistAdapter(getActivity(), this);
        similarGrid.setAdapter(similarAdapter);
    }

    /**
     * Lazily creates a default item whose artist_id is empty; checkFavorite skips the network for
     * an empty id, while the other API calls receive the empty id as is.
     */
    public QobuzNewReleasesItem getArtistItem() {
        if (artistItem == null) {
            artistItem = new QobuzNewReleasesItem();
            artistItem.artist_id = "";
        }
        return artistItem;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        discographyMore.setOnClickListener(clickListener);
        similarMore.setOnClickListener(clickListener);

        // The position indexes tracks; the entry is converted with coverReleaseItem and given
        // itemType 2 before FragQobuzDetail receives it.
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArtistAlbumTracks albumItem = (ArtistAlbumTracks) tracks.get(position);
                QobuzNewReleasesItem releaseitem = albumItem.coverReleaseItem(albumItem);
                releaseitem.itemType = 2;
                FragQobuzDetail fragment = new FragQobuzDetail();
                fragment.setReleaseItem(releaseitem);
                // Nested pages are added to the parent fragment; otherwise the activity's
                // R.id.vfrag container is replaced. The same choice is made for every navigation
                // in this class.
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
        });
        // Similar artists open the same detail fragment, switched with setArtistMode(true) instead
        // of an itemType.
        similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimilarArtistItem artistItem = (SimilarArtistItem) similarArtists.get(position);
                QobuzNewReleasesItem releaseitem = artistItem.coverReleaseItem(artistItem);
                FragQobuzDetail fragment = new FragQobuzDetail();
                fragment.setArtistMode(true);
                fragment.setReleaseItem(releaseitem);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
        });
    }

    /**
     * All four buttons share this listener, and onViewClick tells them apart by reference.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Setting bShowDlg first lets the favorite query's result open the option dialog; the
     * indicator shown here is dismissed by checkFavorite on every path.
     */
    private void beginLoading() {
        bShowDlg = true;
        if (FeatureFlags.musicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        checkFavorite("artist");
    }

    private void onViewClick(View v) {
        if (v == moreButton) {
            // Taps that KeyboardUtils2.isFastClick(1000L) reports are dropped, so one tap burst
            // starts a single query and dialog.
            if (KeyboardUtils2.isFastClick(1000L)) {
                return;
            }
            beginLoading();
        } else if (v == backButton) {
            // Before leaving, observers registered with QobuzObervableInstaller get a
            // Type_Delete_Artist message.
            MessageItem item = new MessageItem(MessageType.Type_Delete_Artist);
            QobuzObervableInstaller.me().notifyQobuzStatus(item);
            if (FeatureFlags.musicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            }
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(getActivity());
            }
        } else if (v == discographyMore) {
            // The discography page receives the current tracks list, so it shows only what the
            // album request returned.
            FragDiscographyDetail fragment = new FragDiscographyDetail();
            fragment.setItems(tracks);
            fragment.setReleaseItem(artistItem);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), fragment, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
            }
        } else if (v == similarMore) {
            FragSimilarArtistDetail fragment = new FragSimilarArtistDetail();
            fragment.setItems(similarArtists);
            // The similar-artists page gets the section title in upper case as its heading.
            fragment.setArtistData(artistItem,similarTitle.getText().toString().toUpperCase());
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), fragment, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    }

    /**
     * A null or empty list shows the empty text and hides the grid; the adapter still receives the
     * list, including null, with item type 4.
     */
    private void setAlbumList(List<QobuzBaseItem> list_album) {
        if (list_album == null || list_album.size() == 0) {
            albumsEmptyText.setVisibility(View.VISIBLE);
            albumsLayout.setVisibility(View.GONE);
        } else {
            albumsEmptyText.setVisibility(View.GONE);
            albumsLayout.setVisibility(View.VISIBLE);
        }

        albumAdapter.setData(list_album);
        albumAdapter.setItemType(4);
        albumAdapter.notifyDataSetChanged();
    }

    // The loading indicator is dismissed once both the album and the similar-artist requests have finished.
    boolean albumsLoaded = false;
    boolean similarLoaded = false;

    /**
     * Resets only albumsLoaded; similarLoaded is reset by loadSimilarArtists, which
     * onAnimationFinished calls right after this.
     */
    private void searching() {
        albumsLoaded = false;
        if (FeatureFlags.musicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        // Requests the artist's albums with the arguments "albums", 0 and 50; albumsCallback
        // handles the reply.
        QobuzApi.getArtistAlbums(getArtistItem().artist_id, "albums", 0, 50, albumsCallback);
    }

    QobuzApi.QobuzListCallback albumsCallback = new QobuzApi.QobuzListCallback() {

        // A failed request still counts as finished, so the indicator can close once the
        // similar-artist request is also done; the album views stay as they are.
        @Override
        public void onError(Throwable error, int errorCode) {
            albumsLoaded = true;
            if (albumsLoaded && similarLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
            }
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            // Only the first element is used: it is an ArtistAlbumItem whose mArtistAlbumTrackses
            // list becomes tracks. A response whose first item holds 12 entries gives a 12-cell
            // grid.
            if (list != null && list.size() > 0) {
                albumItem = (ArtistAlbumItem) list.get(0);
                tracks = ((ArtistAlbumItem) list.get(0)).mArtistAlbumTrackses;

                // The fields are assigned in the callback, but the header and grid are updated on
                // the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindArtistHeader();
                        setAlbumList(tracks);
                    }
                });
            }
            // Set whether or not the list was empty, so an empty response still lets the indicator
            // close.
            albumsLoaded = true;
            if (albumsLoaded && similarLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
            }
        }
    };


    /**
     * An empty or null list hides the whole similar section; storing the list keeps click
     * positions aligned with the adapter.
     */
    private void setSimilarArtists(List<QobuzBaseItem> list_similarlist) {
        if (list_similarlist == null || list_similarlist.size() == 0) {
            similarLayout.setVisibility(View.GONE);
        } else {
            similarLayout.setVisibility(View.VISIBLE);
        }
        similarArtists = list_similarlist;
        similarAdapter.setData(list_similarlist);
        similarAdapter.setItemType(4);
        similarAdapter.notifyDataSetChanged();
    }

    /**
     * Requests similar artists with 0 and 50 as the remaining arguments; similarCallback handles
     * the reply.
     */
    private void loadSimilarArtists() {
        similarLoaded = false;
        QobuzApi.getSimilarArtists(getArtistItem().artist_id, 0, 50, similarCallback);
    }

    QobuzApi.QobuzListCallback similarCallback = new QobuzApi.QobuzListCallback() {

        @Override
        public void onError(Throwable error, int errorCode) {
            similarLoaded = true;
            if (albumsLoaded && similarLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
            }
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            // Posted even for a null or empty list, which setSimilarArtists handles by hiding the
            // section.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSimilarArtists(list);
                }
            });
            similarLoaded = true;
            if (albumsLoaded && similarLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
            }
        }
    };

    // Menu
    private boolean isFavorite = false;

    /**
     * Positions follow the order initOptionList adds items: 0 is the favorite toggle and 1 is the
     * biography.
     */
    private void onOptionSelected(int position) {
        if (1 == position) {
            Intent it = new Intent(getActivity(), BiographyActivity.class);
            // Passes albumItem under the key "BiographyActivity"; putExtra accepts it only because
            // ArtistAlbumItem is Serializable or Parcelable.
            it.putExtra("BiographyActivity", albumItem);
            startActivity(it);
        } else if (position == 0) {
            if (isFavorite) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        }
    }

    /**
     * For an empty artist id, no query is sent: the indicator closes and, if bShowDlg is still
     * set, the dialog opens with isFavorite false.
     */
    private void checkFavorite(final String type) {
        String id = getArtistItem().artist_id;
        if (TextUtils.isEmpty(id)) {
            if (FeatureFlags.musicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            if (!bShowDlg) {
                return;
            }
            isFavorite = false;
            showDlg(cview);
            return;
        }
        QobuzApi.queryFavorite(type, id, new QobuzApi.BooleanCallback() {
            @Override
            public void onResult(final boolean sign) {
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
                // bShowDlg is cleared when the dialog is dismissed or an option is picked; if it
                // has been cleared, the result updates nothing.
                if (!bShowDlg) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the handler's thread just before showDlg, so initOptionList
                        // sees the fresh value.
                        isFavorite = sign;
                        showDlg(cview);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed query is treated as "not a favorite", so the menu offers Add to
                // Favorites.
                if (FeatureFlags.musicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
                if (!bShowDlg) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isFavorite = false;
                        showDlg(cview);
                    }
                });
            }
        });
    }

    /**
     * The dialog header shows a single AlbumInfo built from albumItem; before the album response
     * arrives its fields are those of an empty ArtistAlbumItem.
     */
    @Override
    protected void showDlg(View v) {
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        AlbumInfo item = new AlbumInfo();
        item.title = albumItem.name;
        item.artist = albumItem.artist;
        item.albumArtURI = albumItem.image_extralarge;
        list.add(item);
        setAlbumInfos(list, 0);
        setWiiMFavorite(false);
        // The option list is rebuilt from isFavorite every time the dialog opens.
        initOptionList();
        dlgSongOptions.setOptionList(moptionList);
        dlgSongOptions.showAtLocation(v, 81, 0, 0);
        dlgSongOptions.setDismissListener(new SongOptionsDialog2.DismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the flag here stops a later favorite result from reopening the dialog.
                bShowDlg = false;
                dlgSongOptions.dismiss();
            }
        });
        dlgSongOptions.setSongOptionListener(new SongOptionsDialog2.SongOptionListener() {

            @Override
            public void onSelected(int position, List<SongOptionItem> selectedList) {
                // The flag is cleared before the option runs and the dialog closes.
                bShowDlg = false;
                FragQobuzSeeArtist.this.onOptionSelected(position);
                dlgSongOptions.dismiss();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    /**
     * Clears and refills the shared list, so option order is fixed: the favorite toggle first,
     * then the biography, matching onOptionSelected.
     */
    @Override
    public void initOptionList() {
        if (null == moptionList)
            moptionList = new ArrayList();
        moptionList.clear();
        SongOptionItem theItem1 = new SongOptionItem();
        theItem1.bVisible = true;
        theItem1.bEnable = true;
        theItem1.option_Type = 3;
        // The icon and title of the toggle reflect isFavorite, and onOptionSelected uses the same
        // flag to pick add or remove.
        if (isFavorite) {
            theItem1.icon_ID = R.drawable.icon_option0;
            theItem1.strTitle = SkinUtils.getString("qobuz_Delete_from_Favorites");
        } else {
            theItem1.icon_ID = R.drawable.icon_option1;
            theItem1.strTitle = SkinUtils.getString("qobuz_Add_to_Favorites");
        }
        moptionList.add(theItem1);

        SongOptionItem theItem2 = new SongOptionItem();
        theItem2.bVisible = true;
        theItem2.bEnable = true;
        theItem2.option_Type = 4;
        theItem2.icon_ID = R.drawable.icon_option10;
        theItem2.strTitle = SkinUtils.getString("qobuz_Biography");
        moptionList.add(theItem2);
    }

    @Override
    public void initUtils() {
        // Applies the status-bar adjustment to the root view and the section color to both section
        // titles and both "more" links.
        ViewUtils.applyStatusBar(cview, true);
        similarTitle.setTextColor(ThemeColors.sectionColor);
        discographyMore.setTextColor(ThemeColors.sectionColor);
        discographyTitle.setTextColor(ThemeColors.sectionColor);
        similarMore.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * Guards bindArtistHeader so the header and images are bound only once for each fragment
     * instance.
     */
    private boolean headerBound = false;

    private void bindArtistHeader() {
        if (headerBound) {
            return;
        }
        headerBound = true;
        // albums_count must parse as an integer, or parseInt throws; "3" gives "3 " plus the
        // lower-cased Albums string, while "1" or "0" uses the singular string.
        albumCountText.setText(albumItem.albums_count + " "
                + ((Integer.parseInt(albumItem.albums_count) <= 1) ? SkinUtils.getString("qobuz_album") : SkinUtils.getString("qobuz_Albums").toLowerCase()));
        // Icon: bitmap with corner radius 15, the global_images placeholder and error image, and
        // the SOURCE disk cache.
        ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setRadius(15).build();
        // Both images use artistItem.image_large, not an image from the album response.
        GlideMgtUtil.loadStringRes(AppContext.context, iconImage, artistItem.image_large, loadConfig, null);

        // Background: the same image blurred and sized to menuWidth by the width_150 dimension.
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(WAApplication.instance.menuWidth, (int) AppContext.resources.getDimension(R.dimen.width_150));
        loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setBlur(true).setSize(overrideSize).build();
        GlideMgtUtil.loadStringRes(AppContext.context, headBgImage, artistItem.image_large, loadConfig, null);
    }

    /**
     * Adds the artist under "artist_ids" and toasts the artist name with a success or failure
     * message on the handler's thread; isFavorite is not changed, so the next menu open queries
     * again.
     */
    private void addToFavorites() {
        QobuzApi.addFavorite("artist_ids", getArtistItem().artist_id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onError(Throwable error, int errorCode) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, getArtistItem().artist_name + " " + SkinUtils.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, getArtistItem().artist_name + " " + SkinUtils.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });
            }
        });
    }

    /**
     * Removes the artist under "artist_ids"; only a failure shows a toast, a success is silent,
     * and isFavorite is left for the next query to refresh.
     */
    private void removeFromFavorites() {
        QobuzApi.removeFavorite("artist_ids", getArtistItem().artist_id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onError(Throwable error, int errorCode) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, getArtistItem().artist_name + " " + SkinUtils.getString("qobuz_Deleted_failed").toLowerCase());
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> list) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the dimensions read in initView are available whenever
        // the base class builds the views.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
