/*
 * Static helpers turn resource strings, dates in seconds and user data into display text through
 * the application context. getString returns "LOC_ERR:" plus the key when a resource cannot be
 * read, and formatPluralString does the same when no resource has that name, so callers get text
 * instead of an exception. Dates use the device's default locale and time zone.
 */
package org.calnelor.messenger;

import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

public class LocaleController {
    private static volatile LocaleController instance;
    /** The time of day, as chat bubbles show it. */
    public java.text.SimpleDateFormat formatterDay = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());

    public static LocaleController getInstance() {
        if (instance == null) {
            synchronized (LocaleController.class) {
                if (instance == null) {
                    instance = new LocaleController();
                }
            }
        }
        return instance;
    }

    /**
     * key appears only in the fallback text; the resource id alone picks the string.
     */
    public static String getString(String key, int res) {
        try {
            return ApplicationLoader.applicationContext.getString(res);
        } catch (Exception e) {
            FileLog.e(e);
            return "LOC_ERR:" + key;
        }
    }

    /** A count with its word: the string key_one for 1, key_other else, with the count in it. */
    public static String formatPluralString(String key, int count) {
        android.content.Context context = ApplicationLoader.applicationContext;
        // Only a count of exactly 1 takes the _one form: key K with 0 or 5 looks up K_other, and
        // with 1 it looks up K_one.
        String name = key + (count == 1 ? "_one" : "_other");
        // getIdentifier looks the name up at run time and returns 0 when no such string exists.
        int res = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return res == 0 ? "LOC_ERR:" + name : formatString(name, res, count);
    }

    public static String formatString(String key, int res, Object... args) {
        // The resource text is used as a format pattern, so its placeholders must match args.
        return String.format(getString(key, res), args);
    }

    /**
     * A date in seconds as a chat list shows it: the time for today, else the day.
     */
    public static String stringForMessageListDate(int date) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        // Multiplying by 1000L makes the product a long, which keeps millisecond values from
        // overflowing int.
        then.setTimeInMillis(date * 1000L);
        // Today means the same year and day of year on the device calendar, not the last 24 hours.
        boolean today = now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
        // For example, a time today shows as 14:05, an earlier day this year as 03-17, and an
        // earlier year as the full date.
        String pattern = today ? "HH:mm" : now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(then.getTime());
    }

    /**
     * "online", or when the user was last seen, as the user's status says.
     */
    public static String formatUserStatus(TLRPC.User user, boolean shortFormat) {
        if (user == null || user.status == null || user.status instanceof TLRPC.TL_userStatusEmpty) {
            return getString("ALongTimeAgo", com.calnelor.aim.R.string.ALongTimeAgo);
        }
        // An expiry still in the future also counts as online; expires is in seconds, hence the
        // division by 1000.
        if (user.status instanceof TLRPC.TL_userStatusOnline
                || user.status.expires > System.currentTimeMillis() / 1000) {
            return getString("Online", com.calnelor.aim.R.string.Online);
        }
        // shortFormat drops the year.
        String date = new java.text.SimpleDateFormat(shortFormat ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
                .format(new java.util.Date(user.status.expires * 1000L));
        return formatString("LastSeenFormatted", com.calnelor.aim.R.string.LastSeenFormatted, date);
    }

    /**
     * The departments the user belongs to, as the organisations controller has them cached,
     * joined with " / ".
     */
    public static String formatUserDepartments(TLRPC.User user, boolean withCorp) {
        if (user == null) {
            return "";
        }
        org_2.UserOrganizationsBase organizations = OrganizationsController.getInstance().getUserOrganizations(user);
        if (organizations == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (org_2.Organization org : organizations.orgs) {
            // With withCorp and a corp name present, a department shows as corp-department. A null
            // name is skipped, so the separator only goes between names that are present.
            String name = withCorp && org.corp_name != null ? org.corp_name + "-" + org.org_Name : org.org_Name;
            if (name == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(" / ");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * The user as web pages ask for it through the JS bridge: id, user name, shown name and
     * departments.
     */
    public static org.calnelor.ui.webview.CloudDiskHybridOperation.WebUserInfo formatUserToJson(TLRPC.User user) {
        if (user == null) {
            // A null user gives an empty object rather than null.
            return new org.calnelor.ui.webview.CloudDiskHybridOperation.WebUserInfo();
        }
        return new org.calnelor.ui.webview.CloudDiskHybridOperation.WebUserInfo(String.valueOf(user.id),
                user.username, UserObject.getUserName(user), formatUserDepartments(user, true));
    }

    /** The end of a ban, a date in seconds, with its day and time. */
    public static String formatDateForBan(int date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(date * 1000L));
    }
}
