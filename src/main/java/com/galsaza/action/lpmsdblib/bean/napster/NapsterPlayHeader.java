package com.galsaza.action.lpmsdblib.bean.napster;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The header of a Napster play list (title, source, media type, search URL).
 */
public class NapsterPlayHeader extends LPPlayHeader {
}
