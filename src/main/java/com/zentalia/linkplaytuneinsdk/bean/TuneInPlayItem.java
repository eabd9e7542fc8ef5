/*
 * Extends the shared LPPlayItem with TuneIn fields: the action a tap performs, a subtitle, a
 * description, a flag for user-added stream entries, and an Actions bundle. Actions groups play,
 * browse, follow and profile details, each in its own small class. Since LPPlayItem is
 * Serializable, every nested class is Serializable too, so an item can be serialized together with
 * its actions.
 */
package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * One TuneIn entry (station, show, episode, link or category). actionName is what a tap does
 * ("Play", "Browse", ...); actions holds the details of each action the entry offers.
 */
public class TuneInPlayItem extends LPPlayItem {
    private String actionName;
    private String subTitle;
    private String description;
    /** An entry the user added by its own stream url; it can't be followed. */
    private boolean customUrl;
    private Actions actions;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCustomUrl() {
        return customUrl;
    }

    public Actions getActions() {
        return actions;
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    /**
     * If Actions or any class it holds were not Serializable, serializing a TuneInPlayItem with
     * actions set would throw NotSerializableException.
     */
    public static class Actions implements java.io.Serializable {
        /**
         * Any of the four fields can be null, because fields start null; check each one before
         * use.
         */
        private Play play;
        private Browse browse;
        private Follow follow;
        private Profile profile;

        public Play getPlay() {
            return play;
        }

        public Browse getBrowse() {
            return browse;
        }

        public Follow getFollow() {
            return follow;
        }

        public Profile getProfile() {
            return profile;
        }
    }

    public static class Play implements java.io.Serializable {
        /**
         * startTime is a string and duration an int; neither is converted here, and no unit is
         * fixed.
         */
        private String startTime;
        private int duration;

        public String getStartTime() {
            return startTime;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * Browse and Profile each hold just a url, one for the entry's contents and one for its
     * profile page.
     */
    public static class Browse implements java.io.Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Follow implements java.io.Serializable {
        private boolean following;

        public boolean isFollowing() {
            return following;
        }
    }

    public static class Profile implements java.io.Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
