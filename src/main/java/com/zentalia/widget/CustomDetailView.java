/*
 * Collapsing detail header built on a coordinator layout: it inflates a fixed layout, looks up its
 * parts and exposes setters for title, subtitles, detail text, covers and menu icons. Scrolling
 * the app bar drives the header: the cover container fades with the offset, subtitle and detail
 * rows show only while fully expanded, and the four menu icons hide on full collapse and come back
 * according to stored visibility flags. Loading a cover url also fetches it as a bitmap and runs
 * palette extraction through ColorPaletteTask and ColorPaletteCallback, which ends in setBGView
 * painting a gradient background. The constructor's call order matters because each step reads
 * views the earlier one found.
 */
package com.zentalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zentalia.lpmsrecyclerview.ContainerIds;
import com.zentalia.lpmsrecyclerview.ImageIds;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.LayoutIds;
import com.zentalia.lpmsrecyclerview.RecyclerViewDrawableIds;
import com.zentalia.lpmsrecyclerview.RecyclerViewLayoutIds;
import com.zentalia.lpmsrecyclerview.util.glide.BitmapLoadListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;

public class CustomDetailView extends CoordinatorLayout {
    private View mContentView;
    private float mExpandedImageSize, mCollapsedImageSize;
    /**
     * Set once, on the first app bar offset change, by calculateValues; mMaxOffset equals the
     * expanded height and turns the scroll offset into a fade fraction.
     */
    private float mCollapsedHeight, mExpandedHeight, mMaxOffset;
    /**
     * Guards calculateValues so heights are read only on the first offset callback, after the app
     * bar has been laid out; later size changes are not re-read.
     */
    private boolean isValuesCalculatedAlready;
    /**
     * Subtracted from the app bar's vertical offset before fading and menu hiding; stays 0 when
     * AppContext.skipTopOffset is set.
     */
    private int mDefaultOffset = 0;

    private ImageLoadConfig mImageLoadConfig;
    /**
     * Remembered by the menu setters so the offset listener can bring back exactly the icons that
     * were shown before a full collapse.
     */
    private boolean isMenuOneVisible, isMenuTwoVisible, isMenuThreeVisible, isMenuFourVisible;
    /**
     * Read by the offset listener, which shows these containers only while the bar is fully
     * expanded and the flag is set.
     */
    private boolean isSubTitleVisible,isDetailInfoVisible;

    private View mCoordinatorLayoutBg;
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private View mCoverContainer;
    private ImageView mCover,mCover1,mCover2,mCover3;
    private View mDetailInfoContainer;
    private TextView mDetailInfo,mDetailInfo1,mDetailInfo2;
    private Toolbar mToolbar;
    private View mSubTitleContainer;
    private TextView mSubTitle,mSubTitle1,mSubTitle2;
    private View mMenuContainer;
    private ImageView mMenuOne, mMenuTwo, mMenuThree, mMenuFour;
    private ImageView mMenuShuffle,mMenuPlay;

    // Control
    private LPRecyclerView mRecyclerView;
    private TextView mEmptyView;

    // Other
    private MenuItemClickListener mOnMenuItemClickListener;

    /**
     * Package-private so ColorPaletteCallback can store the picked swatch color here before
     * calling setBGView.
     */
    int mBackGroundColor;

