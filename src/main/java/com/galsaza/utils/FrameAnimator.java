package com.galsaza.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of drawable ids in an ImageView one after another, each for a fixed time; with
 * loop on it starts over after the last, otherwise it stays on the last. stop halts it.
 */
public class FrameAnimator {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private List<Integer> frames = new ArrayList<>();
    private boolean loop;
    private int frameMillis;
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || imageView == null || frames.isEmpty()) {
                return;
            }
            imageView.setImageResource(frames.get(index));
            index++;
            if (index >= frames.size()) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, frameMillis);
        }
    };

    public void setFrames(ImageView imageView, List<Integer> frames) {
        this.imageView = imageView;
        this.frames = frames == null ? new ArrayList<Integer>() : new ArrayList<>(frames);
        if (index >= this.frames.size()) {
            index = 0;
        }
    }

    public void start(boolean loop, int frameMillis) {
        stop();
        this.loop = loop;
        this.frameMillis = Math.max(1, frameMillis);
        this.index = 0;
        this.running = true;
        handler.post(nextFrame);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

}
