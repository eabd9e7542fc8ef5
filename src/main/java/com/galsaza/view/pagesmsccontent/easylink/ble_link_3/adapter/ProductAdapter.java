/*
 * Feeds a RecyclerView with product choices for the setup flow, one row per ProductInfo. Each row
 * has an icon looked up by name in the current skin and a text label. Tapping a row passes that
 * row's ProductInfo to the OnProductClickListener. setProducts replaces the list without any
 * change notification, so the caller must refresh the view after swapping it.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Starts empty so the adapter can be attached before any products are set; a null list passed
     * in later counts as zero rows.
     */
    private List<ProductInfo> products = new ArrayList<>();
    private OnProductClickListener listener;
    private Context context;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder productViewHolder, int i) {
        ProductInfo product = this.products.get(i);
        // productImage holds the name of a skin drawable, not a resource id.
        Drawable drawable = SkinUtils.getDrawableByName(product.productImage);
        // A missing image or an empty name clears the row, so a recycled row never keeps the
        // previous product's icon or label.
        productViewHolder.iconView.setImageDrawable(drawable);
        productViewHolder.labelView.setText(TextUtils.isEmpty(product.productName) ? "" : product.productName);

        productViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read when the tap happens, so one set after binding still receives
                // the click. With none set, taps do nothing.
                if (listener != null) {
                    listener.onProductClick(product);
                }
            }
        });

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout parameters of the row's root element are not
        // applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_blelink3_product, (ViewGroup) null);
        return new ProductViewHolder(view);
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.products == null ? 0 : this.products.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView iconView;
        private TextView labelView;

        public ProductViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            this.labelView = (TextView) view.findViewById(R.id.tv_label);
        }
    }

    public interface OnProductClickListener {
        void onProductClick(ProductInfo product);
    }
}
