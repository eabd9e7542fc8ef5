package com.galsaza.view.dlg.extenddlg;

/**
 * EventBus event that an open ExtendDialog hears (onCustomEvent), for its subclasses to act on.
 */
public class CustomEventItem {
}
