package com.galsaza.view.pagesmsccontent.menu_settings;

/**
 * What a row of a settings list is, which decides what a tap opens. NONE marks a group header;
 * OPTION_1 to OPTION_3 are the rows of the Chromecast lists (an enabled device, a device that can
 * be enabled, a link). The rows between them are the app settings page's entries, each opening
 * its page in FragContentSettingDetail.
 */
public enum SETTING_ITEM_TYPE {
    NONE,
    VER_TYPE,
    App_Language,
    FAQ_TYPE,
    FEEDBACK_TYPE,
    CAN_NOT_CONTORL_TYPE,
    PRIVACY_POLIVY,
    VIFA_OFFICIAL_WEBSITE,
    USER_AGREEMENT,
    VIFA_INSTRUCTIONS,
    User_Manual,
    RoadMap,
    RELEASE_NOTES,
    RATE,
    Shop,
    Help_Center,
    Things_to_Try,
    WiiM_Forum,
    Learn_Physical_Buttons,
    Chromecast_Built_In,
    OPTION_1,
    OPTION_2,
    OPTION_3
}
