package com.galsaza.view.pagesmsccontent.globalactivity;

import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;

/**
 * Base of the pages of FragGlobalActivity (the sleep timer and the play mode opened from the
 * player): the initView / bindSlots / initUtils steps and the loading overlay of the app's
 * pages. The pages close the whole activity themselves.
 */
public class FragGlobalBackBase extends RUDY_BaseFragment {
}
