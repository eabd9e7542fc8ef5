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

    public void setNext(EnabledBean next) {
        this.next = next;
    }

    public EnabledBean getPrev() {
        return prev;
    }

    public void setPrev(EnabledBean prev) {
        this.prev = prev;
    }

    public EnabledBean getSeek() {
        return seek;
    }

    public void setSeek(EnabledBean seek) {
        this.seek = seek;
    }

    public static class EnabledBean implements Serializable {
        private boolean enabled = true;
        private String message;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
