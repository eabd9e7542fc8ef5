package com.galsaza.view.pagesdevcenter.audioOutput;

/**
 * Posted when the speaker's audio output settings changed, so open settings lists redraw.
 */
public class AudioOutputEvent {
}
