package com.galsaza.model.newiheartradio;

import java.io.Serializable;

/** iHeartRadio's reply to a skip: the stream and the skips left this hour and today. */
public class NIHeartRadioStreamUrlItem implements Serializable {
    public String streamUrl = "";
    public int hourSkipsRemaining;
    public int daySkipsRemaining;
}
