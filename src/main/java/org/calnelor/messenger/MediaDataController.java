/*
 * Keeps, per account, the list of default emoji statuses fetched once from the server, and, across
 * all accounts, a static cache of documents fetched by id. Requests go through the connections
 * manager and their answers are handled on the UI thread, where the status list is set and
 * recentEmojiStatusesUpdate is posted. Document fetches share one lock over the document cache and
 * the table of waiting callbacks, so a second fetch for an id already on its way joins the first
 * instead of sending again. The entity helpers turn mention spans of a text being sent into
 * mention entities in text order.
 */
package org.calnelor.messenger;

import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The emoji statuses the server offers and the documents behind them, loaded on demand and
 * kept.
 */
public class MediaDataController extends BaseController {
    /**
     * Null until the first successful answer; getDefaultEmojiStatuses hands back null before that.
     */
    private ArrayList<TLRPC.EmojiStatus> defaultEmojiStatuses;
    /**
     * Set while a request is out, so calls made before the answer send no second request; it is
     * cleared on the UI thread whatever the answer, so a failed load is tried again by the next
     * call.
     */
    private boolean loadingEmojiStatuses;
    /**
     * Shared by all accounts and also used as the lock that guards documentCallbacks; only
     * documents the server returned are put here.
     */
    private static final HashMap<Long, TLRPC.Document> documents = new HashMap<>();

