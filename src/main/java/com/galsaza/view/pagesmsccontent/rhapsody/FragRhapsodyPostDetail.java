/*
 * Fragment that shows one music-service post: a header image, its date, its body text with
 * clickable inline links, a button to its first playlist or album, a grid of its albums and a list
 * of its related posts. Once the entry animation finishes, it requests the full post.
 * PostDetailCallback then replaces the post, starts the playlist, album and related-post requests
 * and fills the body text. The album and related-post callbacks record each answer in a map keyed
 * by id. Each section is built only when every id has answered. checkAllLoaded reveals the
 * sections and dismisses the loading view only after the post, albums and related posts all report
 * done. The play button either toggles the current device's playback, when this post's playlist is
 * already playing, or queues the post on the device; in alarm mode it saves the post as the alarm
 * source instead.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyItemCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ResultCallback;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.adapter.rhapsody.PostsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Content;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a Rhapsody post with its content, its linked playlist or albums and its related posts.
 */
public class FragRhapsodyPostDetail extends FragRhapsodyBase {
    /**
     * Header bar root; initView makes it visible and takes the back, title and more buttons from
     * it.
     */
    View headerView;
    private Button  backButton      = null;
    private TextView titleView        = null;
    private Button  moreButton      = null;
    private View    headerContainer = null;
    private Button  optionButton    = null;
    private Button  presetButton    = null;
    private ImageView playButton       = null;
    private ImageView headerImage    = null;
    private View playlistsLayout = null;
    private TextView viewTitle        = null;
    private TextView dateView         = null;
    private TextView contentView      = null;
    private Button  viewButton        = null;
    private View albumsLayout    = null;
    private TextView albumsTitle      = null;
    private Button  albumsMoreButton  = null;
    private ExpendGridView albumsGrid        = null;
    private View relatedLayout   = null;
    private Button  relatedMoreButton = null;
    private TextView relatedTitle       = null;
    private ExpendListView relatedList        = null;
    /**
     * Created by setupRelatedView when the related-posts stub is inflated; null until then.
     */
    private PostsAdapter relatedAdapter    = null;
    /**
     * Tracks of the post's first playlist, set by PlaylistsCallback; stays null until that request
     * succeeds with a non-empty result, and syncPlayStatus treats null as nothing playing.
     */
    private List<Tracks> playlistTracks     = null;

    /**
     * One listener shared by the header, play, view and related-more buttons; it branches on which
     * view was clicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == backButton)
            {
                // The same navigation pattern is used throughout: inside a parent fragment the new
                // page goes onto the parent's child stack, otherwise it replaces the activity's
                // R.id.vfrag container with back-stack entry.
                if(getParentFragment() != null)
                    FragmentHelper.popBackStack(getParentFragment());
                else
                    FragmentUtils.popTop(getActivity());
            } else if (v == moreButton)
            {
                FragRhapsodySearch fragRhapsodySearch = new FragRhapsodySearch();
                if(getParentFragment() != null)
                    FragmentHelper.addFragment(getParentFragment(), fragRhapsodySearch, true);
                else
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodySearch, true);
            } else if (v == playButton)
            {
                onPrimaryAction();
            } else if (v == viewButton)
            {
                // Playlists take priority over albums: a post with both opens its first playlist,
                // and a post with neither does nothing.
                if(post.playlists != null && post.playlists.size() > 0)
                {
                    FragRhapsodyPlaylistTracks fragRhapsodyPlaylistTracks = new FragRhapsodyPlaylistTracks();
                    // The first playlist is renamed to the post's name before it is handed over,
                    // so the track page titles itself after the post.
                    post.playlists.get(0).name = post.name;
                    fragRhapsodyPlaylistTracks.setPlaylist(post.playlists.get(0));
                    // Passes the already loaded tracks, which may still be null if the playlist
                    // request has not answered yet.
                    fragRhapsodyPlaylistTracks.setTracks(playlistTracks);
                    if(getParentFragment()!= null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyPlaylistTracks, true);
                    else
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyPlaylistTracks, true);
                }
                else if(post.albums != null && post.albums.size() > 0)
                {
                    FragRhapsodyAlbumDetail fragRhapsodyAlbumDetail = new FragRhapsodyAlbumDetail();
                    fragRhapsodyAlbumDetail.setAlbum(post.albums.get(0));
                    if(getParentFragment()!= null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyAlbumDetail, true);
                    else
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyAlbumDetail, true);
                }
            } else if (v == relatedMoreButton)
            {
                // Only reachable after setupRelatedView has inflated the button, which in turn
                // only happens when at least one related post loaded.
                if(relatedPosts != null && relatedPosts.size() != 0)
                {
                    FragRhapsodyRelatedPosts fragRhapsodyRelatedPosts = new FragRhapsodyRelatedPosts();
                    fragRhapsodyRelatedPosts.setPosts(relatedPosts);
                    if(getParentFragment() != null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyRelatedPosts, true);
                    else
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyRelatedPosts, true);
                }
            }

        }
    };

    /**
     * Set by setPost before the fragment is shown, then replaced by the fully detailed post in
     * PostDetailCallback.onSuccess; the album and related-post callbacks read this field.
     */
    private Posts post;
    /**
     * Created lazily on the first request and reused on later ones.
     */
    PostDetailCallback postDetailCallback = null;
    public void setPost(Posts post)
    {
        this.post = post;
    }

    PlaylistsCallback playlistsCallback;
    private AlbumGridAdapter albumsAdapter;
    List<Album> albums = null;
    /**
     * Answer per album id from getAlbumDetail; a failed id maps to null so that updateAlbums can
     * still count it as answered.
     */
    private HashMap<String, Album> albumsById = null;
    AlbumsCallback albumsCallback = null;

