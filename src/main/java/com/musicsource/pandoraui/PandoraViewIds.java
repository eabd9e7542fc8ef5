/*
 * Gathers the Pandora index page's view ids under short names; each constant is only an alias for
 * its R.id entry.
 */
package com.musicsource.pandoraui;

import com.vifa.home.R;

/** View ids of the Pandora index page (layout pandora_fragment_index). */
public final class PandoraViewIds {

    public static final int back = R.id.pandora_index_back;
    public static final int title = R.id.pandora_index_title;
    public static final int setting = R.id.pandora_index_setting;
    public static final int search = R.id.pandora_index_search;
    public static final int recyclerView = R.id.pandora_index_list;
    public static final int tip = R.id.pandora_index_tip;

    /**
     * The private constructor keeps this constants-only class from being instantiated outside it.
     */
    private PandoraViewIds() {
    }
}
