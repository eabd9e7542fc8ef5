package com.l.x.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.l.x.adapter.TidalCommonAdapter;
import com.l.x.factory.ViewHolderFactory;
import com.l.x.tidal.TidalPageHelper;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalArtistBioWeb;
import com.zentalia.lpmstidalui.page.FragTidalIndex;

import java.util.Collections;

public class RevealViewHolder extends BaseViewHolder {
    private RelativeLayout headerContainer;
    private ImageView artwork;
    private TextView titleView;
    private TextView bioView;
    private TextView galleryLabel;
    private RecyclerView galleryList;
    private TextView releaseInfoView;
    private TextView copyrightView;
    /**
     * Host for every page this holder opens, and passed on to the nested factory.
     */
    private Fragment fragment;

    /**
     * The layout must contain every id looked up here; a missing view stays null and bind would
     * throw when it uses it.
     */
    public RevealViewHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        headerContainer = itemView.findViewById(ResIds.revealHeader);
        artwork = itemView.findViewById(ResIds.revealImage);
        titleView = itemView.findViewById(ResIds.revealTitle);
        bioView = itemView.findViewById(ResIds.revealBio);
        galleryLabel = itemView.findViewById(ResIds.revealLabel);
        galleryList = itemView.findViewById(ResIds.revealList);
        releaseInfoView = itemView.findViewById(ResIds.revealReleaseInfo);
        copyrightView = itemView.findViewById(ResIds.revealCopyright);
    }

    // Turns the [wimpLink ...] markup of the bio into HTML tags.
    private String formatBio(String rawBio) {
        if (TextUtils.isEmpty(rawBio)) {
            return "";
        }
        // The replacements turn [wimpLink artistId="12"]Name[/wimpLink] into <i
        // artistId="12">Name</i>, which Html.fromHtml renders as italic. Note that every "\"]" in
        // the text is changed, not only those inside links.
        String result = rawBio.replace("[wimpLink", "<i").replace("[/wimpLink]", "</i>").replace("\"]", "\">");
        Log.e("RevealViewHolder", "body data = " + result);
        return result;
    }

    /**
     * Builds a new list sharing the source's account, header and index. When there are more than
     * four items, its items are a subList view backed by the source list rather than a copy; a
     * null list is left unset.
     */
    private LPPlayMusicList trimToFourItems(LPPlayMusicList source) {
        LPPlayMusicList trimmed = new LPPlayMusicList();
        if (source != null) {
            trimmed.setAccount(source.getAccount());
            trimmed.setHeader(source.getHeader());
            if (source.getList() != null) {
                if (source.getList().size() > 4) {
                    trimmed.setList(source.getList().subList(0, 4));
                } else {
                    trimmed.setList(source.getList());
                }
            }
            trimmed.setIndex(source.getIndex());
        }
        return trimmed;
    }

    @Override
    public void bind(LPPlayMusicList lpPlayMusicList, int i) {
        boolean isGalleryLayout = false;
        if (lpPlayMusicList == null) {
            return;
        }

        TidalHeader header = (TidalHeader) lpPlayMusicList.getHeader();
        if (header == null) {
            return;
        }

        // An empty headless title hides the whole header, including its click target.
        if (TextUtils.isEmpty(header.getHeadLessTitle())) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
            titleView.setText(header.getHeadLessTitle());
        }

        // Reset on every bind because holders are reused; only the album branch turns these views
        // back on.
        releaseInfoView.setVisibility(View.GONE);
        copyrightView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(header.getArtistBio())) {
            bioView.setVisibility(View.VISIBLE);
            galleryLabel.setVisibility(View.GONE);
            galleryList.setVisibility(View.GONE);
            // Cleared so a reused holder does not keep the index-page click from an earlier list
            // bind.
            headerContainer.setOnClickListener(null);
            bioView.setText(Html.fromHtml(formatBio(header.getArtistBio())));
            bioView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTidalArtistBioWeb bioWeb = new FragTidalArtistBioWeb();
                    // The click reads the bio and title from the header captured at bind time.
                    bioWeb.setBioData(header.getArtistBio(), header.getHeadTitle());
                    FragmentHelper.addFragment(fragment, bioWeb, true);
                }
            });
        } else {
            TidalPlayItem headerItem = header.getFatherPlayItem();
            // Album and type-3 extras apply only when the first item is type 5; later items are
            // not checked.
            if (headerItem != null && lpPlayMusicList.getList() != null
                    && !lpPlayMusicList.getList().isEmpty()
                    && lpPlayMusicList.getList().get(0).getItemType() == 5) {

                // For example, a release date, 12 tracks and 3725 seconds give "<date> 12 <label>
                // (01:02:05)"; with no date and no count the text starts with " (".
                if (headerItem.getItemType() == 2) {
                    StringBuilder infoBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(headerItem.getReleaseDate())) {
                        infoBuilder.append(headerItem.getReleaseDate());
                        infoBuilder.append(" ");
                    }
                    if (headerItem.getNumberOfTracks() > 0) {
                        infoBuilder.append(headerItem.getNumberOfTracks());
                        infoBuilder.append(" ");
                        infoBuilder.append(AppContext.getString(StringKeys.albumTracksLabel));
                    }
                    if (headerItem.getTrackDuration() > 0) {
                        infoBuilder.append(" (");
                        infoBuilder.append(TidalPageHelper.formatDuration(headerItem.getTrackDuration()));
                        infoBuilder.append(")");
                    }
                    if (infoBuilder.length() > 0) {
                        releaseInfoView.setVisibility(View.VISIBLE);
                        releaseInfoView.setText(infoBuilder.toString());
                    }
                    if (!TextUtils.isEmpty(headerItem.getCopyright())) {
                        copyrightView.setVisibility(View.VISIBLE);
                        copyrightView.setText(headerItem.getCopyright());
                    }
                } else if (headerItem.getItemType() == 3) {
                    // Reassigns the local parameter only, so just the nested adapter sees four
                    // items, while the header click still uses the full header.
                    lpPlayMusicList = trimToFourItems(lpPlayMusicList);
                }
            }

            bioView.setVisibility(View.GONE);
            galleryLabel.setVisibility(View.VISIBLE);
            galleryList.setVisibility(View.VISIBLE);
            galleryLabel.setText(AppContext.getString(StringKeys.revealListTitle));

            // Gallery layouts, matched ignoring case, get a two-column grid; every other layout
            // gets a single vertical list.
            if ("Gallery".equalsIgnoreCase(header.getLayoutType()) || "Artists_Gallery".equalsIgnoreCase(header.getLayoutType())) {
                isGalleryLayout = true;
            }

            // A new adapter and layout manager are created on each bind, replacing any from
            // earlier binds.
            TidalCommonAdapter adapter = new TidalCommonAdapter(new ViewHolderFactory(fragment), true);
            if (isGalleryLayout) {
                galleryList.setLayoutManager(new GridLayoutManager(AppContext.context, 2));
            } else {
                galleryList.setLayoutManager(new LinearLayoutManager(AppContext.context));
            }
            // The nested adapter receives this one section, which may be the trimmed copy.
            adapter.setMusicLists(Collections.singletonList(lpPlayMusicList));
            galleryList.setAdapter(adapter);

            // Opens the index page for the header's parent item, read when the click happens.
            headerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTidalIndex index = new FragTidalIndex();
                    index.setPlayItem(header.getFatherPlayItem());
                    FragmentHelper.addFragment(fragment, index, true);
                }
            });
        }
    }
}
