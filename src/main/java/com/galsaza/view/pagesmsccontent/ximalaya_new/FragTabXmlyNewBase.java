package com.galsaza.view.pagesmsccontent.ximalaya_new;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the Ximalaya (喜马拉雅) pages: they share FragTabBackBase's page frame (back view, loading and
 * empty views, pull-to-refresh list, alarm mode, preset dialogs) and add nothing of their own.
 */
public class FragTabXmlyNewBase extends FragTabBackBase {
}
