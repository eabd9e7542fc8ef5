/*
 * Bottom list dialog whose items come from a caller-supplied BaseQuickAdapter, with a header line
 * above and a cancel line below, each optionally drawn with a divider. A generic Builder holds the
 * background and two Section objects of DialogStyles text and divider settings; build() or show()
 * passes the builder to the private constructor. onInitView then applies those styles through
 * DialogStyles, sets the background and attaches the adapter to the RecyclerView through
 * WidgetFactory. The cancel line only dismisses the dialog.
 */
package com.zentalia.wiimu.common.widget.dialog.extend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.ColorIds;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.databinding.CommonDialogBottomListBinding;
import com.zentalia.wiimu.common.utils.ResourceUtils;
import com.zentalia.wiimu.common.utils.WidgetFactory;
import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.zentalia.wiimu.common.widget.dialog.extend.style.DialogStyles;

public class BottomListDialog extends XDialog<CommonDialogBottomListBinding> {

    private final Builder builder;

    /**
     * Tapping the cancel line only closes the dialog; no callback reaches the caller.
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    public static <T> Builder<T> builder(Context context) {
        return new Builder<>(context);
    }

    /**
     * Takes a raw Builder, so the adapter's item type is not checked here.
     */
    private BottomListDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    public void onInitListener(CommonDialogBottomListBinding viewBinding) {
        super.onInitListener(viewBinding);
        viewBinding.cancel.setOnClickListener(this::onCancelClick);
    }

    /**
     * Header and cancel each get their text style, then their divider style; the adapter is null
     * if setAdapter was never called, and is handed to WidgetFactory as it is.
     */
    @Override
    public void onInitView(CommonDialogBottomListBinding viewBinding) {
        super.onInitView(viewBinding);
        DialogStyles.applyText(viewBinding.title, builder.header.text);
        DialogStyles.applyDivider(viewBinding.titleDivider, builder.header.divider);
        DialogStyles.applyText(viewBinding.cancel, builder.cancel.text);
        DialogStyles.applyDivider(viewBinding.cancelDivider, builder.cancel.divider);
        viewBinding.contentContainer.setBackground(builder.background);
        WidgetFactory.createAdapterHelper(viewBinding.rv, builder.adapter);
    }

    public static class Builder<T> {

        private final Context context;

        /**
         * Applied to contentContainer in onInitView.
         */
        private Drawable background;

        /**
         * Package-visible so the dialog reads them directly in onInitView.
         */
        Section header;
        Section cancel;

        private BaseQuickAdapter<T, BaseViewHolder> adapter;

        /**
         * Defaults: a drawable for ColorIds.defaultBackground, header text "Header" centred with
         * no divider, cancel text "Cancel" centred with a divider, both dividers sized 16 by
         * Section.
         */
        public Builder(Context context) {
            this.context = context;
            this.background = ResourceUtils.getColorPrimaryDrawable(ColorIds.defaultBackground);
            this.header = new Section("Header", Gravity.CENTER, false);
            this.cancel = new Section("Cancel", Gravity.CENTER, true);
        }

        /**
         * Creates the dialog without showing it; show() below creates and shows it.
         */
        public BottomListDialog build() {
            return new BottomListDialog(this);
        }

        public Builder setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setBackgroundRes(int resourceId) {
            this.background = ResourceUtils.getColorPrimaryDrawable(resourceId);
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        /**
         * Each cancel divider setter other than setCancelDividerVisible first turns the divider
         * on, so setting a height, colour or size also makes it drawn.
         */
        public Builder setCancelDividerHeight(float cancelDividerHeight) {
            this.setCancelDividerVisible(true);
            this.cancel.divider.height = cancelDividerHeight;
            return this;
        }

        public Builder setCancelDividerColor(@ColorInt int cancelDividerColor) {
            this.setCancelDividerVisible(true);
            this.cancel.divider.color = cancelDividerColor;
            return this;
        }

        /**
         * Resolves the colour resource with the application from CommonUtils rather than with the
         * builder's context.
         */
        public Builder setCancelDividerColorRes(@ColorRes int colorRes) {
            return setCancelDividerColor(ContextCompat.getColor(CommonUtils.getApplication(), colorRes));
        }

        /**
         * The size goes to DividerStyle.setSize, the same call Section makes with 16 for its
         * default.
         */
        public Builder setCancelDividerSize(int cancelDividerSizeDp) {
            this.setCancelDividerVisible(true);
            this.cancel.divider.setSize(cancelDividerSizeDp);
            return this;
        }

        public Builder setCancelDividerVisible(boolean cancelDividerVisible) {
            this.cancel.divider.visible = cancelDividerVisible;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancel.text.content = cancelText;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancel.text.textColor = cancelTextColor;
            return this;
        }

        /**
         * Text sizes are stored as given; how they are applied is left to DialogStyles.applyText.
         */
        public Builder setCancelTextSize(int tts) {
            this.cancel.text.textSize = tts;
            return this;
        }

        public Builder setHeaderText(String headerText) {
            this.header.text.content = headerText;
            return this;
        }

        public Builder setHeaderTextColor(int headerTextColor) {
            this.header.text.textColor = headerTextColor;
            return this;
        }

        /**
         * Header divider setters mirror the cancel ones: each except setHeaderDividerVisible also
         * makes the divider visible, which matters because the header divider starts hidden.
         */
        public Builder setHeaderDividerHeight(float headerDividerHeight) {
            this.setHeaderDividerVisible(true);
            this.header.divider.height = headerDividerHeight;
            return this;
        }

        public Builder setHeaderDividerColor(@ColorInt int headerDividerColor) {
            this.setHeaderDividerVisible(true);
            this.header.divider.color = headerDividerColor;
            return this;
        }

        public Builder setHeaderDividerColorRes(@ColorRes int colorRes) {
            return setHeaderDividerColor(ContextCompat.getColor(CommonUtils.getApplication(), colorRes));
        }

        public Builder setHeaderDividerSize(int headerDividerSize) {
            this.setHeaderDividerVisible(true);
            this.header.divider.setSize(headerDividerSize);
            return this;
        }

        public Builder setHeaderDividerVisible(boolean headerDividerVisible) {
            this.header.divider.visible = headerDividerVisible;
            return this;
        }

        /**
         * Takes android.view.Gravity flags; the default set by Section is Gravity.CENTER.
         */
        public Builder setHeaderGravity(int headerTextGravity) {
            this.header.text.gravity = headerTextGravity;
            return this;
        }

        public Builder setHeaderTextSize(int hts) {
            this.header.text.textSize = hts;
            return this;
        }

        public BottomListDialog show() {
            BottomListDialog ad = new BottomListDialog(this);
            ad.show();
            return ad;
        }

        /**
         * One dialog line: its text style plus the divider drawn with it; the constructor fills in
         * the content, gravity and divider visibility and sets the divider size to 16.
         */
        static class Section {
            public DialogStyles.DividerStyle divider;
            public DialogStyles.TextStyle text;

            public Section(String title, int position, boolean showDivider) {
                this.text = new DialogStyles.TextStyle();
                this.divider = new DialogStyles.DividerStyle();
                this.text.content = title;
                this.text.gravity = position;
                this.divider.visible = showDivider;
                this.divider.setSize(16);
            }
        }
    }

}
