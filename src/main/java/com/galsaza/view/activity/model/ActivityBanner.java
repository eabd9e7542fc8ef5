/*
 * Turns a promotion response into at most one banner model for display. fromResponse hands the
 * response to BannerParser, whose parse looks only at the first result. If that result is flagged
 * for the app, parse builds one ActivityBanner from it: it copies the goods name, picks the item
 * and background drawables, falls back to a default store link, formats the date and time ranges
 * through ActivityRange, and fills the price texts from the first goods detail. The banner itself
 * only holds values, and only the parser fills them, through its setters.
 */
package com.galsaza.view.activity.model;

import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.RegionUtil;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActivityBanner {
    private String goodsName;
    private int itemImage;
    private int bannerImage;
    private String originalPrice;
    private String priceResult;
    private String dateExpression;
    private String timeExpression;
    private String storeUrl;
    private String discountLabel;

    /**
     * Returns an empty list for a null response, an empty result list or a hidden first result,
     * and a one-element list otherwise.
     */
    public static List<ActivityBanner> fromResponse(ActivityResponse response) {
        return new BannerParser(response).parse();
    }

    public int getBannerImage() {
        return bannerImage;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setBannerImage(int bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setDateExpression(String dateExpression) {
        this.dateExpression = dateExpression;
    }

    public void setPriceResult(String priceResult) {
        this.priceResult = priceResult;
    }

    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    public void setItemImage(int itemImage) {
        this.itemImage = itemImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public void setTimeExpression(String timeExpression) {
        this.timeExpression = timeExpression;
    }

    public static class BannerParser {
        /**
         * Read when parse runs, not when the parser is built, so parse copes with a null response.
         */
        private ActivityResponse response;

        public BannerParser(ActivityResponse response) {
            this.response = response;
        }

        /**
         * Fields that depend on the goods details stay null when that list is empty, so code that
         * reads a banner must allow for missing prices.
         */
        private ActivityBanner buildBanner(ActivityResponse.ResultBean bean) {
            ActivityBanner banner = new ActivityBanner();
            banner.setGoodsName(bean.getGoodsName());
            banner.setItemImage(itemImageRes(bean));
            banner.setBannerImage(bannerImageRes());
            // A missing or empty store URL in the response is replaced by a fixed default link.
            banner.setStoreUrl(StringUtils2.defaultIfEmpty(response.getStoreUrl(), "https://www.store.example/shop"));
            // The event ranges are passed as received, so ActivityRange needs them to be non-null
            // "start~end" strings.
            banner.setDateExpression(ActivityRange.toDateExpression(bean.getEventDateRange()));
            banner.setTimeExpression(ActivityRange.toTimeExpression(bean.getEventTimeRange()));
            // 价格
            if (!ObjectUtils.isEmptyObject(bean.getGoodsDetailsList())) {
                ActivityResponse.ResultBean.GoodsDetailsListBean details = bean.getGoodsDetailsList().get(0);
                // The price is cast to int, so cents are cut off: currency "$" with price 199.99
                // gives "$199".
                banner.setOriginalPrice(details.getGoodsDetailsCurrency() + ((int) details.getGoodsDetailsPrice()));
                // The event price text is joined to the currency as received, without any
                // rounding.
                banner.setPriceResult(details.getGoodsDetailsCurrency() + details.getEventPriceResult());
                // The event price is cut to an int and shown as a percentage: 15.9 gives "15% "
                // followed by the discount type text.
                banner.setDiscountLabel(((int) details.getEventPrice()) + "% " + bean.getDiscountType());
            }
            return banner;
        }

        private int bannerImageRes() {
            // Uses the Japan background only when RegionUtil reports Japan, and the general
            // background everywhere else.
            return RegionUtil.isJapan() ? R.drawable.bg_activity_banner_jp : R.drawable.bg_activity_banner;
        }

        private int itemImageRes(ActivityResponse.ResultBean bean) {
            // One exact goods name gets its own item drawable, and every other name falls back to
            // the second one. equals is called on the literal, so a null name cannot throw here.
            return "WiiM Pro".equals(bean.getGoodsName()) ? R.drawable.ic_activity_banner_item_wiim_pro : R.drawable.ic_activity_banner_item_wiim_mini;
        }

        public List<ActivityBanner> parse() {
            if (response == null || ObjectUtils.isEmptyObject(response.getResult())) {
                return Collections.emptyList();
            }
            // Only the first result counts, and any later entries are ignored.
            ActivityResponse.ResultBean result = response.getResult().get(0);
            // appShow must be exactly 1 for a banner to appear. Arrays.asList returns a fixed-size
            // list, so callers cannot add to it.
            if (result.getAppShow() == 1) {
                return Arrays.asList(buildBanner(result));
            }
            return Collections.emptyList();
        }
    }
}
