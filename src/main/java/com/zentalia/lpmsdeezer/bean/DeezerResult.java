/*
 * Maps one generic, self-nesting JSON node, used for every level of the response, and turns nodes
 * into the player kit's list models. getLPPlayMusicList builds a header and item list from a page
 * node's content. It hands each entry to getDeezerPlayItem, which recurses into nested artist and
 * album nodes. getAddToPlaylistData builds a create-or-choose list from a form-like node's fields.
 * Untyped fields (options, values) are written back to JSON and parsed again with a TypeToken. The
 * node's own fields are only read, but getLPPlayMusicList mutates the item passed to it.
 */
package com.zentalia.lpmsdeezer.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlemex.session.DeezerManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One class stands for every object in the response. Each key that holds a nested object is
 * declared as another DeezerResult, and keys a given node lacks stay null, or zero or false for
 * primitives.
 */
public class DeezerResult {

    private DeezerResult account;
    private DeezerResult actions;
    private DeezerResult album;
    private DeezerResult artist;
    private BehaviourDTO behaviour;
    private DeezerResult collection;
    private DeezerResult context;
    private DeezerResult creator;
    private DeezerResult delete;
    private List<DeezerResult> entries;
    private List<DeezerResult> fields;
    private DeezerResult filter;
    /**
     * A segmented identifier: getDeezerPlayItem reads element 1 as the item kind and element 2 as
     * the item id, and ignores every other element.
     */
    private List<String> id;
    /**
     * getDeezerPlayItem picks one image by position (usually the second-to-last), and
     * getAddToPlaylistData takes the first.
     */
    private List<ImagesDTO> images;
    private DeezerResult insert;
    private DeezerResult message;
    private DeezerResult mix;
    private DeezerResult pagination;
    private DeezerResult playlist;
    private DeezerResult podcast;
    private DeezerResult remove;
    private DeezerResult search;
    private DeezerResult statistics;
    private List<DeezerResult> streams;
    private DeezerResult synchronize;
    private DeezerResult track;
    private DeezerResult user;
    private List<DeezerResult> buttons;
    private WwwDTO www;
    private String key;
    private DeezerResult content;
    /**
     * Nested lists of strings, stored as they come; the methods here never read this field.
     */
    private List<List<String>> languages;
    private String description;
    private String title;
    /**
     * Plain string value; the conversion methods here do not read it.
     */
    private String value;
    private String name;
    private boolean selectable;
    private boolean required;
    private boolean multiple;
    private DeezerResult sort;
    private String url;
    /**
     * Held as an untyped Object. getLPPlayMusicList re-parses it as a map from option key to a
     * node whose title becomes the option name.
     */
    private Object values;
    /**
     * Placeholder substring inside a filter url; each filter option's id is put in its place to
     * build that option's url.
     */
    private String replace;
    private int offset;
    private int limit;
    /**
     * Count copied into an item's size and, for a collection node, into the header's total track
     * count as a string.
     */
    private int size;
    private String caption;
    /**
     * Link to the next page, copied into the list header.
     */
    private String next;
    private DeezerResult authentication;
    private DeezerResult any;
    /**
     * Untyped because its shape depends on the node. getAddToPlaylistData parses it as a map of
     * choices, and getLPPlayMusicList parses a filter's options as a list, using only the first
     * element.
     */
    private Object options;
    private Object validate;
    /**
     * Form field kind: getAddToPlaylistData treats "text" and "select" and ignores any other
     * value.
     */
    private String type;
    private DeezerResult logout;
    /**
     * Kept as an untyped Object; nothing here reads it.
     */
    private Object status;
    private String created;
    private String updated;
    private long followers;
    private long duration;
    /**
     * List of tags; a playlist that lists "charts:tracks" is given item type 0 in
     * getDeezerPlayItem.
     */
    private List<String> contains;
    /**
     * Only the text before the first "T" is kept as the release date; a value without "T" leaves
     * the date unset.
     */
    private String released;
    private DeezerResult oauth;


