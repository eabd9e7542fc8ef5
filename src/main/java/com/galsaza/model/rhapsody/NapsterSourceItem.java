package com.galsaza.model.rhapsody;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** A Napster queue for the speaker: the list's name, source, search url and account. */
public class NapsterSourceItem extends SourceItemBase {
}