    /**
     * One controller per account index; num must lie in 0 to MAX_ACCOUNT_COUNT - 1.
     */
    private static final MediaDataController[] Instance = new MediaDataController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MediaDataController getInstance(int num) {
        // Creation happens under the array's lock, so two threads asking for the same account get
        // one instance.
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new MediaDataController(num);
            }
            return Instance[num];
        }
    }

    public MediaDataController(int num) {
        super(num);
    }

    public interface DocumentCallback {
        void run(TLRPC.Document document);
    }

    /**
     * The statuses loaded so far; the first call loads them and tells recentEmojiStatusesUpdate
     * when they are there.
     */
    public ArrayList<TLRPC.EmojiStatus> getDefaultEmojiStatuses() {
        if (defaultEmojiStatuses == null && !loadingEmojiStatuses) {
            loadingEmojiStatuses = true;
            getConnectionsManager().sendRequest(new TLRPC.TL_account_getDefaultEmojiStatuses(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                loadingEmojiStatuses = false;
                // Any other answer, an error included, leaves the list null, so the next call
                // loads again.
                if (response instanceof TLRPC.Vector) {
                    ArrayList<TLRPC.EmojiStatus> list = new ArrayList<>();
                    for (Object object : ((TLRPC.Vector) response).objects) {
                        list.add((TLRPC.EmojiStatus) object);
                    }
                    defaultEmojiStatuses = list;
                    getNotificationCenter().postNotificationName(NotificationCenter.recentEmojiStatusesUpdate);
                }
            }));
        }
        return defaultEmojiStatuses;
    }

    /** A document fetch's callback that its caller may take back with removeDocumentFetchCallback. */
    public interface ReceivedDocument extends DocumentCallback {
    }

    /**
     * Callbacks waiting on a request already sent, by document id; an entry lives from the first
     * fetch of an id until its answer arrives.
     */
    private static final HashMap<Long, ArrayList<DocumentCallback>> documentCallbacks = new HashMap<>();

    /**
     * The document with this id: from memory at once, else asked of the server (once for all
     * callers waiting on the same id) and handed on the UI thread, null when the server has none.
     */
    public static void fetchDocument(long id, DocumentCallback callback) {
        TLRPC.Document cached;
        synchronized (documents) {
            cached = documents.get(id);
            // Still under the lock, the first caller for a missing id registers itself, so a
            // racing fetch sees the entry and only joins; e.g. three fetches of id 5 before the
            // answer send one request and make three calls.
            if (cached == null) {
                ArrayList<DocumentCallback> waiting = documentCallbacks.get(id);
                if (waiting != null) {
                    waiting.add(callback);
                    return;
                }
                waiting = new ArrayList<>();
                waiting.add(callback);
                documentCallbacks.put(id, waiting);
            }
        }
        // A cached hit runs the callback at once on the calling thread, outside the lock; only
        // fetched results come on the UI thread.
        if (cached != null) {
            callback.run(cached);
            return;
        }
        TLRPC.TL_messages_getCustomEmojiDocuments req = new TLRPC.TL_messages_getCustomEmojiDocuments();
        req.document_id.add(id);
        // The request goes out on the selected account whichever account asked, since this method
        // is static and has no account of its own.
        AccountInstance.getInstance(UserConfig.selectedAccount).getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            TLRPC.Document document = null;
            ArrayList<DocumentCallback> waiting;
            synchronized (documents) {
                // Only the first object of the answer is taken and cached; an empty or failed
                // answer caches nothing, so a later fetch of the id asks again.
                if (response instanceof TLRPC.Vector && !((TLRPC.Vector) response).objects.isEmpty()) {
                    document = (TLRPC.Document) ((TLRPC.Vector) response).objects.get(0);
                    documents.put(id, document);
                }
                // The entry is removed under the lock before the callbacks run, so a fetch started
                // from inside a callback finds the cache or begins a new round instead of joining
                // a list being walked.
                waiting = documentCallbacks.remove(id);
            }
            if (waiting != null) {
                // Each waiting callback gets the same document, or null when none came back.
                for (DocumentCallback waitingCallback : waiting) {
                    waitingCallback.run(document);
                }
            }
        }));
    }

    /** The callback is not called when the document it waits for arrives. */
    public static void removeDocumentFetchCallback(long id, DocumentCallback callback) {
        synchronized (documents) {
            ArrayList<DocumentCallback> waiting = documentCallbacks.get(id);
            if (waiting != null) {
                // Removes one equal callback; the entry itself stays, even if empty, until the
                // answer arrives, so a fetch of the id meanwhile joins it without a new request.
                waiting.remove(callback);
            }
        }
    }

    /** Shared-media counts: no media index is kept, so nothing is counted. */
    public void getMediaCounts(long dialogId, int classGuid) {
    }

    public void getMediaCount(long dialogId, int type, int classGuid, boolean fromCache) {
    }

    // ---- message entities ----

    /**
     * The entities of a text being sent: each user mention span of the field becomes a
     * mention of that user by id.
     */
    public ArrayList<TLRPC.MessageEntity> getEntities(CharSequence[] message, boolean allowStrike) {
        ArrayList<TLRPC.MessageEntity> entities = new ArrayList<>();
        // Only the first element is read; a null array slot, or a text without spans, gives an
        // empty list.
        if (message == null || message[0] == null || !(message[0] instanceof android.text.Spanned)) {
            return entities;
        }
        android.text.Spanned spanned = (android.text.Spanned) message[0];
        for (org.calnelor.ui.Components.URLSpanUserMention span : spanned.getSpans(0, spanned.length(), org.calnelor.ui.Components.URLSpanUserMention.class)) {
            TLRPC.User user;
            try {
                // The span's URL must be the user's id in decimal; a non-number, or a user
                // MessagesController does not hold, is skipped, not sent.
                user = getMessagesController().getUser(Integer.parseInt(span.getURL()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (user == null) {
                continue;
            }
            TLRPC.TL_inputMessageEntityMentionName entity = new TLRPC.TL_inputMessageEntityMentionName();
            entity.user_id = getMessagesController().getInputUser(user);
            entity.offset = spanned.getSpanStart(span);
            // The end is cut to the text's length; e.g. a mention span from 3 to 7 in "hi @Bobby"
            // (length 9) gives offset 3, length 4.
            entity.length = Math.min(spanned.getSpanEnd(span), spanned.length()) - entity.offset;
            entities.add(entity);
        }
        // Sorted so the list goes out in text order whatever order the spans came in.
        sortEntities(entities);
        return entities;
    }

    /** Entities in the order of their offsets, the longer first where two start together. */
    public static void sortEntities(ArrayList<TLRPC.MessageEntity> entities) {
        // Example: (offset 3, length 1), (0, 2), (0, 5) sorts to (0, 5), (0, 2), (3, 1), so an
        // entity that contains another comes before it.
        java.util.Collections.sort(entities, (a, b) -> a.offset != b.offset ? Integer.compare(a.offset, b.offset) : Integer.compare(b.length, a.length));
    }

    /**
     * Lays a text style over start to end; where it meets a style already there, both apply
     * (the callers here always allow the intersection).
     */
    public static void addStyleToText(org.calnelor.ui.Components.TextStyleSpan span, int start, int end, android.text.Spannable editable, boolean allowIntersection) {
        // SPAN_EXCLUSIVE_EXCLUSIVE: text typed right at start or end stays outside the style.
        editable.setSpan(span, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
