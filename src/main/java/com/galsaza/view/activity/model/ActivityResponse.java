package com.galsaza.view.activity.model;

import java.util.List;

/**
 * The reply of the shop's /goods/event/query: the promotions running in the phone's country
 * (result) and the shop's address (storeUrl).
 */
public class ActivityResponse {

    private String storeUrl;
    private List<ResultBean> result;

    public String getStoreUrl() {
        return storeUrl;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /** One promotion: the product, when it runs, its discount, and whether the app shows it (1). */
    public static class ResultBean {

        private String goodsName;
        private String eventDateRange;
        private String eventTimeRange;
        private String discountType;
        private int appShow;
        private List<GoodsDetailsListBean> goodsDetailsList;

        public String getGoodsName() {
            return goodsName;
        }

        public String getEventDateRange() {
            return eventDateRange;
        }

        public String getEventTimeRange() {
            return eventTimeRange;
        }

        public String getDiscountType() {
            return discountType;
        }

        public int getAppShow() {
            return appShow;
        }

        public List<GoodsDetailsListBean> getGoodsDetailsList() {
            return goodsDetailsList;
        }

        /** The price of the product: its currency, the normal price, the discount and the result. */
        public static class GoodsDetailsListBean {

            private String goodsDetailsCurrency;
            private double goodsDetailsPrice;
            private double eventPrice;
            private String eventPriceResult;

            public String getGoodsDetailsCurrency() {
                return goodsDetailsCurrency;
            }

            public double getGoodsDetailsPrice() {
                return goodsDetailsPrice;
            }

            public double getEventPrice() {
                return eventPrice;
            }

            public String getEventPriceResult() {
                return eventPriceResult;
            }
        }
    }
}
