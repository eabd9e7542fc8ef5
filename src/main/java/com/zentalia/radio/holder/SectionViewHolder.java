/*
 * Binds one section row. It shows the section heading, previews the first tracks in a nested list,
 * and opens a full page for the section when the more button is tapped. The preview is a copied
 * section holding at most four tracks. An Intact-mode adapter renders it, and its rows are track
 * holders made by a new factory with the same fragment.
 */
package com.zentalia.radio.holder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.radio.factory.ViewHolderFactory;
import com.zentalia.radio.list.MusicListAdapter;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SectionViewHolder extends BaseViewHolder {
    private TextView moreButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private Fragment fragment;

    public SectionViewHolder(Fragment fragment, View view) {
        super(view);
        Log.i("RevealViewHolder", "create");
        this.fragment = fragment;
        titleText = (TextView) view.findViewById(ViewIds.sectionTitle);
        moreButton = (TextView) view.findViewById(ViewIds.sectionMore);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.sectionList);
    }

    @Override
    public void bind(final LPPlayMusicList item, int position) {
        // When the item, its header or its track list is missing, or the list is empty, nothing is
        // bound and a recycled view keeps its earlier title, list and click listener.
        if (item != null && item.getHeader() != null && item.getList() != null && !item.getList().isEmpty()) {
            titleText.setText(item.getHeader().getHeadTitle());

            List<LPPlayMusicList> adapterItems = new ArrayList<>();

            // A new section with the same account and header but its own track list, so trimming
            // the preview leaves the original list whole for the more button.
            LPPlayMusicList sectionItem = new LPPlayMusicList();
            sectionItem.setAccount(item.getAccount());
            sectionItem.setHeader(item.getHeader());
            sectionItem.setList(new ArrayList<>());

            // Caps the preview at four tracks: with 10 tracks, subList(0, 4) copies entries 0 to
            // 3; with 3 tracks, all three are copied.
            if (item.getList().size() > 4) {
                sectionItem.getList().addAll(item.getList().subList(0, 4));
            } else {
                sectionItem.getList().addAll(item.getList());
            }
            adapterItems.add(sectionItem);

            // Intact mode makes the adapter show the entries of its single section as rows, rather
            // than one row per section.
            MusicListAdapter adapter = new MusicListAdapter(
                    new ViewHolderFactory(fragment),
                    "Intact");

            recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.context));
            adapter.setItems(adapterItems);
            recyclerView.setAdapter(adapter);

            // The more button opens the index page with the full, uncapped section, not the
            // four-track preview.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragZentaliaRadioIndex page = new FragZentaliaRadioIndex();
                    page.setPlayList(item);
                    FragmentHelper.addFragment(fragment, page, true);
                }
            });
        }
    }
}