    /**
     * Plain accessors for the JSON fields follow; they return and store references as given.
     */
    public DeezerResult getAccount() {
        return account;
    }

    public DeezerResult getActions() {
        return actions;
    }


    public DeezerResult getAlbum() {
        return album;
    }


    public DeezerResult getArtist() {
        return artist;
    }


    public BehaviourDTO getBehaviour() {
        return behaviour;
    }


    public DeezerResult getContext() {
        return context;
    }


    public DeezerResult getCreator() {
        return creator;
    }


    public DeezerResult getDelete() {
        return delete;
    }


    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public List<DeezerResult> getEntries() {
        return entries;
    }


    public List<DeezerResult> getFields() {
        return fields;
    }


    public DeezerResult getFilter() {
        return filter;
    }

    public long getFollowers() {
        return followers;
    }


    public List<String> getId() {
        return id;
    }

    public List<ImagesDTO> getImages() {
        return images;
    }


    public DeezerResult getInsert() {
        return insert;
    }

    public String getKey() {
        return key;
    }

    public List<List<String>> getLanguages() {
        return languages;
    }


    public int getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public String getNext() {
        return next;
    }


    public int getOffset() {
        return offset;
    }

    public DeezerResult getPagination() {
        return pagination;
    }

    public DeezerResult getPlaylist() {
        return playlist;
    }


    public String getReleased() {
        return released;
    }


    public String getReplace() {
        return replace;
    }

    public DeezerResult getSearch() {
        return search;
    }

    public int getSize() {
        return size;
    }


    public DeezerResult getSort() {
        return sort;
    }

    public DeezerResult getStatistics() {
        return statistics;
    }

    public Object getStatus() {
        return status;
    }

