/*
 * Result type for replies that carry only a msg field, as parsed for logout.
 */
package com.galsaza.action.iheartradio2;

import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;

public class IHeartRadioMsgResult extends IHeartRadioUserInfo {
}
