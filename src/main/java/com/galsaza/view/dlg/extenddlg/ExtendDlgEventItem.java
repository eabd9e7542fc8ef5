package com.galsaza.view.dlg.extenddlg;

/**
 * EventBus event that an open ExtendDialog2 hears (onEvent).
 */
public class ExtendDlgEventItem {
}
