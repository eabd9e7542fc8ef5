package com.shared.amazonui;

import com.vifa.home.R;

/** Dimensions of the Amazon Music play sheet. */
public final class CompletionCounter {
    /** Bottom padding of the sheet in landscape, so its content sits above the bottom edge. */
    public static final int bottomPadding = R.dimen.shared_amazon_popup_bottom_padding;

    private CompletionCounter() {
    }
}
