/*
 * Binds ActivityBanner items into the carousel library's pages: each page shows the banner's
 * background image, a shop button that opens the item's store URL through LinkOpener, and a close
 * button. Close taps go through one replaceable OnClickListener; the create factory installs one
 * that posts an ActivityDismissEvent on the default EventBus, which BannerHeaderAdapter receives
 * to hide its banner row.
 */
package com.galsaza.view.activity.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.widget.link.LinkOpener;
import com.galsaza.databinding.ItemActivityBannerBinding;
import com.galsaza.view.activity.model.ActivityBanner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityBannerAdapter extends BannerAdapter<ActivityBanner, ActivityBannerAdapter.ActivityBannerViewHolder> {
    /**
     * 关闭banner监听器
     */
    private View.OnClickListener clickListener;

    /**
     * Empty marker event; subscribers react to its type alone.
     */
    public static class ActivityDismissEvent {

    }

    class ActivityBannerViewHolder extends RecyclerView.ViewHolder {
        ItemActivityBannerBinding binding;
        public ActivityBannerViewHolder(ItemActivityBannerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public ActivityBannerAdapter(List<ActivityBanner> datas) {
        super(datas);
    }
    /**
     * config
     * @param holder 持有的控件
     * @param item 解析了的Banner数据
     */
    private void bindBanner(ActivityBannerViewHolder holder, ActivityBanner item) {
        holder.binding.rootContainer.setBackgroundResource(item.getBannerImage());
        // The view's context is cast to Activity, so the carousel must live in a view built with
        // an Activity context; the item is captured per bind, so recycled holders open the current
        // item's URL.
        holder.binding.ivShopLink.setOnClickListener(view->LinkOpener.open((Activity) view.getContext(), item.getStoreUrl(), BannerDefaultListener.INSTANCE));
        // Routed through dispatchClose so a listener set after binding is still used and a missing
        // one makes the tap a no-op.
        holder.binding.ivClose.setOnClickListener(this::dispatchClose);
    }

    /**
     * 根据自有的配置创建本适配器
     *
     * @param datas 数据源
     * @return 配置过的banner适配器
     */
    public static ActivityBannerAdapter create(List<ActivityBanner> datas) {
        return new ActivityBannerAdapter(datas)
                .setOnCloseListener(view-> EventBus.getDefault().post(new ActivityDismissEvent()));
    }

    private void dispatchClose(View view) {
        if (clickListener!=null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onBindView(ActivityBannerViewHolder holder, ActivityBanner data, int position, int size) {
        bindBanner(holder, data);
    }

    @Override
    public ActivityBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the root itself.
        return new ActivityBannerViewHolder(ItemActivityBannerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public ActivityBannerAdapter setOnCloseListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
