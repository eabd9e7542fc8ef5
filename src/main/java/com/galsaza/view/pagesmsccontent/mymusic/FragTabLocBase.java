package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the My Music pages (the phone's music, USB, NAS and media server folders, history).
 * They use the back control, empty view, loading frame, pull-to-refresh list and song option
 * dialogs of FragTabBackBase and its bases as they are.
 */
public class FragTabLocBase extends FragTabBackBase {
}
