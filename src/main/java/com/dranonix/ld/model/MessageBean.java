package com.dranonix.ld.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's messages and how many are unread.
 */
public class MessageBean implements Serializable {
    private int unread_count;
    private List<Message> list;

    public int getUnread_count() {
        return unread_count;
    }

    public List<Message> getList() {
        return list;
    }

    /**
     * One message. isreaded is its read state; the list shows its read icon for "2".
     */
    public static class Message implements Serializable {
        private String title;
        private String content;
        private String isreaded;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIsreaded() {
            return isreaded;
        }

        public String getTime() {
            return time;
        }
    }
}
