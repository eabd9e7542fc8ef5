/*
 * A plain bean of getters and setters with no logic of its own. Every field starts non-null, so a
 * reader sees empty text or the defaults below rather than null until a setter is given null. It
 * implements Serializable, and all its fields are strings or a boolean, so the whole queue can be
 * serialized as one object. The reader that fills it and the screens that read it share only these
 * values, and nothing here checks that they agree, such as the index against the track count.
 */
package com.galsaza.model.playviewmore;

/**
 * The queue that plays on the current device, read from its QueueContext XML: list name, source, search url, paging, tracks and the index that plays.
 */
public class PlayMoreCurrentQueue implements java.io.Serializable {

    private String listname = "";
    private String trackSource = "";
    private String originSource = "";
    private String search_url = "";
    private String srcParent = "";
    private String trackimg = "";
    private String loginUserName = "";
    /**
     * Index and paging are kept as text, as the XML gives them, with "1" and "0" as defaults; the
     * setters store any string unchecked, so a caller that parses one must handle text that is not
     * a number.
     */
    private String lastPlayIndex = "1";
    private String currentpage = "0";
    private String totalpages = "0";
    private String tracknum = "0";
    /**
     * The tracks are kept as one unparsed XML string, not as a list, and stay empty until set.
     */
    private String tracks_xml = "";
    private String soundScapeType = "";
    /**
     * Starts false; only setRadio changes it.
     */
    private boolean radio = false;

    public String getListname() {
        return listname;
    }

    /**
     * Like every setter here, this stores exactly what it is given, null included, which replaces
     * the non-null default.
     */
    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getTrackSource() {
        return trackSource;
    }

    public void setTrackSource(String trackSource) {
        this.trackSource = trackSource;
    }

    public String getOriginSource() {
        return originSource;
    }

    public void setOriginSource(String originSource) {
        this.originSource = originSource;
    }

    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    public String getSrcParent() {
        return srcParent;
    }

    public void setSrcParent(String srcParent) {
        this.srcParent = srcParent;
    }

    public String getTrackimg() {
        return trackimg;
    }

    public void setTrackimg(String trackimg) {
        this.trackimg = trackimg;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLastPlayIndex() {
        return lastPlayIndex;
    }

    public void setLastPlayIndex(String lastPlayIndex) {
        this.lastPlayIndex = lastPlayIndex;
    }

    public String getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(String currentpage) {
        this.currentpage = currentpage;
    }

    public String getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(String totalpages) {
        this.totalpages = totalpages;
    }

    public String getTracknum() {
        return tracknum;
    }

    public void setTracknum(String tracknum) {
        this.tracknum = tracknum;
    }

    public String getTracks_xml() {
        return tracks_xml;
    }

    public void setTracks_xml(String tracks_xml) {
        this.tracks_xml = tracks_xml;
    }

    public String getSoundScapeType() {
        return soundScapeType;
    }

    public void setSoundScapeType(String soundScapeType) {
        this.soundScapeType = soundScapeType;
    }

    public boolean isRadio() {
        return radio;
    }

    public void setRadio(boolean radio) {
        this.radio = radio;
    }
}
