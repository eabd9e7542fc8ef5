/*
 * Lets the user type a stream address and an optional name, and plays that address on the speaker
 * as a one-station radio queue. play checks the address with isStreamUrl and takes a title from
 * titleFor. It then wraps the trimmed address in one AlbumInfo under a SourceItemBase marked as
 * radio, and hands both to PlayQueueHelper.playQueueWindow. The page is inflated once and kept in
 * cview. initView fills the fields that bindSlots and initUtils then use, so it must run first.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * TuneIn's "custom URL": the user types a stream address (and, if wished, a name) and the
 * speaker plays it as a one-station radio queue.
 */
public class FragCustomRadioTuneIn extends FragTabTuneInBase {
    private EditText urlEdit;
    private EditText nameEdit;
    private Button playButton;
    private Button backButton;
    private TextView titleText;

    /** The name a stream is shown under: the given one, else the last part of its address. */
    static String titleFor(String url, String name) {
        if (!TextUtils.isEmpty(name)) return name.trim();
        // url is assumed non-null here; play only calls this after isStreamUrl has accepted it.
        String trimmed = url.trim();
        int slash = trimmed.lastIndexOf('/');
        if (slash >= 0 && slash < trimmed.length() - 1) return trimmed.substring(slash + 1);
        return "Custom Radio";
    }

    /** Whether text looks like a stream address the speaker can open. */
    static boolean isStreamUrl(String text) {
        if (TextUtils.isEmpty(text)) return false;
        String t = text.trim().toLowerCase();
        return (t.startsWith("http://") || t.startsWith("https://") || t.startsWith("rtsp://")
                || t.startsWith("mms://")) && t.length() > t.indexOf("://") + 3;
    }

    /** Plays url on the speaker as a one-item radio queue. False for an address that is none. */
    static boolean play(String url, String name) {
        if (!isStreamUrl(url)) return false;
        String title = titleFor(url, name);
        SourceItemBase source = new SourceItemBase();
        source.Name = title;
        source.Source = "CustomRadio";
        source.SearchUrl = "";
        source.isRadio = true;
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.album = title;
        // The trimmed address is queued, which is the same form isStreamUrl checked.
        album.playUri = url.trim();
        album.sourceType = "CustomRadio";
        List<AlbumInfo> list = new ArrayList<>();
        list.add(album);
        PlayQueueHelper.playQueueWindow(source, list, 0);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without inflating it or binding listeners again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tunein_custom_url, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void initView() {
        titleText = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        urlEdit = cview.findViewById(R.id.vedit_url);
        nameEdit = cview.findViewById(R.id.vedit_name);
        playButton = cview.findViewById(R.id.vbtn_play);
        titleText.setText(SkinUtils.getString("tunein_Custom_URL"));
        urlEdit.setHint("http://");
        nameEdit.setHint(SkinUtils.getString("tunein_Name"));
        playButton.setText(SkinUtils.getString("tunein_Play"));
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v -> FragmentUtils.popTop(getActivity()));
        playButton.setOnClickListener(v -> {
            // A false result means nothing was queued, so only the toast appears.
            if (!play(urlEdit.getText().toString(), nameEdit.getText().toString())) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tunein_Invalid_URL"));
            }
        });
    }

    @Override
    public void initUtils() {
        initPageView(cview);
        titleText.setTextColor(ThemeColors.sectionColor);
        urlEdit.setTextColor(ThemeColors.sectionColor);
        nameEdit.setTextColor(ThemeColors.sectionColor);
    }
}
