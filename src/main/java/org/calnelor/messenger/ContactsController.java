package org.calnelor.messenger;

public class ContactsController {

    public static String getUserDisplayName(org.calnelor.yknet.org.org_2.OrganizationMember member) {
        return UserObject.getUserName(member.user);
    }

    public static String formatName(String firstName, String lastName) {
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
