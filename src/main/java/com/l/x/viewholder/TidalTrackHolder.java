/*
 * Binds one TidalPlayItem to a card showing the name, a secondary info line, the release year, an
 * explicit marker and a cover. The cover's size, placeholder and load config depend on the item
 * type. Type 1 is either a non-mix (shorter cover, track count plus duration) or a mix (square
 * cover, artist). Type 2 shows the artist and greys the name when streaming is not allowed. Type 3
 * uses the album placeholder and round config and hides the info line. Each bind first resets the
 * name colour and info visibility, because holders are recycled and earlier binds may have changed
 * them. A tap opens FragTidalDetail, except for a type 2 item that cannot be streamed, which only
 * shows a hint.
 */
package com.l.x.viewholder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.vifa.home.R;
import com.l.x.tidal.TidalPageHelper;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;

public class TidalTrackHolder extends BaseViewHolder {
    private LinearLayout llRoot;
    private ImageView idCover;
    private TextView idTrackName;
    private TextView idTrackInfo;
    private TextView idYear;
    private TextView idAddChange;
    private TextView idPrivate;
    private Fragment fragment;

    public TidalTrackHolder(Fragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.llRoot = itemView.findViewById(R.id.ll_root);
        this.idCover = itemView.findViewById(R.id.id_track_cover);
        this.idTrackName = itemView.findViewById(R.id.id_tv_track_name);
        this.idTrackInfo = itemView.findViewById(R.id.id_tv_help);
        this.idYear = itemView.findViewById(R.id.id_tv_track_year);
        this.idAddChange = itemView.findViewById(R.id.id_add_change);
        this.idPrivate = itemView.findViewById(R.id.id_tv_private);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList list, int position) {
        if (list != null && list.getList() != null) {
            TidalPlayItem item = (TidalPlayItem) list.getList().get(position);
            TidalHeader header = (TidalHeader) list.getHeader();
            this.idTrackName.setText(item.getTrackName());
            // These resets matter because a previous bind may have hidden the info line for a type
            // 3 item or set the unavailable colour.
            this.idTrackInfo.setVisibility(View.VISIBLE);
            this.idTrackName.setTextColor(AppContext.resources.getColor(R.color.x_colorNormalText));
            // res and configRes are defaults. The type branches below may override them before the
            // image load uses them.
            int res = R.drawable.x_default_cover;
            ImageLoadConfig configRes = ImageLoader.defaultConfig;

            DisplayMetrics info = AppContext.resources.getDisplayMetrics();
            // The cover is two fifths of the screen width. Integer division runs first: 1080/5*2 =
            // 432, while 1083 also gives 216*2 = 432.
            int width = info.widthPixels / 5 * 2;
            int height=width;
            if (item.getItemType() == 1) {
                if (!item.isMix()) {
                    res = R.drawable.x_default_playlist;
                    // Non-mix playlists get a cover two thirds as tall, for example 432/3*2 = 288.
                    height=width/3*2;
                    // The info text is the track count, a space, the localized track word, then
                    // the formatted duration, with no separator added here.
                    this.idTrackInfo.setText(item.getNumberOfTracks() + " " + AppContext.getString(R.string.x_track) + TidalPageHelper.formatDuration(item.getTrackDuration()));
                } else {
                    res = R.drawable.x_default_mydevice;
                    height=width;
                    this.idTrackInfo.setText(item.getTrackArtist());
                }
            } else if (item.getItemType() == 2) {
                height=width;
                if (!item.isAllowStreaming()) {
                    this.idTrackName.setTextColor(AppContext.resources.getColor(R.color.x_colorTrackUnavailable));
                }

                this.idTrackInfo.setText(item.getTrackArtist());
            } else {
                height=width;
                if (item.getItemType() == 3) {
                    res = R.drawable.x_default_album;
                    configRes = ImageLoader.roundConfig;
                    this.idTrackInfo.setVisibility(View.GONE);
                }
            }

            String yearVal = item.getReleaseYear();
            // Visibility is set in both cases, so a recycled card never shows a year left over
            // from another item.
            if (TextUtils.isEmpty(yearVal)) {
                this.idYear.setVisibility(View.GONE);
            } else {
                this.idYear.setVisibility(View.VISIBLE);
                this.idYear.setText(yearVal);
            }

            // A null right drawable clears an explicit marker left by a previous bind.
            Drawable upDrawable = item.isExplicit() ? ContextCompat.getDrawable(AppContext.context, R.drawable.x_ic_explicit_source) : null;
            this.idTrackName.setCompoundDrawablesWithIntrinsicBounds( null, null, upDrawable, null);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            this.idCover.setLayoutParams(params);

            // A new config is built on every bind because both the base config and the placeholder
            // depend on the item type.
            ImageLoader.loadImage(AppContext.context,
                    this.idCover,
                    item.getTrackImage(),
                    ImageLoadConfig.parseBuilder(configRes).setSkipMemoryCache(false).setCrossFade(true).setPlaceHolderResId(res).setErrorResId(res).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build(),
                    null);

            this.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtils2.hideKeyboard(TidalTrackHolder.this.fragment.getActivity());
                    // The streaming check uses the item captured for this bind. Blocked items get
                    // only a hint and no page.
                    if (item.getItemType() == 2 && !item.isAllowStreaming()) {
                        CryptoUtils.showHint(AppContext.context,
                                AppContext.getString(R.string.x_al_play_intercept_hint));
                    } else {
                        FragTidalDetail mRootFrag = new FragTidalDetail();
                        mRootFrag.setPlayItem(item);
                        FragmentHelper.addFragment(TidalTrackHolder.this.fragment, mRootFrag, true);
                    }
                }
            });
        }

    }
}
