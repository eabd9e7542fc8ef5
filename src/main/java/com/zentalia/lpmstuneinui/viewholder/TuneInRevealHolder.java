/*
 * Binds a whole section, a header row above a nested list of the same group's items. The header
 * shows the title and, unless hidden, a more arrow and link that open FragTuneInIndex with the
 * header's title and container URL. A "Locked" layout adds a lock icon that opens FragTuneInWeb.
 * The nested RecyclerView gets a new TuneInAdapter built from TuneInViewHolderFactory on each
 * bind. It scrolls horizontally for "Gallery" and vertically otherwise.
 */
package com.zentalia.lpmstuneinui.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.base.manager.ContextManager;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstuneinui.TuneInDrawables;
import com.zentalia.lpmstuneinui.TuneInIds;
import com.zentalia.lpmstuneinui.adapter.TuneInAdapter;
import com.zentalia.lpmstuneinui.factory.TuneInViewHolderFactory;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.page.FragTuneInWeb;

import java.util.ArrayList;
import java.util.List;

public class TuneInRevealHolder extends BaseViewHolder {
    private RelativeLayout headLay;

    private TextView headText;

    private TextView headMoreText;

    private ImageView lockImg;

    private RecyclerView recyclerView;

    private Fragment fragment;


    public TuneInRevealHolder(Fragment fragment, View rootView) {
        super(rootView);
        Log.i("RevealViewHolder", "create");
        this.fragment=fragment;

        headLay = rootView.findViewById(TuneInIds.revealHeadLay);
        headText = rootView.findViewById(TuneInIds.revealHeadText);
        headMoreText = rootView.findViewById(TuneInIds.revealHeadMoreText);
        lockImg = rootView.findViewById(TuneInIds.revealLockImg);
        recyclerView = rootView.findViewById(TuneInIds.revealRecyclerView);
    }

    @Override
    public void bindData(LPPlayMusicList groupList, int childPosition) {
        // A null group leaves the section as it was last bound.
        if (groupList==null)
            return;
        // The header is used without a null check, so a group passed here must carry one.
        TuneInHeader tuneInHeader= (TuneInHeader) groupList.getHeader();
        headText.setText(tuneInHeader.getHeadTitle());
        // When more is hidden, the link, the arrow and the header tap are all cleared. Clearing
        // the listener matters because a reused holder may have set one on an earlier bind.
        if (tuneInHeader.isHideMore()) {
            headMoreText.setVisibility(View.GONE);
            headText.setCompoundDrawables(null, null, null, null);
            headLay.setOnClickListener(null);
        } else {
            // Gallery sections and headers with hideFooterMore lose only the more text. The arrow
            // and the header tap below still open the index page.
            if ("Gallery".equalsIgnoreCase(tuneInHeader.getLayout())
                    || tuneInHeader.isHideFooterMore()) {
                headMoreText.setVisibility(View.GONE);
            } else {
                headMoreText.setVisibility(View.VISIBLE);
                headMoreText.setText(tuneInHeader.getContainerNavigationTitle());
                headMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragTuneInIndex tuneInIndex=new FragTuneInIndex();
                        tuneInIndex.setTitleAndId(tuneInHeader.getHeadTitle(),tuneInHeader.getContainerNavigationUrl());
                        FragmentHelper.addFragment(fragment,tuneInIndex,true);
                    }
                });

            }
            Drawable arrow = ContextCompat.getDrawable(AppContext.context, TuneInDrawables.moreArrow);
            // The drawable goes through withBounds because setCompoundDrawables draws with
            // whatever bounds the drawable already has. It does not measure the drawable itself.
            headText.setCompoundDrawables(null, null, KeyboardUtils.withBounds(arrow), null);
            headLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTuneInIndex tuneInIndex=new FragTuneInIndex();
                    tuneInIndex.setTitleAndId(tuneInHeader.getHeadTitle(),tuneInHeader.getContainerNavigationUrl());
                    FragmentHelper.addFragment(fragment,tuneInIndex,true);
                }
            });

        }
        // The lock icon and its listener are reset before the layout is checked, so only a
        // "Locked" layout shows them on this bind.
        int orientation = RecyclerView.VERTICAL;
        lockImg.setVisibility(View.GONE);
        lockImg.setOnClickListener(null);
        if ("Gallery".equalsIgnoreCase(tuneInHeader.getLayout())) {
            orientation = RecyclerView.HORIZONTAL;
        }else if ("Locked".equalsIgnoreCase(tuneInHeader.getLayout())) {
            lockImg.setVisibility(View.VISIBLE);
            lockImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragTuneInWeb fragTuneInWeb=new FragTuneInWeb();
                    FragmentHelper.addFragment(fragment,fragTuneInWeb,true);
                }
            });
        }
        // The header row is hidden only when all three hold: no lock shown, more hidden, and an
        // empty title. For example, an empty title with more hidden stays visible in a "Locked"
        // section because of the lock.
        if(lockImg.getVisibility()!=View.VISIBLE&&tuneInHeader.isHideMore()&&TextUtils.isEmpty(headText.getText())){
            headLay.setVisibility(View.GONE);
        }else {
            headLay.setVisibility(View.VISIBLE);
        }

        // A new adapter and layout manager are made on every bind. The group is wrapped in a
        // one-element list, so the inner list renders this same group with holders from the
        // factory.
        TuneInAdapter albumExpandableAdapter = new TuneInAdapter(new TuneInViewHolderFactory(fragment));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ContextManager.getInstance().getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        final List<LPPlayMusicList> data=new ArrayList<>();
        data.add(groupList);
        albumExpandableAdapter.setData(data, false);
        recyclerView.setAdapter(albumExpandableAdapter);
    }
}
