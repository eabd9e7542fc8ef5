/*
 * Accessibility service that logs presses of the volume up and down keys and otherwise does
 * nothing. Every key event is handed to the superclass, so none is consumed, and accessibility
 * events and interrupts are ignored.
 */
package com.galsaza.service;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class VolumeKeyMonitorService extends AccessibilityService {
    private static final String logTag = VolumeKeyMonitorService.class.getSimpleName();
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        int type = accessibilityEvent.getEventType();
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Log.i(logTag, "KEYCODE_VOLUME_DOWN");
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                Log.i(logTag, "KEYCODE_VOLUME_UP");
                break;
            default:
                break;
        }
        // The base implementation returns false, which leaves the key to the system's normal
        // volume handling.
        return super.onKeyEvent(event);
    }
}
