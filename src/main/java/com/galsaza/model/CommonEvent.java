package com.galsaza.model;

/** The speaker's "commonevent" notification (JSON): audio_type is the stream's coding. */
public class CommonEvent {
    public String audio_type;
}
