package com.galsaza.action.skin;

/**
 * Sent to the observers of the skin when the app's skin (colours, images, texts) changes, so that
 * each open page repaints itself.
 */
public class SkinChangeEvent {
}
