/*
 * Keeps one process-wide stack of live activities so any screen can close one activity, close the
 * first one of an exact class, close all of them, or find the running music content screen. The
 * backing Stack is created only on the first push, so every other method checks it for null first
 * and then does nothing or returns null. Callers push each activity themselves, and finishActivity
 * removes it from the stack before finishing it.
 */
package com.galsaza.app;

import android.app.Activity;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.util.Stack;

public class ActivityStack {
    /**
     * Static, so every ActivityStack instance shares this one list; it stays null until push is
     * first called.
     */
    private static Stack<Activity> activities;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack();
        }
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activities != null && activities.size() > 0 && activities.contains(activity)) {
                activities.remove(activity);
            }
            activity.finish();
        }
    }

    public void finishActivityOfClass(Class<?> cls) {
        if (activities != null) {
            int i = 0;
            while (i < activities.size()) {
                Activity act = activities.get(i);
                // Matching uses getClass().equals, so subclasses of cls do not match, and only the
                // first match from the bottom of the stack is finished.
                if (act == null || !act.getClass().equals(cls)) {
                    i++;
                } else {
                    finishActivity(act);
                    return;
                }
            }
        }
    }

    public void finishAll() {
        if (activities != null) {
            int size = activities.size();
            // Every entry is finished before the list is cleared, so the list is not changed while
            // it is being walked.
            for (int i = 0; i < size; i++) {
                if (activities.get(i) != null) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    public MusicContentPagersActivity getMusicContentActivity() {
        if (activities == null) {
            return null;
        }
        for (int i = 0; i < activities.size(); i++) {
            Activity act = activities.get(i);
            if (act != null && act.getClass().equals(MusicContentPagersActivity.class)) {
                return (MusicContentPagersActivity) act;
            }
        }
        return null;
    }
}
