package com.galsaza.view.pagesmsccontent.easylink.yz_easylink;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

/**
 * Base of the YZ easy-link pages; they share the easy-link step bar and back handling.
 */
public class FragEasyYZLinkBackBase extends FragEasyLinkBackBase {
}
