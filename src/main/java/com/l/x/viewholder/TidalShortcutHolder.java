/*
 * Binds one TidalPlayItem to a shortcut row with a title and an optional local icon, and routes a
 * tap to one of three pages. Items with no icon resource open FragTidalIndex with a clone of the
 * item. Items with an icon open FragTidalMyMusic when marked as my-music, FragTidalAccount when
 * they have no path, and otherwise FragTidalIndex with a clone. Before touching any view, bind
 * checks the position against the list size and requires a non-null fragment.
 */
package com.l.x.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalAccount;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

public class TidalShortcutHolder extends BaseViewHolder {
    private ImageView idIcon;
    private TextView idTitle;
    private View rootView;
    private Fragment fragment;

    public TidalShortcutHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.idIcon = itemView.findViewById(R.id.id_genre_cover);
        this.idTitle = itemView.findViewById(R.id.id_genre_title);
        this.rootView = itemView;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList list, int position) {
        // When any check fails, nothing is updated, so a recycled view keeps what it showed
        // before.
        if (list != null && list.getList() != null && list.getList().size() > position && this.fragment != null) {
            TextView textView = this.idTitle;
            TidalPlayItem item = (TidalPlayItem) list.getList().get(position);
            if (item == null) {
                return;
            } else {
                textView.setText(item.getTrackName());
                // An image resource of 0 means no icon. The icon view is then hidden, and the same
                // test later decides the click route.
                if (item.getImageRes() != 0) {
                    this.idIcon.setVisibility(View.VISIBLE);
                    this.idIcon.setImageResource(item.getImageRes());
                } else {
                    this.idIcon.setVisibility(View.GONE);
                }

                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The icon test is repeated at click time against the item captured for
                        // this bind.
                        if (item.getImageRes() == 0) {
                            FragTidalIndex index = new FragTidalIndex();
                            index.setPlayItem(item.clone());
                            FragmentHelper.addFragment(TidalShortcutHolder.this.fragment, index, true);
                        } else {
                            boolean isMyMusic = item.isMyMusicItem();
                            if (isMyMusic) {
                                FragTidalMyMusic myMusic = new FragTidalMyMusic();
                                myMusic.setPlayItem(item);
                                FragmentHelper.addFragment(TidalShortcutHolder.this.fragment, myMusic, true);
                                // This return keeps the my-music case from also reaching the path
                                // check below.
                                return;
                            }

                            // An icon item with an empty or null path opens the account page,
                            // which is given no item.
                            if (TextUtils.isEmpty(item.getPath())) {
                                FragmentHelper.addFragment(TidalShortcutHolder.this.fragment, new FragTidalAccount(), true);
                            } else {
                                FragTidalIndex index = new FragTidalIndex();
                                index.setPlayItem(item.clone());
                                FragmentHelper.addFragment(TidalShortcutHolder.this.fragment, index, true);
                            }
                        }

                    }
                });
            }
        }

    }
}
