package com.prirovio.ui;

import com.vifa.home.R;

/** Icon of the more button on a removable (search history) Pandora row. */
public final class RemoveIcons {

    public static final int remove = R.drawable.pandora_row_remove;

    private RemoveIcons() {
    }
}
