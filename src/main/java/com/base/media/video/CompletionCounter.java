package com.base.media.video;

/**
 * The Calm Radio background video that the play view loops while a Calm Radio channel plays: the
 * path of the channel's video once it is on the phone, null while there is none.
 */
public class CompletionCounter {

    private static final CompletionCounter instance = new CompletionCounter();

    private String videoPath;

    public static CompletionCounter getInstance() {
        return instance;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
