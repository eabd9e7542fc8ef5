package com.zentalia.view.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zentalia.lpmsrecyclerview.LoadingDrawables;

/**
 * SpinView class - loading_custom indicator
 */
public class SpinView extends
        androidx.appcompat.widget.AppCompatImageView {

    /**
     * Loading resource id
     */
    private int mLoadingResId = -1;

    /**
     * Flag whether the view should be updated
     */
    private boolean mNeedToUpdateView;

    /**
     * Frame time
     */
    private int mFrameTime;

    /**
     * Rotate degrees
     */
    private float mRotateDegrees;

    /**
     * Update View Runnable
     */
    private Runnable mUpdateViewRunnable;

    /**
     * Constructor
     *
     * @param context the context
     */
    public SpinView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context      the context
     * @param attributeSet the attribute set
     */
    public SpinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // setLoadingResource builds mUpdateViewRunnable, which onAttachedToWindow posts, so it has
        // to exist before the view is attached.
        setLoadingResource(LoadingDrawables.spinner);
    }

    /**
     * Called when the view is attached to window
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before posting so that the first run keeps rescheduling itself.
        mNeedToUpdateView = true;
        removeCallbacks(mUpdateViewRunnable);
        post(mUpdateViewRunnable);
    }

    /**
     * Called when the view is detached from window
     */
    @Override
    protected void onDetachedFromWindow() {
        // This ends the loop: a run already queued still fires once, but it does not post again.
        mNeedToUpdateView = false;
        super.onDetachedFromWindow();
    }

    /**
     * Drawing method
     *
     * @param canvas the canvas to draw to
     */
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated about the centre before the image draws. Integer division means a
        // 101 px width pivots at 50.
        canvas.rotate(mRotateDegrees, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    /**
     * Sets the animation speed
     *
     * @param speed the speed
     */
    public void setAnimationSpeed(float speed) {
        // 83: Approximately 1/12 seconds between frames (12 fps)
        mFrameTime = (int) (83 / speed);
    }

    /**
     * Sets the loading resource
     *
     * @param resource the loading custom resource
     */
    public void setLoadingResource(int resource) {
        // -1 is ignored, and so is the current resource, so the running rotation is not reset.
        if (resource == -1 || resource == mLoadingResId) {
            return;
        }
        mLoadingResId = resource;
        // The old runnable is dropped before it is replaced, or two loops would both advance the
        // angle.
        removeCallbacks(mUpdateViewRunnable);
        setImageResource(resource);
        // This resets any speed set earlier, so call setAnimationSpeed after this method.
        mFrameTime = 83;
        mUpdateViewRunnable = new Runnable() {
            public void run() {
                // At 30 degrees a frame, one turn takes 12 frames, which is about one second at 83
                // ms. 330 + 30 wraps to 0.
                mRotateDegrees += 30;
                mRotateDegrees = mRotateDegrees < 360 ? mRotateDegrees : mRotateDegrees - 360;
                invalidate();
                if (mNeedToUpdateView) {
                    postDelayed(this, mFrameTime);
                }
            }
        };
        if (mNeedToUpdateView) {
            post(mUpdateViewRunnable);
        }
    }
}