    public DeezerResult getSynchronize() {
        return synchronize;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Object getValues() {
        return values;
    }


    public WwwDTO getWww() {
        return www;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setAccount(DeezerResult account) {
        this.account = account;
    }

    public void setActions(DeezerResult actions) {
        this.actions = actions;
    }

    public void setAlbum(DeezerResult album) {
        this.album = album;
    }

    public void setArtist(DeezerResult artist) {
        this.artist = artist;
    }

    public void setBehaviour(BehaviourDTO behaviour) {
        this.behaviour = behaviour;
    }

    public void setContext(DeezerResult context) {
        this.context = context;
    }

    public void setCreator(DeezerResult creator) {
        this.creator = creator;
    }

    public void setDelete(DeezerResult delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEntries(List<DeezerResult> entries) {
        this.entries = entries;
    }

    public void setFields(List<DeezerResult> fields) {
        this.fields = fields;
    }

    public void setFilter(DeezerResult filter) {
        this.filter = filter;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public void setId(List<String> id) {
        this.id = id;
    }

    public void setImages(List<ImagesDTO> images) {
        this.images = images;
    }

    public void setInsert(DeezerResult insert) {
        this.insert = insert;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanguages(List<List<String>> languages) {
        this.languages = languages;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPagination(DeezerResult pagination) {
        this.pagination = pagination;
    }

    public void setPlaylist(DeezerResult playlist) {
        this.playlist = playlist;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSearch(DeezerResult search) {
        this.search = search;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSort(DeezerResult sort) {
        this.sort = sort;
    }

    public void setStatistics(DeezerResult statistics) {
        this.statistics = statistics;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public void setSynchronize(DeezerResult synchronize) {
        this.synchronize = synchronize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValues(Object values) {
        this.values = values;
    }

    public void setWww(WwwDTO www) {
        this.www = www;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public DeezerResult getOauth() {
        return oauth;
    }

    public void setOauth(DeezerResult oauth) {
        this.oauth = oauth;
    }

    public DeezerResult getAny() {
        return any;
    }

    public void setAny(DeezerResult any) {
        this.any = any;
    }

    public DeezerResult getAuthentication() {
        return authentication;
    }

    public void setAuthentication(DeezerResult authentication) {
        this.authentication = authentication;
    }

    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }

    public Object getValidate() {
        return validate;
    }

    public void setValidate(Object validate) {
        this.validate = validate;
    }

    public List<DeezerResult> getStreams() {
        return streams;
    }

    public void setStreams(List<DeezerResult> streams) {
        this.streams = streams;
    }

    public DeezerResult getRemove() {
        return remove;
    }

    public void setRemove(DeezerResult remove) {
        this.remove = remove;
    }

    public DeezerResult getTrack() {
        return track;
    }

    public void setTrack(DeezerResult track) {
        this.track = track;
    }

    public List<DeezerResult> getButtons() {
        return buttons;
    }

    public void setButtons(List<DeezerResult> buttons) {
        this.buttons = buttons;
    }

    public DeezerResult getMix() {
        return mix;
    }

    public void setMix(DeezerResult mix) {
        this.mix = mix;
    }

    public DeezerResult getContent() {
        return content;
    }

    public void setContent(DeezerResult content) {
        this.content = content;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }


    public DeezerResult getPodcast() {
        return podcast;
    }

    public void setPodcast(DeezerResult podcast) {
        this.podcast = podcast;
    }


    public DeezerResult getUser() {
        return user;
    }

    public void setUser(DeezerResult user) {
        this.user = user;
    }

    public DeezerResult getMessage() {
        return message;
    }

    public void setMessage(DeezerResult message) {
        this.message = message;
    }

    public DeezerResult getLogout() {
        return logout;
    }

    public void setLogout(DeezerResult logout) {
        this.logout = logout;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public List<String> getContains() {
        return contains;
    }

    public void setContains(List<String> contains) {
        this.contains = contains;
    }

    public DeezerResult getCollection() {
        return collection;
    }

    public void setCollection(DeezerResult collection) {
        this.collection = collection;
    }


    /**
     * Returns null when there are no fields. Otherwise the result holds one create entry per
     * "text" field, in field order, followed by one entry per option of the last "select" field.
     * Example: with url "U", a text field named "name", and a select field named "pos" whose
     * options are {"top": {title "Top"}}, the items get urls "U?name=" and "U?name=&pos=top".
     */
    public LPPlayMusicList getAddToPlaylistData(String searchUrl) {
        List<DeezerResult> fields = this.fields;
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
        LPDeezerHeader header = new LPDeezerHeader();
        header.setHeadTitle(title);
        header.setSearchUrl(searchUrl);
        header.setAddToPlaylist(true);
        List<LPPlayItem> array = new ArrayList<>();
        // field and setting are overwritten by each matching field, so the option urls use the
        // names of the last text and last select field. If there was no text field, field stays ""
        // and an option url looks like "U?=&pos=top".
        String field = "";
        String setting = "";
        Object selectSettings = null;
        for (DeezerResult field1 : this.fields) {
            if (field1 != null) {
                if ("text".equals(field1.type)) {
                    field = field1.name;
                    LPDeezerPlayItem playItem = new LPDeezerPlayItem();
                    playItem.setTrackName(field1.title);
                    // The url ends with an empty query value; the entered text is meant to be
                    // appended after the "=".
                    playItem.setTrackUrl(url + "?" + field + "=");
                    playItem.setCreatePlaylist(true);
                    array.add(playItem);
                } else if ("select".equals(field1.type)) {
                    setting = field1.name;
                    // Only the options object is kept here. It is turned into items after the
                    // loop, which is why select entries always come after the text entries.
                    selectSettings = field1.options;
                }
            }
        }

        // options is an untyped Object, so it is written back to JSON and parsed again as a map to
        // get typed DeezerResult values. An empty string or an empty or null map adds no option
        // items.
        String selectOptions = JsonUtils.toJson(selectSettings);
        if (!TextUtils.isEmpty(selectOptions)) {
            Map<String, DeezerResult> optionsMaps = JsonUtils.fromJson(selectOptions, new TypeToken<Map<String, DeezerResult>>() {
            });
            if (optionsMaps != null && !optionsMaps.isEmpty()) {
                Set<Map.Entry<String, DeezerResult>> optionsSet = optionsMaps.entrySet();
                for (Map.Entry<String, DeezerResult> entry : optionsSet) {
                    if (entry != null) {
                        LPPlayItem selectItem = new LPDeezerPlayItem();
                        // Each option url keeps the text parameter empty and sets the select
                        // parameter to the option's map key.
                        String entryUrl = url + "?" + field + "=&" + setting + "=" + entry.getKey();
                        selectItem.setTrackUrl(entryUrl);
                        // An entry with a null value still adds an item, with only its url set.
                        if (entry.getValue() != null) {
                            selectItem.setTrackName(entry.getValue().title);
                            List<ImagesDTO> imagesDTOS = entry.getValue().images;
                            if (imagesDTOS != null && !imagesDTOS.isEmpty()) {
                                // Only the first image is used, and a null first image leaves the
                                // item without an image.
                                ImagesDTO imagesDTO = imagesDTOS.get(0);
                                if (imagesDTO != null) {
                                    selectItem.setTrackImage(imagesDTO.getUrl());
                                }
                            }
                        }
                        array.add(selectItem);
                    }
                }

            }
        }
        lpPlayMusicList.setList(array);
        lpPlayMusicList.setHeader(header);
        return lpPlayMusicList;
    }

    /**
     * deezerPlayItem is the entry that was opened to load this page and must not be null, because
     * it is read straight away. It supplies the header's id, title, url, type and image and
     * becomes the header's father item. searchUrl is passed on to every entry built from
     * content.entries.
     */
    public LPPlayMusicList getLPPlayMusicList(LPDeezerPlayItem deezerPlayItem, String searchUrl) {
        LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
        LPDeezerHeader header = new LPDeezerHeader();
        header.setMediaSource("Deezer2");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadId(deezerPlayItem.getTrackId());
        header.setHeadTitle(deezerPlayItem.getTrackName());
        header.setSearchUrl(deezerPlayItem.getTrackUrl());
        header.setHeadType(deezerPlayItem.getItemType());
        header.setImageUrl(deezerPlayItem.getTrackImage());
        header.setFatherItem(deezerPlayItem);
        // The synchronize action is attached to the caller's item, not to the header or list, so
        // the caller sees this change after the call.
        if (actions != null && actions.content != null && actions.content.actions != null && actions.content.actions.synchronize != null) {
            LPDeezerPlayItem snypersObj = new LPDeezerPlayItem();
            snypersObj.setTrackName(actions.content.actions.synchronize.title);
            snypersObj.setTrackUrl(actions.content.actions.synchronize.url);
            deezerPlayItem.setSynchronize(snypersObj);
        }

        // Every list built here carries the account that DeezerManager creates at call time.
        lpPlayMusicList.setAccount(DeezerManager.INSTANCE.createAccount());
        List<LPPlayItem> array = new ArrayList<>();

        if (content != null) {
            if (content.collection != null) {
                // The total is set again further down from the same collection, so both writes
                // store the same value.
                header.setTotalTracks(String.valueOf(content.collection.size));
            }
            if (content.filter != null) {
                Object options = content.filter.options;
                if (options != null) {
                    // The filter's options are untyped, so they are re-serialized and parsed as a
                    // list, and only its first element is used as the option group.
                    String optionsStr = JsonUtils.toJson(options);
                    if (!TextUtils.isEmpty(optionsStr)) {
                        List<DeezerResult> optionsDeezerResults = JsonUtils.fromJson(optionsStr, new TypeToken<List<DeezerResult>>() {
                        });
                        if (optionsDeezerResults != null && !optionsDeezerResults.isEmpty()) {
                            DeezerResult deezerResult = optionsDeezerResults.get(0);
                            if (deezerResult != null) {
                                String filterURL = content.filter.url;
                                // The filter url holds the placeholder text that each option's id
                                // replaces.
                                String placeHolder = content.filter.replace;
                                Object values = deezerResult.values;
                                if (values != null) {
                                    String valueStr = JsonUtils.toJson(values);
                                    if (!TextUtils.isEmpty(valueStr)) {
                                        Map<String, DeezerResult> mapDatas = JsonUtils.fromJson(valueStr, new TypeToken<Map<String, DeezerResult>>() {
                                        });
                                        if (mapDatas != null && !mapDatas.isEmpty()) {
                                            List<LPDeezerPlayItem> optionsArray = new ArrayList<>();
                                            Set<Map.Entry<String, DeezerResult>> optionsSet = mapDatas.entrySet();
                                            for (Map.Entry<String, DeezerResult> entry : optionsSet) {
                                                if (entry != null) {
                                                    LPDeezerPlayItem entryPlayItem = new LPDeezerPlayItem();
                                                    // Option ids join the group key and the map key with
                                                    // ":". Example: group key "sort", entry key "new",
                                                    // filter url "U?f=PH" and replace "PH" give id
                                                    // "sort:new" and url "U?f=sort:new".
                                                    String optionId = deezerResult.getKey() + ":" + entry.getKey();
                                                    entryPlayItem.setTrackId(optionId);
                                                    // With an empty filter url or placeholder, the
                                                    // option keeps its id but gets no url.
                                                    if (!TextUtils.isEmpty(filterURL) && !TextUtils.isEmpty(placeHolder)) {
                                                        entryPlayItem.setTrackUrl(filterURL.replace(placeHolder, entryPlayItem.getTrackId()));
                                                    }
                                                    if (entry.getValue() != null) {
                                                        entryPlayItem.setTrackName(entry.getValue().title);
                                                    }
                                                    optionsArray.add(entryPlayItem);
                                                }
                                            }
                                            // The header's options are set only when the values
                                            // map has entries; otherwise the header keeps no
                                            // options.
                                            header.setOptions(optionsArray);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (content.pagination != null) {
                header.setNext(content.pagination.next);
            }
            if (content.collection != null) {
                header.setTotalTracks(String.valueOf(content.collection.size));
            }

            if (content.entries != null && !content.entries.isEmpty()) {
                // The index i is passed on so each item's position is i + 1 even when entries are
                // skipped. Skipped null entries or filtered mixes leave gaps in the numbering.
                for (int i = 0; i < content.entries.size(); i++) {
                    DeezerResult deezerResult = content.entries.get(i);
                    if (deezerResult != null) {
                        LPDeezerPlayItem playItem = getDeezerPlayItem(i, searchUrl, deezerResult);
                        // Every entry on a page opened from the item with id "charts" is forced to
                        // item type 0, whatever its id said.
                        if ("charts".equals(deezerPlayItem.getTrackId())) {
                            playItem.setItemType(0);
                        }
                        // Collection mixes are left out only when the page was opened from the
                        // library item.
                        if (deezerPlayItem.isMyLibrary()) {
                            if (playItem.isCollectionMixes()) {
                                continue;
                            }
                        }
                        array.add(playItem);
                    }
                }
            }
        }

        // The logout item is appended after all entries with position 0. It also appears when
        // there is no content.
        if (actions != null && actions.authentication != null && actions.authentication.actions != null && actions.authentication.actions.logout != null) {
            LPDeezerPlayItem logOutItem = new LPDeezerPlayItem();
            logOutItem.setTrackName(actions.authentication.actions.logout.title);
            logOutItem.setPosition(0);
            logOutItem.setLogoutItem(true);
            logOutItem.setTrackUrl(actions.authentication.actions.logout.url);
            logOutItem.setContains(actions.authentication.actions.logout.contains);
            array.add(logOutItem);
        }
        lpPlayMusicList.setHeader(header);
        lpPlayMusicList.setList(array);
        return lpPlayMusicList;
    }

    /**
     * Builds one play item from one entry node. The steps run in order because the image choice
     * depends on the item type parsed from the id first. i is the zero-based index and becomes
     * position i + 1. Artist and album nodes are converted by calling this method again with index
     * 0 and an empty search url, so nesting depth follows the JSON.
     */
    public LPDeezerPlayItem getDeezerPlayItem(int i, String searchUrl, DeezerResult deezerResult) {
        LPDeezerPlayItem playItem = new LPDeezerPlayItem();
        try {
            // A null id list throws inside the try and is caught. The item then keeps its default
            // type and has no id, and the rest of the conversion still runs.
            for (int j = 0; j < deezerResult.id.size(); j++) {
                String idStr = deezerResult.id.get(j);
                // Only elements 1 and 2 matter. Example: id ["x", "album", "123"] gives item type
                // 2 and track id "123". A kind not listed here leaves the type at its default.
                if (j == 1) {
                    if ("track".equals(idStr)) {
                        playItem.setItemType(5);
                    } else if ("album".equals(idStr)) {
                        playItem.setItemType(2);
                    } else if ("artist".equals(idStr)) {
                        playItem.setItemType(3);
                    } else if ("playlist".equals(idStr)) {
                        // A playlist starts as type 1 and becomes type 0 as soon as its contains
                        // list holds "charts:tracks"; the scan stops at that match.
                        playItem.setItemType(1);
                        List<String> containDatas = deezerResult.contains;
                        if (containDatas != null && !containDatas.isEmpty()) {
                            for (String str : deezerResult.contains) {
                                if ("charts:tracks".equals(str)) {
                                    playItem.setItemType(0);
                                    break;
                                }
                            }
                        }
                    } else if ("podcast".equals(idStr)) {
                        playItem.setItemType(6);
                    } else if ("episode".equals(idStr)) {
                        playItem.setItemType(8);
                    } else if ("mix".equals(idStr)) {
                        playItem.setItemType(4);
                    } else if ("genre".equals(idStr)) {
                        // A genre sets only the genre flag and does not change the item type.
                        playItem.setGenre(true);
                    }
                } else if (j == 2) {
                    playItem.setTrackId(idStr);
                }
            }
        } catch (Exception e) {
            // a missing or malformed id just ends the id parsing
        }

        // When collection actions exist, a collection item is always attached. Remove wins over
        // insert and marks status true. If neither is present, the attached item is empty.
        if (deezerResult.actions != null && deezerResult.actions.collection != null && deezerResult.actions.collection.actions != null) {
            LPDeezerPlayItem collectionItem = new LPDeezerPlayItem();
            if (deezerResult.actions.collection.actions.remove != null) {
                collectionItem.setStatus(true);
                collectionItem.setTrackName(deezerResult.actions.collection.actions.remove.title);
                collectionItem.setTrackUrl(deezerResult.actions.collection.actions.remove.url);
            } else if (deezerResult.actions.collection.actions.insert != null) {
                collectionItem.setTrackName(deezerResult.actions.collection.actions.insert.title);
                collectionItem.setTrackUrl(deezerResult.actions.collection.actions.insert.url);
            }
            playItem.setCollection(collectionItem);
        }

        // Each playlist action (remove, delete, insert) is attached separately and only when
        // present, so an item can carry any mix of them.
        if (deezerResult.actions != null && deezerResult.actions.playlist != null && deezerResult.actions.playlist.actions != null) {
            if (deezerResult.actions.playlist.actions.remove != null) {
                LPDeezerPlayItem playlistRemove = new LPDeezerPlayItem();
                playlistRemove.setTrackName(deezerResult.actions.playlist.actions.remove.title);
                playlistRemove.setTrackUrl(deezerResult.actions.playlist.actions.remove.url);
                playItem.setPlaylistRemove(playlistRemove);
            }
            if (deezerResult.actions.playlist.actions.delete != null) {
                LPDeezerPlayItem playlistDelete = new LPDeezerPlayItem();
                playlistDelete.setTrackName(deezerResult.actions.playlist.actions.delete.title);
                playlistDelete.setTrackUrl(deezerResult.actions.playlist.actions.delete.url);
                playItem.setPlaylistDelete(playlistDelete);
            }
            if (deezerResult.actions.playlist.actions.insert != null) {
                LPDeezerPlayItem playlistInsert = new LPDeezerPlayItem();
                playlistInsert.setTrackName(deezerResult.actions.playlist.actions.insert.title);
                playlistInsert.setTrackUrl(deezerResult.actions.playlist.actions.insert.url);
                playlistInsert.setPlaylistInsert(playlistInsert);
                playItem.setPlaylistInsert(playlistInsert);
            }
        }


        List<ImagesDTO> deezerResults = deezerResult.images;
        if (deezerResults != null && !deezerResults.isEmpty()) {
            // The default is the second-to-last image. Tracks (type 5) and mixes (type 4) use the
            // first. Example: four images give index 2, and one image gives -1, which is raised to
            // 0.
            int index = deezerResult.images.size() - 2;
            if (playItem.getItemType() == 5 || playItem.getItemType() == 4) {
                index = 0;
            }
            if (index < 0) {
                index = 0;
            }
            // A null image at the chosen index leaves the item without an image.
            ImagesDTO imagesDTO = deezerResult.images.get(index);
            if (imagesDTO != null) {
                playItem.setTrackImage(imagesDTO.getUrl());
            }
        }

        if (deezerResult.artist != null) {
            DeezerResult artist = deezerResult.artist;
            // Nested artist and album items come out with position 1 and an empty search url,
            // because index 0 and "" are passed.
            LPDeezerPlayItem artistItem = getDeezerPlayItem(0, "", artist);
            playItem.setArtist(artistItem);
        }

        if (deezerResult.album != null) {
            DeezerResult album = deezerResult.album;
            LPDeezerPlayItem albumItem = getDeezerPlayItem(0, "", album);
            playItem.setAlbum(albumItem);
        }

        if (deezerResult.creator != null) {
            playItem.setCreator(deezerResult.creator.title);
        }

        // The title is set after the nested items are built, so it belongs only to this entry.
        playItem.setTrackName(deezerResult.title);
        playItem.setPosition(i + 1);
        playItem.setSize(deezerResult.size);

        if (deezerResult.statistics != null) {
            playItem.setFollowers(deezerResult.statistics.followers);
        }

        // The item is marked playable only when the first stream exists; later streams are not
        // checked.
        if (deezerResult.streams != null && !deezerResult.streams.isEmpty()) {
            if (deezerResult.streams.get(0) != null) {
                playItem.setCanPly(true);
            }
        }
        if (deezerResult.content != null) {
            playItem.setSort(deezerResult.content.sort);
        }
        // A message node's description replaces the entry's own description whenever the message
        // is present, even if the message has no description.
        playItem.setDescription(deezerResult.description);
        if (deezerResult.message != null) {
            playItem.setDescription(deezerResult.message.getDescription());
        }
        if (!TextUtils.isEmpty(deezerResult.released) && deezerResult.released.contains("T")) {
            String date = deezerResult.released.substring(0, deezerResult.released.indexOf("T"));
            playItem.setReleaseDate(date);
        }
        playItem.setTrackDuration(deezerResult.duration);
        // The entry's own url becomes the item url, and the caller's searchUrl is stored
        // separately.
        playItem.setTrackUrl(deezerResult.url);
        playItem.setSearchUrl(searchUrl);
        playItem.setBehaviour(deezerResult.behaviour);
        playItem.setContains(deezerResult.contains);
        return playItem;
    }
}
