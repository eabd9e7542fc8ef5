/*
 * Binds one TidalPlayItem to a tile showing a title and cover image, and opens a FragTidalDetail
 * page for that item on tap. The cover and its background are resized from the screen width on
 * every bind, to half the width wide and a third of it tall; a 1080-pixel screen gives 540 by 360.
 * The owning fragment is kept only for the click handler, which hides the keyboard through the
 * fragment's activity and adds the detail page on top of it.
 */
package com.l.x.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.vifa.home.R;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;

public class TidalSquareHolder extends BaseViewHolder {
    private ImageView idCover;
    private ImageView idBg;
    private TextView idTitle;
    private ImageLoadConfig imageConfig;
    private Fragment fragment;
    private View root;

    public TidalSquareHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        // Clicks are attached to the view with id id_rl_root_view, not to itemView itself.
        this.root = itemView.findViewById(R.id.id_rl_root_view);
        this.idCover = itemView.findViewById(R.id.id_cover);
        this.idBg = itemView.findViewById(R.id.id_bg);
        this.idTitle = itemView.findViewById(R.id.id_play_name);

        // Built once per holder, with the square placeholder used both while loading and on error.
        this.imageConfig = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true).setPlaceHolderResId(R.drawable.x_default_square).setErrorResId(R.drawable.x_default_square).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList list, int position) {
        // Only the list is null-checked. The position and the item are used as given.
        if (list != null && list.getList() != null) {
            TidalPlayItem item = (TidalPlayItem) list.getList().get(position);
            Context context = AppContext.context;
            DisplayMetrics info = AppContext.resources.getDisplayMetrics();
            // One params object sizes both the cover and the background, so they always match.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.widthPixels / 2, info.widthPixels / 3);
            this.idCover.setLayoutParams(params);
            this.idBg.setLayoutParams(params);
            this.idTitle.setText(item.getTrackName());
            ImageLoader.loadImage(context, this.idCover, item.getTrackImage(), this.imageConfig, null);
            // The listener is set anew on each bind, so the captured item matches the row being
            // shown.
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtils2.hideKeyboard(TidalSquareHolder.this.fragment.getActivity());
                    FragTidalDetail mRootFrag = new FragTidalDetail();
                    mRootFrag.setPlayItem(item);
                    FragmentHelper.addFragment(TidalSquareHolder.this.fragment, mRootFrag, true);
                }
            });
        }

    }
}
