package com.galsaza.view.pagesmsccontent.qingtingfm;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the QingTing FM (蜻蜓FM) pages: they share FragTabBackBase's page frame (back view, loading and
 * empty views, pull-to-refresh list, alarm mode, preset dialogs) and add nothing of their own.
 */
public class FragTabQingTingBase extends FragTabBackBase {
}