    // Appends a random stamp to every link so that equal links can be told apart
    private String addStamps(String original)
    {
        // Each match runs from a "[" to the nearest following ")" on the same line, since "." does
        // not cross line breaks. For example, "see [A](alb.5) now" becomes "see [A](alb.5)#~N~#
        // now" with N a random non-negative int.
        AppLogger.e("MUZO-UI", "RHAPSODY original content: " + original);
        StringBuffer sb = new StringBuffer();
        String pattern = "\\[.*?\\)";
        Matcher m = Pattern.compile(pattern).matcher(original);
        Random r  = new Random();
        while (m.find())
        {
            // The stamp makes otherwise equal link texts distinct, which buildLinkedText needs
            // because it locates and replaces each link by its full text.
            int newNumber = r.nextInt(Integer.MAX_VALUE);
            // quoteReplacement keeps any "$" or "\" inside the link from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group() + "#~" + newNumber + "~#"));
        }
        m.appendTail(sb);
        AppLogger.e("MUZO-UI", "RHAPSODY add stamp content:" + sb.toString());
        return sb.toString();
    }

    /**
     * Handles the play button: saves an alarm source in alarm mode, toggles device playback when
     * this playlist is already the one playing, and otherwise queues the post for playback. With
     * no current device it does nothing.
     */
    private void onPrimaryAction() {
        if (bAlarmMode) {
            setAlarmSource();
            return;
        }
        final WAApplication app = WAApplication.instance;
        DeviceItem sel = app.currentDevice;
        if (sel == null) {
            return;
        }

        DeviceInfoExt deviceItem = sel.devInfoExt;
        // syncPlayStatus returns true only when the device plays from this source and one of
        // playlistTracks is reported as playing; it also refreshes the button as a side effect.
        if(syncPlayStatus(playlistTracks))
        {
            String playStatus = deviceItem.getDlnaPlayStatus();
            // Toggle table: STOPPED and PAUSED_PLAYBACK start playback and become PLAYING, PLAYING
            // pauses and becomes PAUSED_PLAYBACK. Any other status is left unchanged but is still
            // stored and shown. A null provider aborts before the local status is changed.
            if (playStatus.equals("STOPPED")) {
                DlnaServiceProvider p = app.getOrCreateCurrentProvider();
                if (p == null) {
                    return;
                }
                p.makeDlnaPlay();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                DlnaServiceProvider p = app.getOrCreateCurrentProvider();
                if (p == null) {
                    return;
                }
                p.makeDlnaPause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider p = app.getOrCreateCurrentProvider();
                if (p == null) {
                    return;
                }
                p.makeDlnaPlay();
                playStatus = "PLAYING";
            }
            // The status is written locally right away so the button reflects the command before
            // the device reports back.
            deviceItem.setDlnaPlayStatusByLocal(playStatus);
            updatePlayButton(playStatus);
        }
        else
        {
            // Stops here when handleSuspendedAccount reports true, so no playback is queued.
            if(handleSuspendedAccount())
                return;
            NapsterSourceItem sourceItem = new NapsterSourceItem();
            sourceItem.Name = post.name;
            sourceItem.Source = getSourceName();
            sourceItem.loginUserName = RhapsodyUserInfoManager.getInstance().getAccountInfo(selectedUUID, getSourceName()).username;
            sourceItem.SearchUrl = post.getSearchUrl();
            RhapsodyGetUserInfoItem userItem = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
            // Only a user-info message of "Auto_Define" marks the item as logged in and supplies
            // the user id; a missing user info or any other message leaves isLogin at 0.
            if(userItem != null && userItem.msg != null && userItem.msg.equals("Auto_Define"))
            {
                sourceItem.isLogin = 1;
                sourceItem.userID = userItem.username;
            }
            else
            {
                sourceItem.isLogin = 0;
            }
            EventTracker.getInstance().record("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(post.covert2PlayItem(), sourceItem.SearchUrl));
            // The queue call receives a single empty AlbumInfo and start index 0; the post itself
            // is identified through the source item's search URL.
            List<AlbumInfo> albumInfos = Arrays.asList(new AlbumInfo());
            PlayQueueHelper.playQueueWindow(sourceItem, albumInfos, 0);
            showPlaybackLoading(true);
        }
    }

    /**
     * Starts loading only after the entry animation ends; without a post set there is nothing to
     * request and no loading view is shown.
     */
    @Override
    protected void onAnimationFinished()
    {
        super.onAnimationFinished();
        if(post == null)
            return;
        // Shown with 5000L here; checkAllLoaded or one of the callbacks dismisses it.
        showLoadingView(5000L);
        // The request is posted 150 ms later on the fragment's handler rather than sent at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(postDetailCallback == null)
                    postDetailCallback = new PostDetailCallback();
                RhapsodyApi.getPostDetail(post.id, postDetailCallback,true);
            }
        }, 150L);
    }
    /**
     * Needs initView to have run first, since it uses the buttons that initView finds. The
     * related-more button is bound later, in setupRelatedView, because it does not exist until its
     * stub is inflated.
     */
    @Override
    public void bindSlots()
    {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        viewButton.setOnClickListener(clickListener);

    }

    /**
     * Runs after initView, so dateView and contentView are already assigned.
     */
    @Override
    public void initUtils()
    {
        ViewUtils.adjustView(cview, true);
        dateView.setTextColor(ThemeColors.subTextColor);
        contentView.setTextColor(ThemeColors.mainTextColor);
    }

    /**
     * Builds the static parts of the page from cview; post data that only arrives later is filled
     * in by the callbacks.
     */
    @Override
    public void initView() {

        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        // The title comes from the post passed to setPost; a null post gives an empty title.
        titleView.setText(post == null ? "" : post.name);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        // Kept INVISIBLE rather than GONE, so the header layout keeps its space while the search
        // shortcut stays unreachable.
        moreButton.setVisibility(View.INVISIBLE);

        // Called before ptrScrollView is looked up.
        initPageView(cview);
        ptrScrollView = (PTRScrollView)cview.findViewById(R.id.vscroller);



        setupHeaderViews();

    }


    /**
     * Completion flags read by checkAllLoaded. PostDetailCallback sets all four on failure;
     * loadAlbums/updateAlbums and loadRelatedPosts/updateRelated set their own when their section
     * has answered or is empty.
     */
    private boolean postLoaded = false;
    private boolean postFailed = false;
    private boolean albumsDone = false;
    private boolean relatedDone = false;

    /**
     * Finds the header and post views. It sizes the header image area, hides the option and preset
     * buttons and hides the playlist row until loading ends.
     */
    private void setupHeaderViews()
    {
        headerContainer = cview.findViewById(R.id.image_header);
        // The header is as wide as WAApplication.instance.menuWidth and as tall as the width_150
        // dimension.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WAApplication.instance.menuWidth,
                resources.getDimensionPixelOffset(R.dimen.width_150));
        headerContainer.setLayoutParams(lp);

        headerImage = (ImageView)cview.findViewById(R.id.vcontent_header_img);
        optionButton = (Button)cview.findViewById(R.id.voption);
        presetButton = (Button)cview.findViewById(R.id.vpreset);
        playButton = (ImageView) cview.findViewById(R.id.vplay);

        optionButton.setVisibility(View.GONE);
        presetButton.setVisibility(View.GONE);

        loadHeaderImage();

        playlistsLayout = cview.findViewById(R.id.layout_view_playlists);
        playlistsLayout.setVisibility(View.INVISIBLE);

        viewTitle = (TextView)cview.findViewById(R.id.txt_playlist_or_albums);
        viewTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "napster_View"));


        viewButton = (Button)cview.findViewById(R.id.btn_playlists_or_albums);
        viewButton.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "napster_View") + ">");

        dateView = (TextView)cview.findViewById(R.id.post_date);
        dateView.setFocusable(true);
        dateView.setFocusableInTouchMode(true);

        contentView = (TextView)cview.findViewById(R.id.post_content);

        // Without a post the views exist but the date stays empty; the body text is only set later
        // by setContent.
        if(post == null)
            return;

        dateView.setText(formatDate(post.date));
    }

    /**
     * Called once from setupHeaderViews with the post from setPost, and again after the detailed
     * post arrives, so a newer image replaces the first one.
     */
    private void loadHeaderImage()
    {
        if(post == null)
            return;
        if(StringUtils2.isBlank(post.image))
            return;
        loadImage(headerImage, post.image);
    }

    /**
     * Start index of each stamped link in the final display text, keyed by the full link text;
     * rebuilt on every buildLinkedText call.
     */
    Map<String, Integer> linkPositions;

    /**
     * Shows the first content entry whose mediaType contains "WEB", ignoring case. No such entry,
     * or blank text, leaves contentView unchanged.
     */
    private void setContent(Posts post)
    {
        if(post.content == null || post.content.size() == 0)
            return;
        String content = null;
        // mediaType is upper-cased without a null check, so every content entry is expected to
        // carry one.
        for(int i = 0; i < post.content.size(); i ++)
        {
            Content tmp = post.content.get(i);
            if(tmp.mediaType.toUpperCase().contains("WEB"))
            {
                content = tmp.content;
                break;
            }
        }

        if(StringUtils2.isBlank(content))
            return;
        // Underscores become spaces in both branches; only text with at least one "[...)" link
        // gets spans and a movement method that makes them clickable.
        if(!containsLink(content))
        {
            content = content.replaceAll("_", " ");
            contentView.setText(content);
        }
        else
        {
            content = content.replaceAll("_", " ");
            contentView.setText(buildLinkedText(content));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    // Replaces every link with its name and makes that name clickable
    private SpannableString buildLinkedText(String text)
    {
        // The map is reused across calls and cleared so positions from earlier text cannot leak
        // into this one.
        if(linkPositions == null)
            linkPositions = new HashMap<>();
        else
            linkPositions.clear();

        // Stamping must happen before findLinks, whose pattern only accepts links followed by a
        // "#~digits~#" stamp.
        text = addStamps(text);
        List<String> linkContents = findLinks(text);

        for(int i = 0; i < linkContents.size(); i ++)
        {

            String linkContent = linkContents.get(i);
            // The index is taken after earlier links were already shortened to their names. Links
            // are handled in order of appearance, so later replacements never move it. For
            // example, "Hear [A B](alb.5)#~9~# and [C](art.7)#~3~#." yields spans 5..8 for "A B"
            // and 13..14 for "C".
            int start = text.indexOf(linkContent);
            String name = extractName(linkContent);
            AppLogger.e("MUZO-UI", "RHAPSODY name: " + name
            + "       linkContent: " + linkContent
            + "    length:" + name.length());
            // String.replace swaps every occurrence, which the unique stamp narrows to this one
            // link.
            text = text.replace(linkContent, name);
            // The full stamped text is the key, so two links with the same name and target still
            // get separate entries.
            linkPositions.put(linkContent, start);
        }
        // Spans are applied in a second pass over the fully rewritten text, where all stored
        // positions are final.
        SpannableString ss = new SpannableString(text);
        for(int i = 0; i < linkContents.size(); i ++)
        {
            String linkContent = linkContents.get(i);
            String name = extractName(linkContent);
            int start = linkPositions.get(linkContent);
            ss.setSpan(new LinkSpan(linkContent),start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    /**
     * Holds the complete link text, name and target and stamp, and on click opens the page it
     * points to.
     */
    class LinkSpan extends ClickableSpan
    {

        private String text;
        public LinkSpan(String text)
        {
            super();
            this.text = text;
        }
        @Override
        public void onClick(View view)
        {
            // Tested in order artist, album, track, playlist, then external URL; the first marker
            // found in the upper-cased link wins. Each marker must be followed by at least one
            // digit.
            if(text.toUpperCase().matches(".*[A][R][T][.][0-9]*[0-9].*"))
            {
                String artistId = extractId(text);
                String name = extractName(text);
                Artist artist = new Artist();
                artist.id = artistId;
                artist.name = name;
                FragRhapsodyArtistDetail fragRhapsodyArtistDetail = new FragRhapsodyArtistDetail();
                fragRhapsodyArtistDetail.setArtist(artist);
                if(getParentFragment() != null)
                    FragmentHelper.addFragment(getParentFragment(), fragRhapsodyArtistDetail, true);
                else
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyArtistDetail, true);
            }
            else
            {
                // Album links open the album detail with only the id and name filled in, leaving
                // that page to load the rest.
                if (text.toUpperCase().matches(".*[A][L][B][.][0-9]*[0-9].*"))
                {
                    String albumId = extractId(text);
                    String name = extractName(text);
                    Album album = new Album();
                    album.id = albumId;
                    album.name = name;
                    FragRhapsodyAlbumDetail fragRhapsodyAlbumDetail = new FragRhapsodyAlbumDetail();
                    fragRhapsodyAlbumDetail.setAlbum(album);
                    if(getParentFragment() != null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyAlbumDetail, true);
                    else
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyAlbumDetail, true);
                }
                else
                {
                    // Track links need a network lookup first, since the track page shown is its
                    // album's detail.
                    if(text.toUpperCase().matches(".*[T][R][A][.][0-9]*[0-9].*"))
                    {
                        String trackId = extractTrackId(text);
                        String name = extractName(text);
                        openTrack(trackId);
                    }
                    else
                    {
                        // Playlist links open the track list with an id and name but no preloaded
                        // tracks.
                        if(text.toUpperCase().matches(".*[P][P][.][0-9]*[0-9].*"))
                        {
                            String name = extractName(text);
                            String playlistId = extractId(text);
                            Playlists playlists = new Playlists();
                            playlists.id = playlistId;
                            playlists.name = name;
                            FragRhapsodyPlaylistTracks fragRhapsodyPlaylistTracks = new FragRhapsodyPlaylistTracks();
                            fragRhapsodyPlaylistTracks.setPlaylist(playlists);
                            if(getParentFragment() != null)
                                FragmentHelper.addFragment(getParentFragment(), fragRhapsodyPlaylistTracks, true);
                            else
                                FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyPlaylistTracks, true);
                        }
                        else
                        {
                            // Anything else is treated as a web address taken from the parentheses
                            // and opened with ACTION_VIEW.
                            String url = extractId(text);
                            String name = extractName(text);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // With no app able to handle the address, the exception is caught and
                            // only logged, so the click does nothing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppLogger.e("MUZO-UI", "RHAPSODY no activity for link: " + url);
                            }
                        }
                    }
                }
            }
        }
        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Each link kind is drawn in the theme's highlight color and underlined.
            if(text.toUpperCase().contains("ART."))
                ds.setColor(ThemeColors.highlightTextColor);
            else if(text.toUpperCase().contains("ALB."))
                ds.setColor(ThemeColors.highlightTextColor);
            else if(text.toUpperCase().contains("TRA."))
                ds.setColor(ThemeColors.highlightTextColor);
            else if(text.toUpperCase().contains("PP."))
                ds.setColor(ThemeColors.highlightTextColor);
            else
                ds.setColor(ThemeColors.highlightTextColor);
            ds.setUnderlineText(true);
        }
    }

    private List<String> findLinks(String text)
    {
        List<String> linkContents = new ArrayList<>();
        // Same "[...)" shape as addStamps plus the stamp suffix, so only links already stamped are
        // returned, in order of appearance.
        String pattern = "\\[.*?\\)#~[0-9]+?~#";
        Matcher m = Pattern.compile(pattern).matcher(text);
        while (m.find())
        {
            String linkContent = m.group();
            AppLogger.e("MUZO-UI", "RHAPSODY link: " + linkContent);
            linkContents.add(linkContent);
        }
        return linkContents;
    }

    /**
     * Returns the text between the first "[" and "]", with brackets and underscores removed and
     * trimmed, or null if there is none. For example, "[My Song](tra.42)#~7~#" gives "My Song".
     */
    private String extractName(String linkContent)
    {
        if(linkContent == null)
            return null;
        String pattern = "\\[.*?\\]";
        Matcher m = Pattern.compile(pattern).matcher(linkContent);
        if(m.find())
        {
            String name = m.group();
            name = name.replaceAll("\\[", "");
            name = name.replaceAll("]", "");
            name = name.replaceAll("_", "");
            return name.trim();
        }
        else
            return null;
    }

    /**
     * Returns the text of the first "(...)" group without the parentheses, or null if there is
     * none. For example, "[A](alb.5)#~9~#" gives "alb.5".
     */
    private String extractId(String linkContent)
    {
        if(linkContent == null)
            return null;
        String pattern = "\\(.*?\\)";
        Matcher m = Pattern.compile(pattern).matcher(linkContent);
        if(m.find())
        {
            String id = m.group();
            id = id.replaceAll("\\(", "");
            id = id.replaceAll("\\)", "");
            return id;
        }
        else
            return null;
    }

    /**
     * Related-post state: one callback shared by all requests, the ordered list shown in the
     * section, and the per-id answers that updateRelated checks for completeness.
     */
    private RelatedPostsCallback relatedPostsCallback = null;
    private List<Posts> relatedPosts = null;
    private HashMap<String, Posts> relatedPostsById = null;
    private void loadRelatedPosts(Posts post)
    {
        // A post without related entries marks that section done at once, so checkAllLoaded is not
        // left waiting.
        if(post.related == null || post.related.size() == 0)
        {
            relatedDone = true;
            checkAllLoaded();
            return;
        }
        // Clearing the map matters because completeness is judged by which ids are present as
        // keys.
        if(relatedPostsCallback == null)
            relatedPostsCallback = new RelatedPostsCallback();
        if(relatedPostsById == null)
            relatedPostsById = new HashMap<>();
        else
            relatedPostsById.clear();
        for(int i = 0; i < post.related.size(); i ++)
        {
            AppLogger.e("MUZO-UI", "RHAPSODY related post id: " + post.related.get(i).id);
            // One detail request per related id, all answering to the same callback.
            RhapsodyApi.getPostDetail(post.related.get(i).id, relatedPostsCallback,true);
        }
    }

    // Shows the sections and hides the loading view once post, albums and related posts are all done
    private void checkAllLoaded()
    {
        // With any flag still false nothing happens, so each completion path must call this again.
        if(postLoaded && albumsDone && relatedDone)
        {

            // After a failed post load the playlist row stays hidden while the other sections are
            // shown only if they were inflated.
            if(playlistsLayout != null)
            {
                if(postFailed)
                    playlistsLayout.setVisibility(View.INVISIBLE);
                else
                    playlistsLayout.setVisibility(View.VISIBLE);
            }
            if(albumsLayout != null)
                albumsLayout.setVisibility(View.VISIBLE);
            if(relatedLayout != null)
                relatedLayout.setVisibility(View.VISIBLE);
            dismissLoadingView();
        }
    }

    /**
     * Records each related post's answer under its id, null on failure, then lets updateRelated
     * decide whether all have answered.
     */
    private class RelatedPostsCallback implements RhapsodyItemCallback<Posts, String>
    {

        @Override
        public void onFailure(Throwable error, String id)
        {
            // Ids not listed in the current post's related entries are ignored, so a late answer
            // for another post does not fill this map.
            if(post.related == null || post.related.size() == 0)
                return;
            for(int i = post.related.size() -1; i >= 0; i--)
            {
                Posts tmp = post.related.get(i);
                if(tmp == null)
                    continue;
                if(id.equals(tmp.id))
                {
                    // A null value still counts as answered; collectRelatedPosts later skips it.
                    relatedPostsById.put(id, null);
                }
            }
            // Called after each answer; only the last missing answer makes updateRelated build the
            // section.
            updateRelated(relatedPostsById, post);
        }

        @Override
        public void onSuccess(Posts result, String id)
        {
            if(post.related == null || post.related.size() == 0)
                return;
            for(int i = post.related.size() -1; i >= 0; i--)
            {
                Posts tmp = post.related.get(i);
                if(tmp == null)
                    continue;
                if(id.equals(tmp.id))
                {
                    relatedPostsById.put(id, result);
                }
            }
            updateRelated(relatedPostsById, post);
        }
    }

    /**
     * Completes the related section once every non-null related entry's id is a key in the map.
     * For example, with ids a, b and c, a success for a and a failure for b leave it waiting, and
     * a later success for c shows a and c.
     */
    private void updateRelated(HashMap<String, Posts> relatedPostsById, Posts post)
    {
        if(post.related == null || post.related.size() == 0)
            return;
        if(relatedPostsById == null || relatedPostsById.size() == 0)
            return;
        // An empty map means no answer has arrived yet, which the early return above already
        // covers.
        boolean completed = true;
        for(int i = 0; i < post.related.size(); i ++)
        {
            Posts tmp = post.related.get(i);
            if(tmp == null)
                continue;
            if(!relatedPostsById.containsKey(tmp.id))
            {
                completed = false;
                break;
            }

        }
        if(completed)
        {
            // An all-failed or all-empty result marks the section done without inflating it.
            relatedPosts = collectRelatedPosts(relatedPostsById, post);
            if(relatedPosts == null || relatedPosts.size() == 0)
            {
                relatedDone = true;
                checkAllLoaded();
                return;
            }
            // The stub is inflated only once; later calls reuse the existing layout and adapter.
            if(relatedLayout == null)
                setupRelatedView();
            relatedAdapter.setPosts(relatedPosts);

            relatedDone = true;
            checkAllLoaded();
        }
    }

    /**
     * Builds the displayed list in the order of post.related, skipping null entries and ids whose
     * answer was null; returns null when there is nothing to read.
     */
    private List<Posts> collectRelatedPosts(HashMap<String, Posts> relatedPostsById, Posts post)
    {
        if(post.related == null || post.related.size() == 0)
            return null;
        if(relatedPostsById == null || relatedPostsById.size() == 0)
            return null;
        // Ids that are missing from the map also yield null from get and are skipped the same way.
        List<Posts> tmpList = new ArrayList<>();
        for(int i = 0; i < post.related.size(); i ++)
        {
            Posts tmp = post.related.get(i);
            if(tmp == null)
                continue;
            Posts posts = relatedPostsById.get(tmp.id);
            if(posts != null)
                tmpList.add(posts);
        }
        return tmpList;
    }

    /**
     * Requests the details of every album listed in the post. A null post or empty album list
     * marks the section done immediately.
     */
    private void loadAlbums(Posts post)
    {
        if(post == null || post.albums == null || post.albums.size() == 0)
        {
            albumsDone = true;
            checkAllLoaded();
            return;
        }
        // When there is no playlist, the view button leads to the first album, so the row title
        // switches to the albums wording.
        if(post.playlists == null || post.playlists.size() == 0)
            viewTitle.setText(SkinUtils.getString("napster_View") + " " + SkinUtils.getString("napster_Albums"));
        if(albumsCallback == null)
            albumsCallback = new AlbumsCallback();
        if(albumsById == null)
            albumsById = new HashMap<>();
        else
            albumsById.clear();
        // One detail request per album id, all answering to the shared AlbumsCallback.
        for(int i = 0; i < post.albums.size(); i ++)
        {
            Album tmp = post.albums.get(i);
            AppLogger.e("MUZO-UI", "RHAPSODY related album id: " + post.albums.get(i).id);
            RhapsodyApi.getAlbumDetail(tmp.id, albumsCallback);
        }
    }

    /**
     * Records each album answer under its id, null on failure, ignoring ids not in the current
     * post's album list, then lets updateAlbums check completeness.
     */
    class AlbumsCallback implements RhapsodyItemCallback<Album, String>
    {

        @Override
        public void onFailure(Throwable error, String id)
        {
            if(post.albums == null || post.albums.size() == 0)
                return;

            for(int i = post.albums.size() -1 ; i >= 0 ; i--)
            {
                Album tmp = post.albums.get(i);
                if(tmp == null)
                    continue;
                if(id.equals(tmp.id))
                {
                    // Null marks the album as answered but failed, so it is left out of the grid.
                    albumsById.put(id, null);
                }

            }
            updateAlbums(albumsById, post);
        }

        @Override
        public void onSuccess(Album result, String id) {

            if(post.albums == null || post.albums.size() == 0)
                return;

            for(int i = post.albums.size() -1 ; i >= 0 ; i--)
            {
                Album tmp = post.albums.get(i);
                if(tmp == null)
                    continue;
                if(id.equals(tmp.id))
                {
                    albumsById.put(id, result);
                }
            }
            updateAlbums(albumsById, post);
        }
    }

    /**
     * Same completion rule as updateRelated: builds the grid only once every non-null album
     * entry's id has an answer, then marks the section done.
     */
    private void updateAlbums(HashMap<String, Album> albumsById, Posts post)
    {
        if(post.albums == null || post.albums.size() == 0)
            return;
        if(albumsById == null || albumsById.size() == 0)
            return;

        // Stops at the first album that has not answered yet; no partial grid is ever shown.
        boolean completed = true;
        for(int i = 0; i < post.albums.size(); i ++)
        {
            Album tmp = post.albums.get(i);
            if(tmp == null)
                continue;
            if(!albumsById.containsKey(tmp.id))
            {
                completed = false;
                break;
            }

        }
        // With every album failed the section is marked done but never inflated.
        if(completed)
        {
            albums = collectAlbums(albumsById, post);
            if(albums == null || albums.size() == 0)
            {
                albumsDone = true;
                checkAllLoaded();
                return;
            }

            // Guards the stub, which can be inflated only once.
            if(albumsLayout == null)
                setupAlbumsView();
            albumsAdapter.setAlbums(albums);

            albumsDone = true;
            checkAllLoaded();
        }
    }


    /**
     * Returns the detailed albums in the post's original order, skipping null entries and failed
     * answers.
     */
    private List<Album> collectAlbums(HashMap<String, Album> albumsById, Posts post) {
        if(post.albums == null || post.albums.size() == 0)
            return null;
        if(albumsById == null || albumsById.size() == 0)
            return null;
        List<Album> tmpList = new ArrayList<>();
        for(int i = 0; i < post.albums.size(); i ++)
        {
            Album tmp = post.albums.get(i);
            if(tmp == null)
                continue;
            Album alb = albumsById.get(tmp.id);
            if(alb != null)
                tmpList.add(alb);
        }
        return tmpList;
    }

    /**
     * Inflates the album section stub and configures a two-column grid whose items open the album
     * detail page.
     */
    private void setupAlbumsView()
    {
        ViewStub albumsView = (ViewStub)cview.findViewById(R.id.viewstub_albums);
        // Inflation replaces the stub in the hierarchy, so the section views below are only found
        // after this call.
        albumsView.inflate();
        // Visibility is left as inflated; checkAllLoaded makes it VISIBLE at the end.
        albumsLayout = cview.findViewById(R.id.layout_view_all_albums);

        albumsTitle = (TextView)cview.findViewById(R.id.txt_view_albums);
        albumsTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "napster_Related_Albums"));


        albumsMoreButton = (Button)cview.findViewById(R.id.btn_all_albums);
        albumsMoreButton.setText(SkinUtils.getString("napster_More"));
        // Hidden, so every album the post lists is shown in this grid.
        albumsMoreButton.setVisibility(View.GONE);

        albumsGrid = (ExpendGridView)cview.findViewById(R.id.vgrid_all_albums);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) albumsGrid.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        albumsGrid.setLayoutParams(lp);
        // Two columns, with the grid's own width set to WRAP_CONTENT and a width_5 side padding.
        albumsGrid.setNumColumns(2);
        albumsGrid.setPadding((int)resources.getDimension(R.dimen.width_5),0,(int)resources.getDimension(R.dimen.width_5),0);


        albumsAdapter = new AlbumGridAdapter(this);
        albumsAdapter.setMode(2);
        albumsGrid.setAdapter(albumsAdapter);

        // Clicks index into the albums field, which updateAlbums assigns before filling the
        // adapter, so positions match.
        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(albums == null || albums.size() == 0)
                    return;
                // Positions outside the list are ignored.
                if(i >= 0 && i < albums.size())
                {
                    FragRhapsodyAlbumDetail fragRhapsodyAlbumDetail = new FragRhapsodyAlbumDetail();
                    fragRhapsodyAlbumDetail.setAlbum(albums.get(i));
                    if(getParentFragment() != null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyAlbumDetail, true);
                    else
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyAlbumDetail, true);
                }
            }
        });


    }

    /**
     * Inflates the related-posts stub, sets its texts and binds the "more" button and list clicks;
     * the section stays INVISIBLE until checkAllLoaded.
     */
    private void setupRelatedView()
    {
        ViewStub relatedView = (ViewStub)cview.findViewById(R.id.viewstub_view_related_posts);
        relatedView.inflate();

        relatedLayout = cview.findViewById(R.id.layout_view_related_posts);
        // Hidden until checkAllLoaded, so it cannot show half-filled while other sections load.
        relatedLayout.setVisibility(View.INVISIBLE);

        relatedMoreButton = (Button)cview.findViewById(R.id.btn_related_posts);
        relatedMoreButton.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "napster_More") + " >");

        relatedTitle = (TextView)cview.findViewById(R.id.tv_relatedposts);
        relatedTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "napster_Related_Posts"));


        relatedList = (ExpendListView)cview.findViewById(R.id.vlist_related_post);
        relatedList.setFocusable(false);

        relatedList.setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
        relatedList.setDividerHeight(0);

        relatedAdapter = new PostsAdapter(this);
        relatedAdapter.setMode(2);
        relatedList.setAdapter(relatedAdapter);

        // Bound here instead of in bindSlots, since the button only exists after inflation.
        relatedMoreButton.setOnClickListener(clickListener);

        relatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(relatedPosts == null || relatedPosts.size() == 0)
                    return;
                if(i >= 0 && i < relatedPosts.size())
                {
                    // A related post opens another instance of this fragment, which loads that
                    // post's full details itself.
                    FragRhapsodyPostDetail fragRhapsodyPostDetail = new FragRhapsodyPostDetail();
                    fragRhapsodyPostDetail.setPost(relatedPosts.get(i));
                    if(getParentFragment() != null)
                        FragmentHelper.addFragment(getParentFragment(), fragRhapsodyPostDetail, true);
                    else
                        replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyPostDetail, true);
                }
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The inflated view is kept in cview and reused, so initView, bindSlots and initUtils run only
     * on the first call, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning to this fragment reuses cview, so loaded sections and listeners are kept.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_post_detail, null);
            // Inflated without a parent, so layout parameters from the container are not applied.
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }


    /**
     * Returns the part of the link's id shaped like "tra." followed by digits, in any letter case.
     * For example, "(Tra.42)" gives "Tra.42". Returns null for empty input, a missing id or no
     * match.
     */
    private String extractTrackId(String linkContent)
    {
        String trackId = null;
        if(linkContent == null || linkContent.length() == 0)
            return trackId;
        String id = extractId(linkContent);
        if(id == null || id.length() == 0)
            return trackId;
        // The final [0-9] forces at least one digit, so a bare "tra." is not accepted.
        Matcher m = Pattern.compile("[tT][rR][aA][.][0-9]*[0-9]").matcher(id);
        if(m.find())
        {
            trackId = m.group();
        }
        return trackId;

    }

    /**
     * Besides the base class handling, it reacts only to fragment-hide menu messages.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            MessageMenuType messageMenuType = messageMenuObject.getType();
            if (messageMenuType == MessageMenuType.TYPE_FRAGMENT_HIDE)
            {
                if(handler == null)
                    return;
                // The play button is re-synced through handler when a fragment-hide message
                // arrives; nothing happens once handler is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        syncPlayStatus(playlistTracks);
                    }
                });
            }
        }
    }

    /**
     * Receives the tracks of the post's first playlist, keeps them for the play and view buttons,
     * and refreshes the play button.
     */
    class PlaylistsCallback implements RhapsodyCallback<Tracks>
    {

        @Override
        public void onSuccess(List<Tracks> result)
        {
            // Empty or null results are ignored, so earlier tracks, if any, are kept.
            if(result == null || result.size() == 0)
                return;
            playlistTracks = result;
            syncPlayStatus(playlistTracks);
        }

        @Override
        public void onFailure(Throwable error) {

        }
    }

    /**
     * Looks up a track by id and opens its album's detail page; a blank id does nothing.
     */
    private void openTrack(String trackId)
    {
        if(StringUtils2.isBlank(trackId))
            return;
        // The loading view is dismissed in both callbacks, whatever the outcome.
        showLoadingView(3000L);
        RhapsodyApi.getTrackDetail(trackId, new ResultCallback<Tracks>() {
            @Override
            public void onSuccess(Tracks body)
            {
                dismissLoadingView();
                FragRhapsodyAlbumDetail fragRhapsodyAlbumDetail = new FragRhapsodyAlbumDetail();
                // The album comes from the track detail, while setAlbumId receives the track's id.
                fragRhapsodyAlbumDetail.setAlbum(body.album);
                fragRhapsodyAlbumDetail.setAlbumId(body.id);
                if(getParentFragment() != null)
                    FragmentHelper.addFragment(getParentFragment(), fragRhapsodyAlbumDetail, true);
                else
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragRhapsodyAlbumDetail, true);
            }

            @Override
            public void onFailure(Throwable error)
            {
                dismissLoadingView();
            }
        });
    }


    /**
     * Handles the answer to the full post request, either starting the section loads or marking
     * everything done as failed.
     */
    class PostDetailCallback implements RhapsodyItemCallback<Posts, String>
    {
        private int failureCount = 0;
        @Override
        public void onFailure(Throwable error, String id)
        {
            // A failed request marks every section done so that checkAllLoaded hides the loading
            // view with the playlist row left hidden.
            postLoaded = true;
            postFailed = true;
            albumsDone = true;
            relatedDone = true;
            checkAllLoaded();
            failureCount ++;

            if(failureCount >= 3)
            {
            }
        }

        @Override
        public void onSuccess(Posts post, String id)
        {
            // The counter restarts on success, so only consecutive failures add up.
            failureCount = 0;

            // A null post is handled like a failure.
            if(post == null)
            {
                postLoaded = true;
                postFailed = true;
                albumsDone = true;
                relatedDone = true;
                checkAllLoaded();
                return;
            }

            postFailed = false;
            // Replaces the fragment's post with the detailed one, which the album and related-post
            // callbacks then read.
            FragRhapsodyPostDetail.this.post = post;
            loadHeaderImage();
            // The playlist request does not take part in checkAllLoaded; the page may finish
            // loading before its tracks arrive.
            loadPlaylists(post);
            loadAlbums(post);
            setContent(post);
            loadRelatedPosts(post);
            // Set after loadAlbums and loadRelatedPosts, so their immediate done paths call
            // checkAllLoaded while this flag is still false. The call right after then catches
            // that case.
            postLoaded = true;
            checkAllLoaded();
        }
    }
    /**
     * Fetches the tracks of the post's first playlist only; a null post or empty playlist list
     * requests nothing.
     */
    private void loadPlaylists(Posts post)
    {
        if(post == null || post.playlists == null
                || post.playlists.size() == 0)
        {
            return;
        }
        // Runs before loadAlbums, which only changes the title when there is no playlist, so the
        // playlists wording wins when both exist.
        viewTitle.setText(SkinUtils.getString("napster_View") + " " +
                SkinUtils.getString("napster_Playlists"));

        if(playlistsCallback == null)
            playlistsCallback = new PlaylistsCallback();
        // The playlist id is passed to getTracksByAlbum, with its result going to
        // PlaylistsCallback.
        RhapsodyApi.getTracksByAlbum(post.playlists.get(0).id, playlistsCallback, true);
    }

    /**
     * Uses the same "[...)" shape as addStamps, so a true result means at least one link will get
     * a stamp.
     */
    private boolean containsLink(String text)
    {

        String pattern = "\\[.*?\\)";
        Matcher m = Pattern.compile(pattern).matcher(text);

        if(m.find())
            return true;
        else
            return false;

    }

    /**
     * Returns true when the current device plays from this fragment's source and one of the given
     * tracks is reported as playing, and then shows the device's status on the button. If the
     * device plays from this source and the list is null or empty, the button shows STOPPED and
     * false is returned. In every other case the button is left unchanged.
     */
    private boolean syncPlayStatus(List<Tracks> titles)
    {
        DeviceItem sel = WAApplication.instance.currentDevice;
        if (sel == null) {
            return false;
        }

        DeviceInfoExt deviceItem = sel.devInfoExt;
        // contains allows a device track source that only includes the source name rather than
        // equals it.
        if(deviceItem.getDlnaTrackSource().contains(getSourceName()))
        {
            if(titles == null || titles.size() == 0)
            {
                updatePlayButton("STOPPED");
                return false;
            }
            for(int i = 0; i < titles.size(); i ++)
            {
                Tracks title = titles.get(i);
                // The first playing track found decides; the remaining tracks are not checked.
                if(isTrackPlaying(title.id))
                {
                    updatePlayButton(deviceItem.getDlnaPlayStatus());
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Formats epoch milliseconds in the default time zone as the full English month name, the
     * unpadded day, a comma with no space, and the four-digit year.
     */
    private String formatDate(long date)
    {
        // Locale.ENGLISH keeps month names the same whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("MMMM d,yyyy",
                Locale.ENGLISH);
        String d = format.format(new Date(date));
        return d;
    }

    /**
     * Chooses the play button image from a DLNA status; in alarm mode the button is never changed.
     */
    private void updatePlayButton(String playStatus) {
        if (bAlarmMode) {
            return;
        }
        // Clears any background left from the transitioning state before a new image is set.
        playButton.setBackground(null);
        // STOPPED and every status not listed below share the same image; only TRANSITIONING shows
        // an animation with its own background.
        if (playStatus.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (playStatus.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (playStatus.equals("TRANSITIONING")) {
            ImageUtils.showAnimatedImage(R.drawable.play_transitioning, playButton);
            playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    /**
     * Saves the post as the alarm's music source under this fragment's source name and the post's
     * name, instead of playing it.
     */
    private void setAlarmSource() {
        org.teleal.cling.support.playqueue.callback.model.ListInfo song = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        song.c = post.getSearchUrl();
        AlarmContextItem playItem = new AlarmContextItem(getSourceName(), song);
        playItem.setName(post.name);
        // The cast requires the hosting activity to be AlarmMusicSelectActivity; any other host
        // throws ClassCastException.
        AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
        activity.saveAlarmItem(playItem);
    }
}
