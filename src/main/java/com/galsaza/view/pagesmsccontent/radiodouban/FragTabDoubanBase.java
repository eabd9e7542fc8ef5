package com.galsaza.view.pagesmsccontent.radiodouban;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the Douban FM pages: they share FragTabBackBase's page frame (back view, loading
 * view, alarm mode, preset dialogs) and add nothing of their own.
 */
public class FragTabDoubanBase extends FragTabBackBase {
}