    public CustomDetailView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * initView needs the inflated content view, initListener attaches to views initView found and
     * uses the app bar and all six menu views without null checks, and initData builds the image
     * config that setCover(String) later passes to the loader.
     */
    public CustomDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the returned view is this layout itself and every
        // later lookup searches its children.
        mContentView = LayoutInflater.from(context).inflate(LayoutIds.customDetailView, this, true);
        initView(context, attrs);
        initListener();
        initData();
    }

    public TextView getDetailInfo1() {
        return mDetailInfo1;
    }

    public TextView getDetailInfo2() {
        return mDetailInfo2;
    }

    public TextView getEmptyView() {
        return mEmptyView;
    }

    public LPRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // --- Image
    private void drawViewGradientBG(Bitmap mBit, int colorBG, int startColor, int centerColor, int endColor) {
        // Same painting as setBGView but applied to the whole content view, without its size limit
        // or exception handling; the bitmap supplies only width, height and config.
        Paint alphaPaint = new Paint();
        // Gradient stops sit at 40%, 60% and 100% of the height and CLAMP holds the start color
        // above the first stop; for a 1000 px tall bitmap the blend begins at 400 px, reaches the
        // center color at 600 px and the end color at the bottom.
        alphaPaint.setShader(new LinearGradient(0, 0, 0, mBit.getHeight(), new int[]{startColor, centerColor, endColor}, new float[]{0.4f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        alphaPaint.setStrokeWidth(mBit.getWidth());

        Bitmap mBackgroundBitmap = Bitmap.createBitmap(mBit.getWidth(), mBit.getHeight(), mBit.getConfig());
        Canvas canvas = new Canvas(mBackgroundBitmap);
        canvas.drawColor(colorBG);
        canvas.drawRect(0, 0, mBit.getWidth(), mBit.getHeight(), alphaPaint);
        //provide Background Drawable
        this.mContentView.setBackground(new BitmapDrawable(AppContext.resources, mBackgroundBitmap));
    }

    // --- Initialize
    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Optional parts are null-checked by the setters, but the app bar, the empty view and the
        // six menu icons are used here and in initListener without checks.
        this.mCoordinatorLayoutBg = this.mContentView.findViewById(ContainerIds.coordinatorLayoutBg);
        this.mAppBar = (AppBarLayout) this.mContentView.findViewById(ContainerIds.appBar);
        this.mCollapsingToolbarLayout = this.mContentView.findViewById(ContainerIds.collapsingToolbarLayout);

        this.mCoverContainer = this.mContentView.findViewById(ContainerIds.coverContainer);
        this.mCover = this.mContentView.findViewById(ContainerIds.cover);
        this.mCover1 = this.mContentView.findViewById(ContainerIds.cover1);
        this.mCover2 = this.mContentView.findViewById(ContainerIds.cover2);
        this.mCover3 = this.mContentView.findViewById(ContainerIds.cover3);

        this.mDetailInfoContainer = this.mContentView.findViewById(ContainerIds.detailInfoContainer);
        this.mDetailInfo = this.mContentView.findViewById(ContainerIds.detailInfo);
        this.mDetailInfo1 = this.mContentView.findViewById(ContainerIds.detailInfo1);
        this.mDetailInfo2 = this.mContentView.findViewById(ContainerIds.detailInfo2);

        this.mToolbar = (Toolbar) this.mContentView.findViewById(ContainerIds.toolbar);

        this.mSubTitleContainer = this.mContentView.findViewById(ContainerIds.subTitleContainer);
        this.mSubTitle = this.mContentView.findViewById(ContainerIds.subTitle);
        this.mSubTitle1 = this.mContentView.findViewById(ContainerIds.subTitle1);
        this.mSubTitle2 = this.mContentView.findViewById(ContainerIds.subTitle2);

        this.mMenuContainer = this.mContentView.findViewById(ContainerIds.menuContainer);
        this.mMenuOne = this.mContentView.findViewById(ContainerIds.menuOne);
        this.mMenuTwo = this.mContentView.findViewById(ContainerIds.menuTwo);
        this.mMenuThree = this.mContentView.findViewById(ContainerIds.menuThree);
        this.mMenuFour = this.mContentView.findViewById(ContainerIds.menuFour);

        this.mMenuShuffle = this.mContentView.findViewById(ContainerIds.menuShuffle);
        this.mMenuPlay = this.mContentView.findViewById(ContainerIds.menuPlay);

        this.mEmptyView = this.mContentView.findViewById(ContainerIds.emptyView);
        // The cast requires the empty view's layout params to be CoordinatorLayout params; its top
        // margin becomes twice the referenced dimension, e.g. 48 px when that dimension is 24 px.
        CoordinatorLayout.LayoutParams emptyViewLayoutParams = (CoordinatorLayout.LayoutParams) this.mEmptyView.getLayoutParams();
        emptyViewLayoutParams.topMargin = AppContext.resources.getDimensionPixelSize(RecyclerViewLayoutIds.FIRST_ID) * 2;

        this.mRecyclerView = (LPRecyclerView) this.mContentView.findViewById(ContainerIds.recyclerView);

        if (!AppContext.skipTopOffset) {
            mDefaultOffset = KeyboardUtils2.getTopOffset();
        }
    }

    private void initListener() {
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses.
        this.mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!CustomDetailView.this.isValuesCalculatedAlready) {
                    // Calculate Values
                    CustomDetailView.this.calculateValues(appBarLayout);
                    CustomDetailView.this.isValuesCalculatedAlready = true;
                }

                // Uses the raw verticalOffset rather than the adjusted one, so these rows
                // disappear as soon as collapsing starts; a false flag keeps a row hidden even at
                // 0.
                CustomDetailView.this.mSubTitleContainer.setVisibility((verticalOffset == 0 && isSubTitleVisible) ? VISIBLE : GONE);
                CustomDetailView.this.mDetailInfoContainer.setVisibility((verticalOffset == 0 && isDetailInfoVisible) ? VISIBLE : GONE);

                int offset = verticalOffset - CustomDetailView.this.mDefaultOffset;
                // -offset is an int divided by a float, so this is floating-point division.
                // Example: mMaxOffset 600, mDefaultOffset 50, verticalOffset -250 gives offset
                // -300 and alpha 1 - 300/600 = 0.5; at verticalOffset 0 alpha is 1 - 50/600 ≈
                // 0.92.
                float alpha = 1 - (-offset / CustomDetailView.this.mMaxOffset);
                CustomDetailView.this.setCoverImageSize(alpha, offset);

                // Once the adjusted offset reaches the full scroll range all four icons hide;
                // otherwise only icons whose flag is set are made visible, and unflagged icons are
                // left as they are.
                if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (mMenuOne != null) {mMenuOne.setVisibility(GONE);}
                    if (mMenuTwo != null) {mMenuTwo.setVisibility(GONE);}
                    if (mMenuThree != null) {mMenuThree.setVisibility(GONE);}
                    if (mMenuFour != null) {mMenuFour.setVisibility(GONE);}
                } else {
                    if (isMenuOneVisible && mMenuOne != null) {mMenuOne.setVisibility(VISIBLE);}
                    if (isMenuTwoVisible && mMenuTwo != null) {mMenuTwo.setVisibility(VISIBLE);}
                    if (isMenuThreeVisible && mMenuThree != null) {mMenuThree.setVisibility(VISIBLE);}
                    if (isMenuFourVisible && mMenuFour != null) {mMenuFour.setVisibility(VISIBLE);}
                }
            }
        });
        // Each menu click forwards to the matching listener method; with no listener registered
        // the click does nothing.
        this.mMenuOne.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onMenuOneClick();
                }
            }
        });
        this.mMenuTwo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onMenuTwoClick();
                }
            }
        });
        this.mMenuThree.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onMenuThreeClick();
                }
            }
        });
        this.mMenuFour.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onMenuFourClick();
                }
            }
        });

        this.mMenuShuffle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onShuffleClick();
                }
            }
        });

        this.mMenuPlay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (KeyboardUtils2.isFastClick(1000L)) {
                    return;
                }
                if (CustomDetailView.this.mOnMenuItemClickListener != null) {
                    CustomDetailView.this.mOnMenuItemClickListener.onPlayClick();
                }
            }
        });
    }

    /**
     * Runs inside the constructor before any setter, so all four menu flags are still false and
     * the else branch changes nothing then; only the hide flag has an effect at this point.
     */
    private void initData() {
        if (AppContext.hideDetailMenu) {
            if (mMenuContainer != null) {
                mMenuContainer.setVisibility(GONE);
            }
        } else {
            if (isMenuOneVisible && mMenuOne != null) {
                mMenuOne.setVisibility(VISIBLE);
            }
            if (isMenuTwoVisible && mMenuTwo != null) {
                mMenuTwo.setVisibility(VISIBLE);
            }
            if (isMenuThreeVisible && mMenuThree != null) {
                mMenuThree.setVisibility(VISIBLE);
            }
            if (isMenuFourVisible && mMenuFour != null) {
                mMenuFour.setVisibility(VISIBLE);
            }
        }

        // Built here because setCover(String) passes it to loadBitmap; it asks for a bitmap
        // result, keeps the memory cache, caches the source on disk and uses the default cover as
        // placeholder and error image.
        this.mImageLoadConfig = ImageLoadConfig.builderFrom(GlideLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceholder(ImageIds.defaultCover)
                .setErrorImage(ImageIds.defaultCover)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
    }

    // --- CoverImageSize
    private void calculateValues(@NonNull AppBarLayout appBarLayout) {
        // Reads laid-out heights, which is why this waits for the first offset callback. Example:
        // a 150 px toolbar and a 750 px app bar give mExpandedHeight and mMaxOffset of 600.
        mCollapsedHeight = this.mToolbar.getHeight();
        mExpandedHeight = appBarLayout.getHeight() - mCollapsedHeight;
        mMaxOffset = mExpandedHeight;
    }

    public void setCoverImageSize(float alpha, int offset) {
        this.setScroll(offset);
        // Clamps to 0..1, since the fraction goes negative once the adjusted offset passes
        // mMaxOffset and exceeds 1 when the adjusted offset is positive.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        this.mCoverContainer.setAlpha(alpha);
    }

    //set BackGroundColor & Colors
    public void setBGView(Bitmap mBitmap, int mBackGroundColor,int start,int center,int end) {
        // Exceptions from building or drawing the bitmap, including a null mBitmap, are printed
        // and leave the current background unchanged.
        try {
            Paint groundColor = new Paint();
            groundColor.setShader(new LinearGradient(0, 0, 0, mBitmap.getHeight(), new int[]{start, center, end}, new float[]{0.4f, 0.6f, 1f}, Shader.TileMode.CLAMP));
            groundColor.setStrokeWidth(mBitmap.getWidth());

            // The new bitmap copies only the source's size and config; the cover's pixels are
            // never drawn into it.
            Bitmap mBackgroundBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
            Canvas canvas = new Canvas(mBackgroundBitmap);
            // The swatch color fills first and the gradient is drawn over it, so the lower part
            // shows mostly the end color.
            canvas.drawColor(mBackGroundColor);
            canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), groundColor);

            // skip backgrounds larger than 100 MB
            if (mBackgroundBitmap.getByteCount() > 1024 * 1024 * 100) {
                // The limit is 104,857,600 bytes; a 4-byte-per-pixel bitmap of 5120 × 5120 uses
                // exactly that and is still applied, while 5121 × 5120 is skipped.
                return;
            }

            //provide Background Drawable
            if (this.mCoordinatorLayoutBg != null) {
                // Only the separate background view is painted here, not the content view that
                // drawViewGradientBG uses.
                this.mCoordinatorLayoutBg.setBackground(new BitmapDrawable(AppContext.resources, mBackgroundBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts work through KeyboardUtils2.post: mCover shows the bitmap when it is under the limit,
     * otherwise a decoded default cover, and palette extraction always runs on the original
     * bitmap. A bitmap of exactly 104,857,600 bytes takes the fallback here, while setBGView would
     * still accept a background of that size.
     */
    private void setCover(Bitmap bitmap) {
        KeyboardUtils2.post(new Runnable() {
            public void run() {
                if (CustomDetailView.this.mCover != null) {
                    if (bitmap.getByteCount() < 1024 * 1024 * 100) {
                        CustomDetailView.this.mCover.setImageDrawable(new BitmapDrawable(AppContext.resources, bitmap));
                    } else {
                        // too large: fall back to the default cover
                        CustomDetailView.this.mCover.setImageDrawable(new BitmapDrawable(AppContext.resources,
                                BitmapFactory.decodeResource(getContext().getResources(),
                                        ImageIds.defaultCover)));
                    }
                }
                setBitmapColor(bitmap);
            }
        });
    }

    private void setBitmapColor(Bitmap bitmap){
        // Its callback later writes mBackGroundColor and calls setBGView, so the background
        // updates only after palette generation finishes.
        KeyboardUtils2.post(new ColorPaletteTask(this, bitmap));
    }

    public void setCover(String[] url) {
        // Index 0 goes to the main cover with palette extraction, indices 1 to 3 reveal and load
        // the extra cover views, and anything past index 3 is ignored. Example: three urls show
        // mCover1 and mCover2 and leave mCover3 untouched.
        if (url != null && url.length > 0) {
            for (int i = 0; i < url.length; i++) {
                if (i == 0) {
                    setCover(url[0]);
                } else if (i == 1) {
                    if (this.mCover1 != null) {
                        this.mCover1.setVisibility(VISIBLE);
                        GlideLoader.loadImage(AppContext.context, this.mCover1, url[1], ImageIds.defaultCover, null);
                    }
                } else if (i == 2) {
                    if (this.mCover2 != null) {
                        this.mCover2.setVisibility(VISIBLE);
                        GlideLoader.loadImage(AppContext.context, this.mCover2, url[2], ImageIds.defaultCover, null);
                    }
                } else if (i == 3) {
                    if (this.mCover3 != null) {
                        this.mCover3.setVisibility(VISIBLE);
                        GlideLoader.loadImage(AppContext.context, this.mCover3, url[3], ImageIds.defaultCover, null);
                    }
                }
            }
        } else {
            // A null or empty array still calls the single-url path with an empty string, so
            // loadImage and loadBitmap are still invoked for the main cover.
            setCover("");
        }
    }


    public void setScroll(int offset) {
    }

    public void setCover(@NonNull String url) {
        // The same url is loaded twice, once straight into mCover and once as a bitmap for palette
        // extraction, so the background color follows the downloaded image.
        GlideLoader.loadImage(AppContext.context, this.mCover, url, ImageIds.defaultCover, null);
        GlideLoader.loadBitmap(AppContext.context, url, mImageLoadConfig, new BitmapLoadListener() {
            public void onSuccess(Bitmap resource) {
                CustomDetailView.this.setBitmapColor(resource);
            }

            // On a failed bitmap load the background is derived from the default cover resource
            // instead.
            public void onError() {
                CustomDetailView.this.setBitmapColor(BitmapFactory.decodeResource(getContext().getResources(),
                        ImageIds.defaultCover));
            }
        });
    }

    // --- DetailInfo

    public void setDetailInfoVisible(boolean visible) {
        // The flag is also read by the offset listener, which keeps the container hidden whenever
        // the bar is not fully expanded.
        this.isDetailInfoVisible = visible;
        if (this.mDetailInfoContainer != null) {
            this.mDetailInfoContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setDetailInfo(@Nullable String info) {
        if (this.mDetailInfo != null) mDetailInfo.setText(info);
    }

    // --- SubTitle

    public void setSubTitle(@Nullable String title) {
        if (this.mSubTitle != null) mSubTitle.setText(title);
    }

    public void setSubTitle(@Nullable String title, int drawableId) {
        if (this.mSubTitle != null) {
            mSubTitle.setText(title);
            // Only positive ids set a left compound drawable; 0 or a negative id keeps whatever
            // drawable the view already has.
            if (drawableId > 0) {
                mSubTitle.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContext.context, drawableId), null, null, null);
            }
        }
    }

    /**
     * Same rules as setSubTitle(String, int), applied to the second subtitle view.
     */
    public void setSubTitle1(@Nullable String title, int drawableId) {
        if (this.mSubTitle1 != null) {
            mSubTitle1.setText(title);
            if (drawableId > 0) {
                mSubTitle1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContext.context, drawableId), null, null, null);
            }
        }
    }

    /**
     * Same rules again, applied to the third subtitle view.
     */
    public void setSubTitle2(@Nullable String title, int drawableId) {
        if (this.mSubTitle2 != null) {
            mSubTitle2.setText(title);
            if (drawableId > 0) {
                mSubTitle2.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(AppContext.context, drawableId), null, null, null);
            }
        }
    }

    public void setSubTitleVisible(boolean visible) {
        // As with the detail info flag, the offset listener re-applies this on every scroll,
        // hiding the container whenever the bar is not fully expanded.
        this.isSubTitleVisible = visible;
        if (this.mSubTitleContainer != null) {
            this.mSubTitleContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the whole menu row; the per-icon setters and the offset listener only toggle icons
     * inside it, so the row stays hidden.
     */
    public void hideMenu() {
        if (mMenuContainer != null)
            mMenuContainer.setVisibility(GONE);
    }

    public void setTitle(@Nullable String title) {
        if (this.mCollapsingToolbarLayout != null) {
            this.mCollapsingToolbarLayout.setTitle(title);
        }
    }

    /**
     * Only the first subtitle view gets the listener; passing null removes it.
     */
    public void setOnSubTitleClickListener(@Nullable OnClickListener listener) {
        if (this.mSubTitle != null) {
            this.mSubTitle.setOnClickListener(listener);
        }
    }

    // --- Menu


    public void setMenuShuffleVisible(boolean visible) {
        if (this.mMenuShuffle != null) {
            this.mMenuShuffle.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * true shows the SECOND_ID drawable and false the FIRST_ID drawable.
     */
    public void setMenuShuffleState(boolean state) {
        if (this.mMenuShuffle != null) {
            if (state) {
                mMenuShuffle.setImageResource(RecyclerViewDrawableIds.SECOND_ID);
            } else {
                mMenuShuffle.setImageResource(RecyclerViewDrawableIds.FIRST_ID);
            }
        }
    }

    public void setMenuPlayVisible(boolean visible) {
        if (this.mMenuPlay != null) {
            this.mMenuPlay.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuOneVisible(boolean visible) {
        // The flag lets the offset listener restore this icon after a full collapse; the other
        // three menu visibility setters follow the same rule.
        this.isMenuOneVisible = visible;
        if (this.mMenuOne != null) {
            this.mMenuOne.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuOneImage(int id) {
        if (this.mMenuOne != null) {
            this.mMenuOne.setImageResource(id);
        }
    }

    /**
     * Enabling changes neither visibility nor the flag, so a disabled icon can still be shown.
     */
    public void setMenuOneEnable(boolean enabled) {
        if (this.mMenuOne != null) {
            this.mMenuOne.setEnabled(enabled);
        }
    }

    public void setMenuTwoVisible(boolean visible) {
        this.isMenuTwoVisible = visible;
        if (this.mMenuTwo != null) {
            this.mMenuTwo.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuTwoImage(int id) {
        if (this.mMenuTwo != null) {
            this.mMenuTwo.setImageResource(id);
        }
    }

    public void setMenuTwoEnable(boolean enabled) {
        if (this.mMenuTwo != null) {
            this.mMenuTwo.setEnabled(enabled);
        }
    }

    public void setMenuThreeVisible(boolean visible) {
        this.isMenuThreeVisible = visible;
        if (this.mMenuThree != null) {
            this.mMenuThree.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuThreeImage(int id) {
        if (this.mMenuThree != null) {
            this.mMenuThree.setImageResource(id);
        }
    }

    public void setMenuThreeEnable(boolean enabled) {
        if (this.mMenuThree != null) {
            this.mMenuThree.setEnabled(enabled);
        }
    }

    public void setMenuFourVisible(boolean visible) {
        this.isMenuFourVisible = visible;
        if (this.mMenuFour != null) {
            this.mMenuFour.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuFourImage(int id) {
        if (this.mMenuFour != null) {
            this.mMenuFour.setImageResource(id);
        }
    }

    public void setMenuFourEnable(boolean enabled) {
        if (this.mMenuFour != null) {
            this.mMenuFour.setEnabled(enabled);
        }
    }

    // --- Other
    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    // --- Interface & Listener
    public interface MenuItemClickListener {
        /**
         * Each method is called from the click handler of the matching menu view; onPlayClick is
         * additionally throttled by the fast-click check.
         */
        void onPlayClick();

        void onShuffleClick();

        void onMenuOneClick();

        void onMenuTwoClick();

        void onMenuThreeClick();

        void onMenuFourClick();
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        // Only one listener is held; a later call replaces it, and null silences all six buttons.
        this.mOnMenuItemClickListener = listener;
    }
}
