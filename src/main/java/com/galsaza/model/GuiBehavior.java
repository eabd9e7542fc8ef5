package com.galsaza.model;

import java.io.Serializable;

/**
 * What the playing source allows on the play screen ("behavior" in the track metadata):
 * next, prev and seek, each enabled or not, with the message to show when not.
 */
public class GuiBehavior implements Serializable {

    private EnabledBean next;
    private EnabledBean prev;
    private EnabledBean seek;

    public EnabledBean getNext() {
        return next;
    }

    public EnabledBean getPrev() {
        return prev;
    }

    public EnabledBean getSeek() {
        return seek;
    }

    public static class EnabledBean implements Serializable {
        private boolean enabled = true;
        private String message;

        public boolean getEnabled() {
            return enabled;
        }

        public String getMessage() {
            return message;
        }
    }
}
