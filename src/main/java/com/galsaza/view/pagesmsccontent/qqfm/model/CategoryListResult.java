/*
 * Turns a QQ FM category-list JSON answer into a CategoryListResult whose category_list holds one
 * CategoryListBean for each JSON object, with an id and name that are empty strings when missing.
 */
package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ FM's answer to a category list: {"ret":0,"category_list":[{"category_id","category_name"}]}.
 */
public class CategoryListResult {
    public int ret;
    public List<CategoryListBean> category_list = new ArrayList<>();

    public static class CategoryListBean extends QQFMBaseItem {
        private String category_id = "";
        private String category_name = "";

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }
    }

    public static CategoryListResult parse(JSONObject o) {
        CategoryListResult result = new CategoryListResult();
        result.ret = o.optInt("ret", 0);
        JSONArray list = o.optJSONArray("category_list");
        // Checking list in the loop condition makes a missing category_list give an empty list
        // instead of throwing.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            // Non-object entries are dropped, so positions need not match the JSON array.
            if (c == null) continue;
            CategoryListBean bean = new CategoryListBean();
            bean.category_id = c.optString("category_id", "");
            bean.category_name = c.optString("category_name", "");
            result.category_list.add(bean);
        }
        return result;
    }
}
