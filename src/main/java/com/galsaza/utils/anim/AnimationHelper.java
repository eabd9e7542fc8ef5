package com.galsaza.utils.anim;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.skin.SkinResources;
import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame animations of the setup pages. The WPS step shows the skin's WPS frames
 * (deviceaddflow_wpstips_001 to _003) in a loop; a compatible speaker picked from the list may
 * have a guide of its own (frames <name>_wps_001..., hint string <name>_wps_hint). An instance
 * cycles a list of image ids in one ImageView (the remote-connecting logo).
 */
public class AnimationHelper {
    private static final String[] WPS_FRAMES = {"deviceaddflow_wpstips_001", "deviceaddflow_wpstips_002", "deviceaddflow_wpstips_003"};
    private static final int FRAME_MS = 500;
    private static volatile String compatibleSpeaker;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView target;
    private List<Integer> images = new ArrayList<>();
    private int frame;
    private boolean running;

    // ---- the WPS step ----

    /** The skin ids of the WPS frames that the skin has, in order. */
    public static List<Integer> getDefaultImages() {
        List<Integer> ids = new ArrayList<>();
        for (String name : WPS_FRAMES) {
            int id = SkinResources.getResourceId(name);
            if (id != 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The looping WPS animation, or null when the skin has none of its frames. */
    public static AnimationDrawable getWpsAnimation() {
        return framesOf(WPS_FRAMES);
    }

    public static AnimationDrawable createWpsAnimation() {
        return getWpsAnimation();
    }

    public static AnimationDrawable createAnimation() {
        return getWpsAnimation();
    }

    public static AnimationDrawable getAnimationDrawable() {
        return getWpsAnimation();
    }

    public static AnimationDrawable createAnimationDrawable() {
        return getWpsAnimation();
    }

    /** Remembers the compatible speaker the user picked, whose own guide the WPS step shows. */
    public static void setCompatibleSpeaker(String name) {
        compatibleSpeaker = name;
    }

    /** The picked speaker's WPS hint, or "" when it has none. */
    public static String getWpsHintText() {
        String key = speakerKey("_wps_hint");
        return key != null && SkinUtils.hasString(key) ? SkinUtils.getString(key) : "";
    }

    /** The picked speaker's WPS frames, or null when it has none. */
    public static AnimationDrawable getCustomWpsAnimation() {
        String base = speakerKey("_wps_");
        if (base == null) {
            return null;
        }
        return framesOf(new String[]{base + "001", base + "002", base + "003"});
    }

    private static String speakerKey(String suffix) {
        String name = compatibleSpeaker;
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return name.trim().toLowerCase().replaceAll("[^a-z0-9]+", "_") + suffix;
    }

    private static AnimationDrawable framesOf(String[] names) {
        AnimationDrawable animation = new AnimationDrawable();
        int count = 0;
        for (String name : names) {
            Drawable drawable = SkinResources.getResourceId(name) != 0 ? SkinUtils.getDrawable(name) : null;
            if (drawable != null) {
                animation.addFrame(drawable, FRAME_MS);
                count++;
            }
        }
        if (count == 0) {
            return null;
        }
        animation.setOneShot(false);
        return animation;
    }

    // ---- one view's frames ----

    /** The view and the image ids it cycles through; null ids show nothing. */
    public void setImages(ImageView view, List<Integer> ids) {
        stop();
        target = view;
        images = ids == null ? new ArrayList<Integer>() : new ArrayList<>(ids);
        frame = 0;
    }

    /** Shows each image for intervalMs; with loop the cycle starts over, else it stops at the last. */
    public void start(final boolean loop, final int intervalMs) {
        if (target == null || images.isEmpty()) {
            return;
        }
        running = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running || target == null) {
                    return;
                }
                target.setImageResource(images.get(frame));
                if (frame + 1 < images.size()) {
                    frame++;
                } else if (loop) {
                    frame = 0;
                } else {
                    running = false;
                    return;
                }
                handler.postDelayed(this, Math.max(16, intervalMs));
            }
        });
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }
}
