/*
 * Serializable holder for one dialog search hit: its TL object or message, display name,
 * description, date, result type and ids.
 */
package org.calnelor.ui.search;

import java.io.Serializable;

import org.calnelor.messenger.MessageObject;
import org.calnelor.yknet.TLObject;

public class DialogSearchResult implements Serializable {

    public TLObject object;
    public int date;
    public CharSequence name;
    public CharSequence desc;
    public MessageObject messageObject;
    public int resultType;
    public int uid;
    public int msgId;
}
