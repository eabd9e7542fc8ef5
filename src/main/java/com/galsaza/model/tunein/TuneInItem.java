package com.galsaza.model.tunein;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An outline of a TuneIn browse reply: a link ("link", opened by url), a station or show
 * ("audio"), or a section with its children. key "custom_url_key" marks the app's own
 * "custom url" row, whose icon is a skin drawable (icon) rather than an image url.
 */
public class TuneInItem implements Serializable {
    public String type = "";
    public String text = "";
    public String title = "";
    public String url = "";
    public String key = "";
    public String image = "";
    public String imageKey = "";
    public String icon = "";
    public String subtext = "";
    public String guide_id = "";
    public List<TuneInItem> children = new ArrayList<>();
}
