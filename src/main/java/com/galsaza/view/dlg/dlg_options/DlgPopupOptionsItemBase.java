package com.galsaza.view.dlg.dlg_options;

/**
 * One row of the device settings list. type names the setting ("eq_setting", "sleep_timer", ...)
 * and is what a click is dispatched on; name is the text shown, icon the name of its drawable,
 * more the grey value at the right end (e.g. the input source). status: 1 the row works, 2 it
 * shows but does nothing when clicked, 3 it is left out of the list.
 */
public class DlgPopupOptionsItemBase {

    public String name = "";

    public String icon = "";

    public String type = "";

    public String more = "";

    public int status = 0;
}
