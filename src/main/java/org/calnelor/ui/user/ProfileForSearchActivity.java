/*
 * A group's message search screen. createView builds a vertical layout with a back-only action
 * bar, a search field, a hidden "no result" label and a scrolling list of rows. Each change to the
 * field's text goes to search with surrounding spaces trimmed. search records that text as the
 * current query, clears the rows and sends a messages search for the chat named by the "chat_id"
 * argument. The answer is applied on the UI thread only if it is still for the current query.
 */
package org.calnelor.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.SearchField;
import org.calnelor.yknet.TLRPC;

/**
 * Searching a group's chat history: the text of the search field is searched in the group's
 * messages on the server, and the hits are listed (sender and text), newest first.
 */
public class ProfileForSearchActivity extends BaseFragment {
    private final int threadMessageId;
    private TLRPC.ChatFull chatInfo;
    private int playProfileAnimation;
    private LinearLayout resultsLayout;
    private TextView emptyView;
    /**
     * The latest trimmed text. Answers are compared against it, so it has to be set before each
     * request is sent.
     */
    private String query = "";

    public ProfileForSearchActivity(Bundle args, int threadMessageId) {
        super(args);
        this.threadMessageId = threadMessageId;
    }

    public void setChatInfo(TLRPC.ChatFull value) {
        chatInfo = value;
    }

    public void setPlayProfileAnimation(int type) {
        playProfileAnimation = type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("searchChatHistory", R.string.searchChatHistory));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is acted on, and it closes the fragment. No other menu items are
                // added here.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        layout.addView(new SearchField(context) {
            @Override
            public void onTextChange(String text) {
                // Trimming means a text of only spaces counts as empty and just clears the list.
                // It also means "abc " and "abc" are the same query for the staleness check.
                search(text.trim());
            }
        }, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 12, 8, 12, 8));
        emptyView = new TextView(context);
        emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Theme.getColor("dialogTextGray3"));
        emptyView.setPadding(0, AndroidUtilities.dp(40), 0, 0);
        // The label stays hidden until an answer arrives with no messages in it.
        emptyView.setVisibility(View.GONE);
        layout.addView(emptyView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        resultsLayout = new LinearLayout(context);
        resultsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(resultsLayout, LayoutHelper.createScroll(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        // A height of 0 with weight 1 lets the scroll view fill whatever space is left under the
        // search field and the label.
        layout.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        fragmentView = layout;
        return fragmentView;
    }

    /** An empty text clears the list; an answer for an older text is dropped. */
    private void search(String text) {
        // Example: typing "ab" and then "abc" sends two requests. If the "ab" answer arrives after
        // query became "abc", it fails the equals check and is dropped.
        query = text;
        resultsLayout.removeAllViews();
        emptyView.setVisibility(View.GONE);
        if (text.isEmpty()) {
            return;
        }
        TLRPC.TL_messages_search req = new TLRPC.TL_messages_search();
        // The peer is looked up by the negated "chat_id" argument. If the argument is missing,
        // Bundle.getInt returns 0.
        req.peer = getMessagesController().getInputPeer(-arguments.getInt("chat_id"));
        req.q = text;
        // The reply may arrive off the main thread, so all view work is posted to the UI thread.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A null parent activity means the fragment is gone. The rows need that activity as
            // their context.
            if (!text.equals(query) || getParentActivity() == null) {
                return;
            }
            // An error, or a response of another type, is treated as an answer with no messages.
            TLRPC.TL_messages_messages res = response instanceof TLRPC.TL_messages_messages ? (TLRPC.TL_messages_messages) response : new TLRPC.TL_messages_messages();
            // The answer's users are stored first so that getUser can resolve each sender's name
            // in the loop.
            getMessagesController().putUsers(res.users, false);
            for (TLRPC.Message message : res.messages) {
                TextView row = new TextView(getParentActivity());
                // Each row has two lines: the sender's name, then the message text.
                row.setText(UserObject.getUserName(getMessagesController().getUser(message.from_id.user_id)) + "\n" + message.message);
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                row.setTextColor(Theme.getColor("dialogTextBlack"));
                row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(10));
                resultsLayout.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            }
            // The label shows only when the current answer held no messages.
            emptyView.setVisibility(res.messages.isEmpty() ? View.VISIBLE : View.GONE);
        }));
    }
}
