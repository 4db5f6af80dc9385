/*
 * Holds a message's text, entity list and revoke time as given to the constructor; text and revoke
 * time can be replaced later, the entity list cannot.
 */
package org.calnelor.messenger;

import java.util.List;

import org.calnelor.messenger.bean.MessageEntityObject;

public class MessageObjectForRevoke {
    private String message;
    private int revokeTime ;
    /**
     * Not set by the constructor, so it stays false until setMarkDownMessage is called.
     */
    private boolean isMarkDownMessage;
    private List<MessageEntityObject> messageEntityObjects;
    public MessageObjectForRevoke(String message,List<MessageEntityObject> messageEntityObjects,int revokeTime){
        this.message = message;
        this.revokeTime = revokeTime;
        this.messageEntityObjects = messageEntityObjects;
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

    public boolean isMarkDownMessage(){
        return isMarkDownMessage;
    }
    public void setMarkDownMessage(boolean isMarkDownMessage){
        this.isMarkDownMessage = isMarkDownMessage;
    }

    /**
     * Returns the same list object passed to the constructor, so changes made through it show up
     * here too.
     */
    public List<MessageEntityObject> getMessageEntityObjects() {
        return messageEntityObjects;
    }
}
