package com.galsaza.view.pagesmsccontent.pandora;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the Pandora pages: they share FragTabBackBase's page frame (back view, loading and
 * empty views, pull-to-refresh list, alarm mode, preset dialogs) and add nothing of their own.
 */
public class FragTabPandoraBase extends FragTabBackBase {
}
