/*
 * Holds one contact list per account slot, created on first request, and offers the name helpers
 * used when showing users.
 */
package org.calnelor.messenger;

public class ContactsController {
    private static final ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    /** The account's contacts. */
    public java.util.ArrayList<org.calnelor.yknet.TLRPC.TL_contact> contacts = new java.util.ArrayList<>();

    public static ContactsController getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new ContactsController();
            }
            return Instance[num];
        }
    }

    /**
     * Takes the name from UserObject for the member's user. A null member throws.
     */
    public static String getUserDisplayName(org.calnelor.yknet.org.org_2.OrganizationMember member) {
        return UserObject.getUserName(member.user);
    }

    public static String formatName(String firstName, String lastName) {
        // Trims each part and puts a single space between them only when both are present. (" Ann
        // ", null) gives "Ann", and (null, null) gives an empty string.
        StringBuilder result = new StringBuilder();
        if (firstName != null && firstName.length() > 0) {
            result.append(firstName.trim());
        }
        if (lastName != null && lastName.length() > 0) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(lastName.trim());
        }
        return result.toString();
    }
}
