/*
 * Holds a parsed radio response (a code, a request id, a message and a list of result groups) and
 * converts it into the shared LPPlayMusicList model. getLPPlayMusicList makes one play list per
 * group, with a fixed "Zentalia Radio" header and the current account, and one
 * ZentaliaRadioPlayItem per non-null item. ResultBean is a group (a header type plus its items)
 * and ItemsBean is one station entry; both are plain holders. Every class here is Serializable so
 * the whole response can be serialized as one object graph.
 */
package com.zentalia.linkplayradio.bean;

import com.lib.radio.AccountManager;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZentaliaRadioPlayList implements Serializable {

    /**
     * code, requestId and message are only stored and returned; getLPPlayMusicList does not look
     * at code.
     */
    private int code;
    private String requestId;
    private String message;
    private List<ResultBean> result;


    public int getCode() {
        return code;
    }


    /**
     * Builds a new list on each call and never returns null: it is empty when result is null or
     * empty. A group with null or empty items still gives a list with zero tracks. For example,
     * groups [A with items a, null, b] and [B with null items] give two lists, the first with
     * total tracks "2" and the second with "0".
     */
    public List<LPPlayMusicList> getLPPlayMusicList() {
        List<LPPlayMusicList> playMusicLists = new ArrayList<>();
        if (result == null || result.isEmpty()) {
            return playMusicLists;
        }
        for (ResultBean bean : result) {
            LPPlayMusicList playMusicList = new LPPlayMusicList();
            LPPlayHeader header = new LPPlayHeader();
            header.setMediaSource("Zentalia Radio");
            header.setMediaType("RADIO-NETWORK");
            // headerType is used as both the head id and the title, so two groups with the same
            // headerType give two lists with the same head id.
            header.setHeadId(bean.getHeaderType());
            header.setHeadType(4);
            header.setHeadTitle(bean.getHeaderType());
            playMusicList.setHeader(header);
            // The account is read from AccountManager during conversion, so each list built in one
            // call carries the account current at that moment.
            playMusicList.setAccount(AccountManager.getInstance().getAccount());
            List<LPPlayItem> playItems = new ArrayList<>();
            if (bean.getItems() != null && !bean.getItems().isEmpty()) {
                for (ResultBean.ItemsBean item : bean.getItems()) {
                    if (item == null) {
                        continue;
                    }
                    ZentaliaRadioPlayItem playItem = new ZentaliaRadioPlayItem();
                    playItem.setTrackName(item.getTitle());
                    // The int id is turned into text, so an id the parsed data never set becomes
                    // "0".
                    playItem.setTrackId(String.valueOf(item.getId()));
                    playItem.setTrackUrl(item.getUrl());
                    // The source is kept as originSource because
                    // ZentaliaRadioPlayItem.getSearchUrl checks it for "newTuneIn".
                    playItem.setOriginSource(item.getSource());
                    // The station id is what ZentaliaRadioPlayItem.getSearchUrl puts into its URL
                    // path.
                    playItem.setStationId(item.getStationID());
                    playItem.setStepType(0);
                    // The item's cover becomes the track image.
                    playItem.setTrackImage(item.getCover());
                    playItems.add(playItem);
                }
            }
            // Counts only the play items added, so skipped null entries are not included.
            header.setTotalTracks(String.valueOf(playItems.size()));
            playMusicList.setList(playItems);
            playMusicLists.add(playMusicList);
        }
        return playMusicLists;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One result group; its headerType becomes the list header's id and title, and its items
     * become the tracks.
     */
    public static class ResultBean implements Serializable {

        private String headerType;
        private List<ItemsBean> items;


        public String getHeaderType() {
            return headerType;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setHeaderType(String headerType) {
            this.headerType = headerType;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }


        /**
         * One station entry; mediaType is stored here but getLPPlayMusicList does not copy it into
         * the play item.
         */
        public static class ItemsBean implements Serializable {

            private int id;
            private String title;
            private String mediaType;
            private String cover;
            private String source;
            private String stationID;
            private String url;


            public String getCover() {
                return cover;
            }

            public int getId() {
                return id;
            }

            public String getMediaType() {
                return mediaType;
            }

            public String getSource() {
                return source;
            }

            public String getStationID() {
                return stationID;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMediaType(String mediaType) {
                this.mediaType = mediaType;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setStationID(String stationID) {
                this.stationID = stationID;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
