package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A list of the member's own ("my tracks", "my stations"...), by the page mode that shows it. */
public class MemberData implements Serializable {
    public String name;
    public int showType;

    public NapsterPlayItem covert2PlayItem() {
        return NapsterItems.playItem(this, String.valueOf(showType), name, "", "", null);
    }
}
