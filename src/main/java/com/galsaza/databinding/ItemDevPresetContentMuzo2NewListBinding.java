/*
 * Binds the list-row layout item_dev_preset_content_muzo2_new_list: a LinearLayout root with nine
 * required children, whose title is a MarqueeTextView rather than a plain TextView. Each inflate
 * overload inflates the layout and passes it to bind. bind finds each child by ID in a fixed order
 * and either builds the binding with every field set or throws, naming the first absent ID. Fields
 * are final and public, so a binding always refers to the one view tree it was built from.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.custom_view.MarqueeTextView;

public final class ItemDevPresetContentMuzo2NewListBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout. It is the same view that bind received, not a child
     * found by ID.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivAlbumCover;
    @NonNull
    public final CheckBox ivChecked;
    @NonNull
    public final ImageView ivPlayBtn;
    @NonNull
    public final ImageView ivSource;
    /**
     * llDelete is also a LinearLayout but is looked up under ll_delete, so it is a descendant
     * distinct from the root unless the root itself carries that ID.
     */
    @NonNull
    public final LinearLayout llDelete;
    @NonNull
    public final RelativeLayout rlContent;
    @NonNull
    public final TextView tvItemDelete;
    @NonNull
    public final TextView tvNum;
    /**
     * The cast in bind requires the view under vpreset_title to be a MarqueeTextView or a subclass
     * of it. A plain TextView there throws ClassCastException rather than the missing-view
     * exception.
     */
    @NonNull
    public final MarqueeTextView vpresetTitle;

    /**
     * Reachable only from bind, so every argument has already passed its null check.
     */
    private ItemDevPresetContentMuzo2NewListBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull CheckBox checkBox, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout2, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextView textView2, @NonNull MarqueeTextView marqueeTextView) {
        this.rootView = linearLayout;
        this.ivAlbumCover = imageView;
        this.ivChecked = checkBox;
        this.ivPlayBtn = imageView2;
        this.ivSource = imageView3;
        this.llDelete = linearLayout2;
        this.rlContent = relativeLayout;
        this.tvItemDelete = textView;
        this.tvNum = textView2;
        this.vpresetTitle = marqueeTextView;
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewListBinding bind(@NonNull View view) {
        // Set on exactly one failing branch, then used once to build the exception message.
        int missingId;
        // Nine lookups, checked outermost first. When iv_play_btn and tv_num are both absent, the
        // error names iv_play_btn because it is reached first. findViewById also matches the root
        // itself if the root carries the requested ID.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_album_cover);
        if (imageView != null) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_checked);
            if (checkBox != null) {
                ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_play_btn);
                if (imageView2 != null) {
                    ImageView imageView3 = (ImageView) view.findViewById(R.id.iv_source);
                    if (imageView3 != null) {
                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
                        if (linearLayout != null) {
                            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
                            if (relativeLayout != null) {
                                TextView textView = (TextView) view.findViewById(R.id.tv_item_delete);
                                if (textView != null) {
                                    TextView textView2 = (TextView) view.findViewById(R.id.tv_num);
                                    if (textView2 != null) {
                                        MarqueeTextView marqueeTextView = (MarqueeTextView) view.findViewById(R.id.vpreset_title);
                                        if (marqueeTextView != null) {
                                            // Only when all nine lookups succeed is the root cast
                                            // to LinearLayout, so a wrong root type shows up as
                                            // ClassCastException at this point.
                                            return new ItemDevPresetContentMuzo2NewListBinding((LinearLayout) view, imageView, checkBox, imageView2, imageView3, linearLayout, relativeLayout, textView, textView2, marqueeTextView);
                                        }
                                        missingId = R.id.vpreset_title;
                                    } else {
                                        missingId = R.id.tv_num;
                                    }
                                } else {
                                    missingId = R.id.tv_item_delete;
                                }
                            } else {
                                missingId = R.id.rl_content;
                            }
                        } else {
                            missingId = R.id.ll_delete;
                        }
                    } else {
                        missingId = R.id.iv_source;
                    }
                } else {
                    missingId = R.id.iv_play_btn;
                }
            } else {
                missingId = R.id.iv_checked;
            }
        } else {
            missingId = R.id.iv_album_cover;
        }
        // Reached only when some lookup returned null. The resulting NullPointerException carries
        // the resource name, such as package:id/ll_delete, rather than the integer.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewListBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and no attachment. The caller adds the returned root to a
        // container, if needed.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewListBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates against viewGroup for layout parameters but never attaches during inflation.
        // The z flag alone decides the addView below.
        View inflate = layoutInflater.inflate(R.layout.item_dev_preset_content_muzo2_new_list, viewGroup, false);
        // z set to true needs a non-null viewGroup, otherwise addView throws a
        // NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
