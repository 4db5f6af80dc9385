/*
 * Forwards TL requests for one account to MessengerServer and hands each answer back. sendRequest
 * returns a fresh token at once and queues the call on a single shared network thread, which runs
 * handle and then the delegate. cancelRequest marks a token so that its delegate is skipped, and
 * sendRequestSync calls the server on the caller's thread. Any exception from the server becomes a
 * TL_error with code 500 and text INTERNAL. Building an instance also routes this account's server
 * updates to its MessagesController.
 */
package org.calnelor.yknet;

import org.calnelor.messenger.BaseController;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.MessengerServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends TL requests to the messenger server and runs each request's delegate with the answer on
 * the network thread, as the server gives it: a response object or a TL_error.
 */
public class ConnectionsManager extends BaseController {
    /**
     * These counters are shared by every account, so request tokens and class guids don't repeat
     * between accounts; both start at 1.
     */
    private static final AtomicInteger lastClassGuid = new AtomicInteger(1);
    private static final AtomicInteger lastRequestToken = new AtomicInteger(1);
    /**
     * One thread serves all accounts. Requests run one at a time in the order sendRequest queued
     * them, and delegates run on this thread too, so a slow delegate holds up every later answer.
     * Being a daemon thread, it doesn't keep the process alive.
     */
    private static final ExecutorService networkThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "networkThread");
        thread.setDaemon(true);
        return thread;
    });

    private boolean appPaused;
    /**
     * Drawn once when the instance is built and kept for the instance's whole life.
     */
    private final long authKeyId = org.calnelor.messenger.Utilities.random.nextLong();

    /**
     * One slot per account number. getInstance with a number outside 0 to MAX_ACCOUNT_COUNT - 1
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final ConnectionsManager[] Instance = new ConnectionsManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static ConnectionsManager getInstance(int num) {
        // Locking the array makes racing threads get the same single instance for an account.
        synchronized (Instance) {
            if (Instance[num] == null) {
                Instance[num] = new ConnectionsManager(num);
            }
            return Instance[num];
        }
    }

    public ConnectionsManager(int instance) {
        super(instance);
        // Server updates for this account go straight to processUpdates, on whichever thread
        // MessengerServer calls the listener from.
        MessengerServer.getInstance().setUpdatesListener(instance, updates -> getMessagesController().processUpdates(updates));
    }

    public static int generateClassGuid() {
        // Each call returns the next number, unique across all accounts.
        return lastClassGuid.getAndIncrement();
    }

    private final java.util.Set<Integer> cancelledTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public int sendRequest(TLObject object, RequestDelegate completionBlock, int flags) {
        return sendRequest(object, completionBlock);
    }

    public int sendRequest(TLObject object, RequestDelegate completionBlock) {
        // The token exists before the request is queued, so a cancelRequest made right after this
        // method returns is already seen when the answer comes.
        int token = lastRequestToken.getAndIncrement();
        networkThread.execute(() -> {
            TLObject response;
            try {
                // handle runs synchronously on the network thread, with currentAccount choosing
                // the account.
                response = MessengerServer.getInstance().handle(currentAccount, object);
            } catch (Exception e) {
                FileLog.e(e);
                TLRPC.TL_error error = new TLRPC.TL_error();
                error.code = 500;
                error.text = "INTERNAL";
                response = error;
            }
            // remove both checks the mark and clears it, so one cancel stops exactly one delivery.
            // With no delegate, the answer is simply dropped.
            if (completionBlock == null || cancelledTokens.remove(token)) {
                return;
            }
            // A TL_error answer goes in the second argument with a null response; anything else
            // goes in the first argument with a null error.
            if (response instanceof TLRPC.TL_error) {
                completionBlock.run(null, (TLRPC.TL_error) response);
            } else {
                completionBlock.run(response, null);
            }
        });
        return token;
    }

    /** The request's delegate is not run when its answer comes. */
    public void cancelRequest(int token, boolean notifyServer) {
        // The request still runs on the network thread; only the delivery of its answer is
        // stopped.
        cancelledTokens.add(token);
    }

    /**
     * Sends a request and waits for the answer; true when the server answered without an error.
     */
    public boolean sendRequestSync(TLObject object) {
        try {
            // Runs on the caller's thread, outside the network queue, so it can overlap queued
            // requests. Only whether the answer is a TL_error matters; the answer object itself is
            // dropped.
            return !(MessengerServer.getInstance().handle(currentAccount, object) instanceof TLRPC.TL_error);
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    /** The id of this connection's auth key (a fresh key per connection here). */
    public long getCurrentAuthKeyId() {
        return authKeyId;
    }

    /** The server's time, in seconds. */
    public int getCurrentTime() {
        // Taken from the device clock: milliseconds since the epoch divided by 1000, cut to an
        // int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public boolean isConnected() {
        return true;
    }

    public boolean noNetWork() {
        return !isConnected();
    }

    public void setAppPaused(boolean value, boolean byScreenState) {
        appPaused = value;
    }

    /** Requests are not cancelled with their screen here; the token is only checked. */
    public void bindRequestToGuid(int requestToken, int guid) {
    }
}
