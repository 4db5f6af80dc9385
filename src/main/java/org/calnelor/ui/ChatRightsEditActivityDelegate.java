/*
 * Declares the callback a rights editor uses to hand back its result: new rights with a rank, or a
 * new owner.
 */
package org.calnelor.ui;

import org.calnelor.yknet.TLRPC;

/** Told what a rights screen changed: a member's rights, or the chat's owner. */
public interface ChatRightsEditActivityDelegate {
    void didSetRights(int rights, TLRPC.TL_chatAdminRights rightsAdmin, TLRPC.TL_chatBannedRights rightsBanned, String rank);

    void didChangeOwner(TLRPC.User user);
}
