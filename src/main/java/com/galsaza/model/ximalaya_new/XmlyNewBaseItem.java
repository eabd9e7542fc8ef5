package com.galsaza.model.ximalaya_new;

import java.io.Serializable;

/** An entry of a Ximalaya list (album, track, category, tag, radio, announcer). */
public class XmlyNewBaseItem implements Serializable {
}
