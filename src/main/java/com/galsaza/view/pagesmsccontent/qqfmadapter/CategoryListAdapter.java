/*
 * Binds categories to single-line rows that show each category's name in the section color,
 * recycling rows through a holder kept as the view's tag. It uses the item_qqfm_categorylist
 * layout, reads only its vtitle text view, and casts each element to
 * CategoryListResult.CategoryListBean, so setCategories needs a list of those beans.
 */
package com.galsaza.view.pagesmsccontent.qqfmadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseListAdapter {

    Context context;
    /**
     * setCategories replaces this with the caller's list reference; a null list makes getCount
     * return 0.
     */
    List<? extends QQFMBaseItem> categories = new ArrayList<>();

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<? extends QQFMBaseItem> categories) {
        this.categories = categories;
    }


    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryViewHolder holder = null;
        View itemView = null;

        // Inflation and the label lookup happen only for a new row; a recycled view returns its
        // holder through its tag.
        if (view == null) {
            holder = new CategoryViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            itemView = mInflater.inflate(R.layout.item_qqfm_categorylist, null);
            holder.label = itemView.findViewById(R.id.vtitle);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (CategoryViewHolder) itemView.getTag();
        }
        // Null entries skip binding, so a recycled row keeps the label it showed before.
        CategoryListResult.CategoryListBean category = (CategoryListResult.CategoryListBean) this.categories.get(i);
        if (category != null) {
            holder.label.setText(category.getCategory_name());
            holder.label.setTextColor(ThemeColors.sectionColor);
        }

        return itemView;
    }

    static class CategoryViewHolder {
        TextView label = null;
    }
}
