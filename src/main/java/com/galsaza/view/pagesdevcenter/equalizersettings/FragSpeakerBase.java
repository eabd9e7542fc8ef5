package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.view.View;

import com.zentalia.baseui.LoadingBaseFragment;

/**
 * Base of the speaker setting pages (EQ, placement, lights, device tests): each inflates its
 * layout into rootView in onCreateView, then looks its views up (initView), wires them
 * (bindSlots) and starts its helpers (initUtils).
 */
public abstract class FragSpeakerBase extends LoadingBaseFragment {

    protected View rootView = null;

    public abstract void initView();

    public abstract void bindSlots();

    public abstract void initUtils();
}
