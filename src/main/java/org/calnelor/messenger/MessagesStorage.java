/*
 * Keeps one SQLite cache file per account, holding users, organisation lists, each user's
 * organisations and dialog filters, with every row storing a TL object serialized to a blob.
 * Public methods post their work to the account's storageQueue, read or write through the lazily
 * opened database, and hand results to callbacks or OrganizationsController from that queue's
 * thread. Writes replace rows by primary key, so saving the same id twice keeps only the latest
 * copy. Readers take the leading 32-bit value of a blob and pass it to the deserializer. Chats and
 * channel data are not stored, so their methods return null or do nothing.
 */
package org.calnelor.messenger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.calnelor.ui.contacts.OrganizationsController;
import org.calnelor.yknet.SerializedData;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

import java.io.File;
import java.util.ArrayList;

/**
 * The account's local database: users, and the organisation tree as the server last sent it,
 * each kept as serialized TL data.
 */
public class MessagesStorage extends BaseController {
    private final DispatchQueue storageQueue = new DispatchQueue("storageQueue");
    private SQLiteDatabase database;

    /**
     * One storage per account slot, created on first request; num must lie in
     * 0..MAX_ACCOUNT_COUNT-1 or the array access throws.
     */
    private static final MessagesStorage[] Instance = new MessagesStorage[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesStorage getInstance(int num) {
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new MessagesStorage(num);
            }
            return Instance[num];
        }
    }

    public MessagesStorage(int instance) {
        super(instance);
    }

    public DispatchQueue getStorageQueue() {
        return storageQueue;
    }

    /**
     * Opens the file on first use and creates any missing table; being synchronized, two threads
     * can't both open it. Account 0 uses the files directory itself and other accounts use a
     * subdirectory, so account 2 gives files/account2/cache4.db.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            File dir = currentAccount == 0 ? ApplicationLoader.applicationContext.getFilesDir() : new File(ApplicationLoader.applicationContext.getFilesDir(), "account" + currentAccount);
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, "cache4.db"), null);
            database.execSQL("CREATE TABLE IF NOT EXISTS users(uid INTEGER PRIMARY KEY, name TEXT, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS organizations(org_id INTEGER PRIMARY KEY, hash INTEGER, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS user_organizations(uid INTEGER PRIMARY KEY, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS dialog_filter(id INTEGER PRIMARY KEY, ord INTEGER, data BLOB)");
        }
        return database;
    }

    /**
     * Writes the whole object to a new buffer; the readers below pass the buffer's first 32-bit
     * value to TLdeserialize/TLDeserialize when reading it back.
     */
    private static byte[] toBytes(TLObject object) {
        SerializedData data = new SerializedData();
        object.serializeToStream(data);
        return data.toByteArray();
    }

    /**
     * Returns the first column of the first matching row, or null when no row matches; the cursor
     * is closed either way.
     */
    private byte[] readBlob(String sql, String... args) {
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            return cursor.moveToNext() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * Does nothing for a null or empty user list. Each user row keeps the display name from
     * UserObject and the serialized user, replacing any row with the same uid. With useQueue false
     * the inserts run at once on the caller's thread.
     */
    public void putUsersAndChats(ArrayList<TLRPC.User> users, ArrayList<TLRPC.Chat> chats, boolean withTransaction, boolean useQueue) {
        if (users == null || users.isEmpty()) {
            return;
        }
        Runnable put = () -> {
            for (TLRPC.User user : users) {
                ContentValues values = new ContentValues();
                values.put("uid", user.id);
                values.put("name", UserObject.getUserName(user));
                values.put("data", toBytes(user));
                getDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        };
        if (useQueue) {
            storageQueue.postRunnable(put);
        } else {
            put.run();
        }
    }

    /**
     * Forgets the user's stored photo, so that the next stored copy is the only one.
     */
    public void clearUserPhotos(int uid) {
        storageQueue.postRunnable(() -> {
            // The read, the photo removal and the write-back all run in one task on the storage
            // queue, and a user who was never stored stays absent rather than being created.
            byte[] blob = readBlob("SELECT data FROM users WHERE uid = ?", String.valueOf(uid));
            if (blob == null) {
                return;
            }
            SerializedData data = new SerializedData(blob);
            TLRPC.User user = TLRPC.User.TLdeserialize(data, data.readInt32(false), false);
            // When deserializing gives null, the stored row is left as it was.
            if (user != null) {
                user.photo = null;
                ContentValues values = new ContentValues();
                values.put("data", toBytes(user));
                getDatabase().update("users", values, "uid = ?", new String[]{String.valueOf(uid)});
            }
        });
    }

    /**
     * The root list is stored under org_id 0 and each single organisation under its own id;
     * returns null when no row exists.
     */
    private org_2.OrganizationsBase readOrganizations(long orgId) {
        try (Cursor cursor = getDatabase().rawQuery("SELECT data, hash FROM organizations WHERE org_id = ?", new String[]{String.valueOf(orgId)})) {
            if (!cursor.moveToNext()) {
                return null;
            }
            SerializedData data = new SerializedData(cursor.getBlob(0));
            org_2.OrganizationsBase organizations = org_2.OrganizationsBase.TLDeserialize(data, data.readInt32(false), false);
            // A single organisation's reply carries no hash of its own: it is kept in its column.
            if (organizations != null) {
                organizations.hash = cursor.getLong(1);
            }
            return organizations;
        }
    }

    /**
     * The hash is written to its own column as well as into the blob, and readOrganizations reads
     * it back from that column.
     */
    private void writeOrganizations(long orgId, org_2.OrganizationsBase organizations) {
        ContentValues values = new ContentValues();
        values.put("org_id", orgId);
        values.put("hash", organizations.hash);
        values.put("data", toBytes(organizations));
        getDatabase().insertWithOnConflict("organizations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Hands the stored root list to the organisations controller as a local result (from 1),
     * an empty one when nothing is stored.
     */
    public void getRootOrganization() {
        storageQueue.postRunnable(() -> {
            org_2.OrganizationsBase root = readOrganizations(0);
            // When nothing is stored, the hash passed alongside the empty list is 0.
            OrganizationsController.getInstance().parseRootOrganizations(root != null ? root.orgs : new ArrayList<>(), root != null ? root.hash : 0, 1);
        });
    }

    public void saveRootOrganization(org_2.OrganizationsBase organizations) {
        storageQueue.postRunnable(() -> writeOrganizations(0, organizations));
    }

    /**
     * Calls back on the storage queue's thread, passing null and hash 0 when the organisation was
     * never saved.
     */
    public void getOrganization(long orgId, OrganizationsController.OrganizationResponseCallBack callBack) {
        storageQueue.postRunnable(() -> {
            org_2.OrganizationsBase organizations = readOrganizations(orgId);
            callBack.onSuccess(organizations, organizations != null ? organizations.hash : 0);
        });
    }

    public void saveOrganization(org_2.OrganizationsBase organizations) {
        // Without org_3 there is no id to key the row by, so nothing is written.
        if (organizations.org_3 == null) {
            return;
        }
        storageQueue.postRunnable(() -> writeOrganizations(organizations.org_3.org_id, organizations));
    }

    /**
     * Looks the row up by user.id; the callback gets null when none is stored and runs on the
     * storage thread.
     */
    public void getUserOrganizations(TLRPC.User user, OrganizationsController.UserOrganizationsCallback callback) {
        storageQueue.postRunnable(() -> {
            byte[] blob = readBlob("SELECT data FROM user_organizations WHERE uid = ?", String.valueOf(user.id));
            org_2.UserOrganizationsBase organizations = null;
            if (blob != null) {
                SerializedData data = new SerializedData(blob);
                organizations = org_2.UserOrganizationsBase.TLDeserialize(data, data.readInt32(false), false);
            }
            callback.onSuccess(organizations);
        });
    }

    /**
     * One row per user, replaced on every save.
     */
    public void saveUserOrganizations(org_2.UserOrganizationsBase organizations, TLRPC.User user) {
        storageQueue.postRunnable(() -> {
            ContentValues values = new ContentValues();
            values.put("uid", user.id);
            values.put("data", toBytes(organizations));
            getDatabase().insertWithOnConflict("user_organizations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void saveDialogFilter(MessagesController.DialogFilter filter) {
        // The TL form and the position are taken on the caller's thread before posting, so the row
        // reflects the controller's list at call time; a filter not in dialogFilters gets ord -1.
        TLRPC.TL_dialogFilter tl = getMessagesController().toTL(filter);
        int order = getMessagesController().dialogFilters.indexOf(filter);
        storageQueue.postRunnable(() -> {
            ContentValues values = new ContentValues();
            values.put("id", tl.id);
            values.put("ord", order);
            values.put("data", toBytes(tl));
            getDatabase().insertWithOnConflict("dialog_filter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        });
    }

    public void deleteDialogFilter(MessagesController.DialogFilter filter) {
        // Removes the row whose id matches filter.id; when there is no such row, nothing happens.
        storageQueue.postRunnable(() -> getDatabase().delete("dialog_filter", "id = ?", new String[]{String.valueOf(filter.id)}));
    }

    /** Stores each filter's place in the controller's current order. */
    public void saveDialogFiltersOrder() {
        // Copied on the caller's thread, so later changes to dialogFilters don't affect this pass.
        // Only rows already saved are updated: for [A, B, C] they get ord 0, 1 and 2, and a filter
        // that was never saved gains no row.
        ArrayList<MessagesController.DialogFilter> filters = new ArrayList<>(getMessagesController().dialogFilters);
        storageQueue.postRunnable(() -> {
            for (int a = 0; a < filters.size(); a++) {
                ContentValues values = new ContentValues();
                values.put("ord", a);
                getDatabase().update("dialog_filter", values, "id = ?", new String[]{String.valueOf(filters.get(a).id)});
            }
        });
    }

    public interface IntCallback {
        void run(int param);
    }

    /** Chats are not kept on disk: the controller's cache holds them. */
    public TLRPC.Chat getChat(int chatId) {
        return null;
    }

    /** A chat's full info from disk: not kept, the controller loads it from the server. */
    public TLRPC.ChatFull loadChatInfo(int chatId, boolean isChannel, java.util.concurrent.CountDownLatch countDownLatch, boolean force, boolean byChannelUsers) {
        // Releasing the latch keeps a caller waiting on it from blocking, even though no info is
        // returned.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        return null;
    }

    /** Channel members are not kept on disk. */
    public void updateChannelUsers(int channelId, ArrayList<TLRPC.ChannelParticipant> participants) {
    }

    public interface BooleanCallback {
        void run(boolean param);
    }
}
