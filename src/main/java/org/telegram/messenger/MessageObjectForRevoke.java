/*
 * Holds a message's text, its entity list and an int revoke time. Text and time have setters,
 * while the list is set only in the constructor and returned as stored.
 */
package org.telegram.messenger;

import java.util.List;

import org.telegram.messenger.bean.MessageEntityObject;

public class MessageObjectForRevoke {

    private int revokeTime;
    private List<MessageEntityObject> messageEntityObjects;

    private String message;

    public MessageObjectForRevoke(String message, List<MessageEntityObject> list, int time) {
        this.message = message;
        this.revokeTime = time;
        messageEntityObjects = list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRevokeTime() {
        return revokeTime;
    }

    public void setRevokeTime(int revokeTime) {
        this.revokeTime = revokeTime;
    }

    public List<MessageEntityObject> getMessageEntityObjects() {
        return messageEntityObjects;
    }
}
