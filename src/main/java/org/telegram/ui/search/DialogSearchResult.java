/*
 * Serializable holder for one search hit: the matched TL object or message, its date, message id,
 * result type, display name, description and uid.
 */
package org.telegram.ui.search;

import java.io.Serializable;

import org.telegram.messenger.MessageObject;
import org.telegram.tgnet.TLObject;

/**
 * search result data
 */
public class DialogSearchResult implements Serializable {
    public TLObject object;
    public int date;

    public MessageObject messageObject;
    public int msgId;
    public int resultType;

    /**
     * name
     */
    public CharSequence name;

    /**
     * content
     */
    public CharSequence desc;

    public int uid;
}
