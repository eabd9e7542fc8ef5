/*
 * Binds one TidalPlayItem of a list to a genre tile with a title and a cover image loaded through
 * ImageLoader. Tapping the tile opens a FragTidalIndex page for that item on top of the owning
 * fragment. The tile size is computed from the screen width on every bind, not taken from the
 * layout. The fragment is used only by the click handler.
 */
package com.l.x.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.zentalia.lpmstidalui.page.FragTidalIndex;

public class TidalGenreHolder extends BaseViewHolder {
    private ImageView idCover;
    private ImageView idBg;
    private TextView idTitle;
    private ImageLoadConfig imageConfig;
    private Fragment fragment;
    private View root;

    public TidalGenreHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.idCover = itemView.findViewById(R.id.id_genre_cover);
        this.idBg = itemView.findViewById(R.id.id_genre_bg);
        this.idTitle = itemView.findViewById(R.id.id_genre_title);
        this.root = itemView;

        // Built once per holder and reused on every bind. The genre placeholder is shown both
        // while loading and on failure.
        this.imageConfig = ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true).setPlaceHolderResId(R.drawable.x_default_genre).setErrorResId(R.drawable.x_default_genre).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList list, int position) {
        // Only the list is null-checked. The position and the item are used as given, so the
        // caller must pass a valid index holding a TidalPlayItem.
        if (list != null && list.getList() != null) {
            TidalPlayItem item = (TidalPlayItem) list.getList().get(position);
            Context context = AppContext.context;
            DisplayMetrics info = AppContext.resources.getDisplayMetrics();
            // Tiles are half the screen wide and square by default. Items whose path contains
            // "genres" are a third of the screen tall, so a 1080-pixel-wide screen gives 540 by
            // 360 instead of 540 by 540.
            int width = info.widthPixels / 2;
            int height = width;
            if (!TextUtils.isEmpty(item.getPath()) && item.getPath().contains("genres")) {
                height = info.widthPixels / 3;
            }

            // One params object sizes both the cover and the background, so the two always match.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            this.idCover.setLayoutParams(params);
            this.idBg.setLayoutParams(params);
            this.idTitle.setText(item.getTrackName());
            ImageLoader.loadImage(context, this.idCover, item.getTrackImage(), this.imageConfig, null);
            // The listener is replaced on each bind, so a recycled view opens the item it
            // currently shows.
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard is hidden through the fragment's activity before the new page
                    // is added.
                    KeyboardUtils2.hideKeyboard(TidalGenreHolder.this.fragment.getActivity());
                    FragTidalIndex mRootFrag = new FragTidalIndex();
                    mRootFrag.setPlayItem(item);
                    FragmentHelper.addFragment(TidalGenreHolder.this.fragment, mRootFrag, true);
                }
            });
        }

    }
}
