/*
 * Wraps another RecyclerView adapter and, when activity banners are available, prepends one
 * carousel row at position 0, delegating every other row to the wrapped adapter with positions
 * shifted by one. Banners come from ActivityHelper.fetchActivities, started in the constructor and
 * on refresh; success stores the list, failure stores an empty list. The instance registers itself
 * on the default EventBus so that a close tap in the carousel, posted as ActivityDismissEvent,
 * clears the banners on the main thread and removes the row.
 */
package com.galsaza.view.activity.banner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.vifa.home.R;
import com.galsaza.adapter.PresetBrowseAdapter;
import com.galsaza.view.activity.ActivityHelper;
import com.galsaza.view.activity.model.ActivityBanner;
import com.galsaza.view.pagesmsccontent.menu_settings.ContentSettingAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerHeaderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActivityBanner> banners;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Either 0 or 1: the extra row the banner adds, used both in the item count and as the offset
     * into the wrapped adapter.
     */
    private int bannerShown;

    public BannerHeaderAdapter(Context context, RecyclerView.Adapter wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        EventBus.getDefault().register(this);
        loadBanners();
    }

    public static BannerHeaderAdapter create(Context context, PresetBrowseAdapter adapter) {
        return new BannerHeaderAdapter(context, adapter);
    }

    public static BannerHeaderAdapter createForSettings(Context context, ContentSettingAdapter adapter) {
        return new BannerHeaderAdapter(context, adapter);
    }

    private boolean isBannerPosition(int position) {
        return position == 0 && bannerShown == 1;
    }

    private void loadBanners() {
        ActivityHelper.fetchActivities(new HttpCallback<List<ActivityBanner>>() {
            @Override
            public void onSuccess(List<ActivityBanner> data) {
                setBanners(data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                setBanners(Collections.emptyList());
            }
        });
    }

    private void setBanners(List<ActivityBanner> banners) {
        // Reference comparison only: a new list with equal contents still notifies, while a
        // repeated null or the shared Collections.emptyList instance skips a redundant refresh.
        if (this.banners == banners)
            return;
        this.banners = banners;
        this.bannerShown = ObjectUtils.isEmptyObject(banners)?0:1;
        notifyDataSetChanged();
    }

    public void refresh() {
        loadBanners();
        // Notifies at once with the current state; setBanners notifies again if the fetch
        // delivers.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + bannerShown;
    }

    /**
     * Example: with a banner and 3 wrapped items the count is 4, position 0 is type 4 and position
     * 2 maps to wrapped position 1. The wrapped adapter must not use view type 4 itself, since
     * onCreateViewHolder always builds a carousel for it.
     */
    @Override
    public int getItemViewType(int position) {
        // 只要有就是第一项
        return isBannerPosition(position) ? 4 : wrappedAdapter.getItemViewType(position - bannerShown);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isBannerPosition(position) && holder instanceof BannerItemViewHolder) {
            BannerItemViewHolder viewHolder = (BannerItemViewHolder) holder;
            // A new ActivityBannerAdapter is created on every bind, and the carousel advances
            // every 5000 ms.
            viewHolder.banner.setAdapter(ActivityBannerAdapter.create(banners))
                    .setIndicator(new CircleIndicator(context))
                    .setIndicatorWidth(BannerUtils.dp2px(4), BannerUtils.dp2px(6))
                    .setIndicatorSelectedColorRes(R.color.white)
                    .setLoopTime(5000);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - bannerShown);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissEvent(ActivityBannerAdapter.ActivityDismissEvent event) {
        // Null makes bannerShown 0, so the row disappears until a later fetch stores banners
        // again.
        setBanners(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 4)
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        Banner banner = new Banner(context);
        return new BannerItemViewHolder(banner);
    }

    public class BannerItemViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        public BannerItemViewHolder(Banner itemView) {
            super(itemView);
            this.banner = itemView;
        }
    }
}
