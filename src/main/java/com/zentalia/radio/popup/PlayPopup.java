/*
 * Full-screen popup, shown from the bottom, that asks whether to play a track. It shows the first
 * entry's title, artist and cover, and its play button passes the whole list to the launcher. The
 * constructor does all the work: it inflates the layout, sets the window options, finds the views,
 * wires the clicks, fills in the data and shows the window over the fragment's view. Either button
 * then closes the popup through a post to the main thread.
 */
package com.zentalia.radio.popup;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lib.app.AppContext;
import com.zentalia.radio.res.DimenRes;
import com.zentalia.radio.res.ImageRes;
import com.zentalia.radio.res.LayoutIds;
import com.zentalia.radio.res.StringRes;
import com.zentalia.radio.res.StyleRes;
import com.zentalia.wiimu.common.ViewIds;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.LoadingPopupWindow;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;

public class PlayPopup extends LoadingPopupWindow implements View.OnClickListener {
    private FragmentActivity activity;
    private LPPlayMusicList musicList;
    private View contentView;
    private ImageView coverImage;
    private TextView titleText;
    private TextView artistText;
    private TextView playButton;
    private TextView cancelButton;
    private Fragment fragment;
    /**
     * Bound to the main looper, so a dismissal is queued on the UI thread and runs after the click
     * handler returns.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PlayPopup(LPPlayMusicList playMusicList, Fragment fragment) {
        super(AppContext.context);

        // Without an attached fragment there is no activity or view to show over, so the popup is
        // left unbuilt and is never shown.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        this.musicList = playMusicList;
        this.fragment = fragment;
        activity = fragment.getActivity();

        contentView = LayoutInflater.from(AppContext.context).inflate(LayoutIds.popupLayout, null);
        // Bottom padding the height of the navigation bar keeps the buttons clear of the bar,
        // since the window fills the screen with clipping turned off.
        if (KeyboardUtils2.hasNavigationBar(activity)) {
            contentView.setPadding(0, 0, 0, AppContext.resources.getDimensionPixelSize(DimenRes.navigationBarHeight));
        }

        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        // Focusable with outside touches off, so the popup receives input instead of the page
        // behind it.
        setFocusable(true);
        setAnimationStyle(StyleRes.popupAnimationStyle);

        // Order matters: the views must be found before listeners are attached and data is bound,
        // and all of it must happen before the window is shown.
        findViews();
        bindClickListeners();
        bindData();

        showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    private void bindClickListeners() {
        playButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindData() {
        // Only the first track is shown; a null or empty list leaves the layout's own texts and
        // image.
        if (this.musicList != null && this.musicList.getList() != null && !this.musicList.getList().isEmpty()) {
            LPPlayItem item = this.musicList.getList().get(0);
            if (item != null) {
                titleText.setText(item.getTrackName());
                artistText.setText(item.getTrackArtist());
                GlideLoader.loadImageWithPlaceholder(AppContext.context,
                        coverImage,
                        item.getTrackImage(),
                        ImageRes.popupCoverPlaceholder,
                        null);
            }
        }
    }

    private void findViews() {
        coverImage = (ImageView) contentView.findViewById(ViewIds.coverImage);
        titleText = (TextView) contentView.findViewById(ViewIds.popupTitle);
        artistText = (TextView) contentView.findViewById(ViewIds.artistText);
        playButton = (TextView) contentView.findViewById(ViewIds.playButton);
        cancelButton = (TextView) contentView.findViewById(ViewIds.cancelButton);
        playButton.setText(AppContext.getString(StringRes.playText));
        cancelButton.setText(AppContext.getString(StringRes.cancelText));
    }

    /**
     * The constructor shows the popup itself; nothing is returned, so callers cannot dismiss it.
     */
    public static void show(LPPlayMusicList item, Fragment fragment) {
        new PlayPopup(item, fragment);
    }

    private void dismissLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    protected View getLoadingTarget() {
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Only the play button starts playback, and only when a launcher is set; any click, play
        // or cancel, then closes the popup.
        if (view.getId() == ViewIds.playButton) {
            if (AppContext.launcher != null) {
                AppContext.launcher.playFromPopup(fragment, musicList);
            }
        }
        dismissLater();
    }
}
