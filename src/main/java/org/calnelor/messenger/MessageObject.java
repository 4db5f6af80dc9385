package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

/**
 * A message as the app shows it, around the message the server sent.
 */
public class MessageObject {
    public TLRPC.Message messageOwner;
    public int currentAccount;

    public MessageObject(int accountNum, TLRPC.Message message) {
        currentAccount = accountNum;
        messageOwner = message;
    }

    public int getId() {
        return messageOwner.id;
    }
}
