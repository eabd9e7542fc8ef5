/*
 * Shows an artist biography in a WebView. setBioData stores the raw bio text and the artist name
 * before the view is built. initView shows the name, enables JavaScript and exposes a bridge
 * object named "Android". loadData turns the bio's link markup into <i> tags and wraps it in an
 * HTML page whose script sends taps on those tags back through the bridge. The bridge then opens
 * an album or artist detail page for the tapped link.
 */
package com.zentalia.lpmstidalui.page;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.tidalui.ResIds;
import com.player.ui.ViewTypes;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

public class FragTidalArtistBioWeb extends FragTidalBase {

    private WebView bioWebView;
    private ImageView backButton;
    private ImageView menuButton;

    /**
     * Raw bio text from setBioData; buildHtml rewrites this field in place.
     */
    private String bioBody;
    private String artistName;

    @Override
    protected int getLayoutId() {
        return ViewTypes.TIDAL_ARTIST_BIO;
    }

    @Override
    protected void loadData() {
        String htmlData = buildHtml();
        // The page is passed as a string with no base URL; the jQuery script tag uses an absolute
        // URL, so it does not depend on one.
        bioWebView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackStack(FragTidalArtistBioWeb.this);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initView() {
        backButton = contentView.findViewById(ResIds.BACK_BUTTON);
        menuButton = contentView.findViewById(ResIds.MENU_BUTTON);
        ((TextView) contentView.findViewById(ResIds.ARTIST_NAME)).setText(artistName);
        bioWebView = contentView.findViewById(ResIds.BIO_WEB_VIEW);
        //设置支持Js
        bioWebView.getSettings().setJavaScriptEnabled(true);
        //设置焦点
        bioWebView.requestFocus();
        // Exposed under the name "Android", which the page script calls as
        // window.Android.onArtistClick and onAlbumClick. Renaming either side stops link taps from
        // working.
        bioWebView.addJavascriptInterface(new WebClickBridge(), "Android");
    }

    /**
     * Call this before the view is created, because initView reads artistName and loadData reads
     * the bio.
     */
    public void setBioData(String bio, String artistName) {
        this.bioBody = bio;
        this.artistName = artistName;
    }

    private String buildHtml() {
        // A null or empty bio loads an empty page.
        if (TextUtils.isEmpty(bioBody)) {
            return "";
        }
        // Turns link markup into <i> elements, e.g. [wimpLink artistId="42"]Name[/wimpLink]
        // becomes <i artistId="42">Name</i>. The third replace closes each opening tag by changing
        // every "] into ">.
        bioBody = bioBody.replace("[wimpLink", "<i");
        bioBody = bioBody.replace("[/wimpLink]", "</i>");
        bioBody = bioBody.replace("\"]", "\">");
        LogUtils.debug("FragTidalArtistBioWeb", "body data = " + bioBody);
        StringBuilder bodyTagBuilder = new StringBuilder();
        bodyTagBuilder.append("<!DOCTYPE html>");
        bodyTagBuilder.append("<html>");
        bodyTagBuilder.append("<head>");
        bodyTagBuilder.append("<meta charset=\"UTF-8\">");
        bodyTagBuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
        // Draws <i> upright and in the accent colour, so converted links look like links, not
        // italics.
        bodyTagBuilder.append("<style>  i { color: #00b28e;font-style:normal; } </style>");
        // jQuery supplies $('i').click below; if this script does not load, the links do nothing.
        bodyTagBuilder.append("<script src=\"https://libs.baidu.com/jquery/2.0.0/jquery.min.js\"></script>");
        bodyTagBuilder.append("</head>");
        bodyTagBuilder.append("<body style= \"color:white; font-size:17px; font-family: sans-serif; line-height:30px; background:#17171a;\">");
        bodyTagBuilder.append("<p>");
        // Inserted as-is, so the converted <i> tags become real elements.
        bodyTagBuilder.append(bioBody);    //这里接收数据
        bodyTagBuilder.append("</p>");
        bodyTagBuilder.append("<script>");
        // On every <i>, reads the link text and its artistId and albumId attributes. An artist id
        // calls the artist callback and an album id calls the album callback; a tag carrying both
        // calls both.
        bodyTagBuilder.append("$('i').click(function(){");
        bodyTagBuilder.append("let name = $(this).text();");
        bodyTagBuilder.append("let artistId = $(this).attr('artistId');");
        bodyTagBuilder.append("let albumId = $(this).attr('albumId');");
        bodyTagBuilder.append("if(artistId){window.Android.onArtistClick(name, artistId)");
        bodyTagBuilder.append("}");
        bodyTagBuilder.append("if(albumId){window.Android.onAlbumClick(name, albumId)");
        bodyTagBuilder.append("}");
        bodyTagBuilder.append("})");
        bodyTagBuilder.append("</script>");
        bodyTagBuilder.append("</body>");
        bodyTagBuilder.append("</html>");
        return bodyTagBuilder.toString();
    }

    /**
     * Each method builds a TidalPlayItem from the tapped link, with layout "Reveal", the link text
     * as its name and the id as its track id. It then pushes a FragTidalDetail for that item.
     */
    private class WebClickBridge {

        @JavascriptInterface
        public void onAlbumClick(String albumName, String albumId) {
            Log.e("webview", "album name = " + albumName + " id = " + albumId);
            FragTidalDetail albumFragmentDetail = new FragTidalDetail();
            TidalPlayItem playItem = new TidalPlayItem();
            playItem.setLayoutType("Reveal");
            // Album links use item type 2; artist links below use 3.
            playItem.setItemType(2);
            playItem.setTrackName(albumName);
            playItem.setTrackId(albumId);
            albumFragmentDetail.setPlayItem(playItem);
            FragmentHelper.addFragment(FragTidalArtistBioWeb.this, albumFragmentDetail, true);
        }

        @JavascriptInterface
        public void onArtistClick(String artistName, String artistId) {
            Log.e("webview", "artist name = " + artistName + " id = " + artistId);
            FragTidalDetail artistDetailFragment = new FragTidalDetail();
            TidalPlayItem playItem = new TidalPlayItem();
            playItem.setLayoutType("Reveal");
            playItem.setItemType(3);
            playItem.setTrackName(artistName);
            playItem.setTrackId(artistId);
            artistDetailFragment.setPlayItem(playItem);
            FragmentHelper.addFragment(FragTidalArtistBioWeb.this, artistDetailFragment, true);
        }
    }
}
