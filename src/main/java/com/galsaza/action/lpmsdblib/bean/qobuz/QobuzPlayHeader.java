package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The header of a Qobuz play list (its source, title and the quality the speaker asks Qobuz for),
 * so that a stored list is known again as Qobuz's.
 */
public class QobuzPlayHeader extends LPPlayHeader {
}
