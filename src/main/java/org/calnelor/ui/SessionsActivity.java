/*
 * Lists the account's logged-in devices. createView builds the bar and the list and then asks the
 * server for the authorizations. The reply replaces the list's backing data on the UI thread and
 * refreshes the adapter. Until that reply arrives the list is empty. An error or any other
 * response type leaves the list as it was.
 */
package org.calnelor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Cells.TextSessionItemView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.yknet.TLRPC;

import java.util.ArrayList;

/**
 * The devices this account is logged in on, as the server lists them.
 */
public class SessionsActivity extends BaseFragment {
    private final int type;
    /**
     * Filled only inside a runnable posted to the UI thread, which is where the adapter also reads
     * it.
     */
    private final ArrayList<TLRPC.TL_authorization> sessions = new ArrayList<>();
    private RecyclerListView listView;

    public SessionsActivity(int type) {
        this.type = type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("SettingsDeviceManage", R.string.SettingsDeviceManage));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the only item handled here; it closes this screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("bgFragmentDefault"));
        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every row is the same cell type, so viewType is not consulted.
                TextSessionItemView view = new TextSessionItemView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(view);
            }

            // The second argument is true for every row but the last. With three sessions, rows 0
            // and 1 get true and row 2 gets false.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextSessionItemView) holder.itemView).setSession(sessions.get(position), position != sessions.size() - 1);
            }

            @Override
            public int getItemCount() {
                return sessions.size();
            }
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 0, AndroidUtilities.dp(8), 0, 0));
        fragmentView = frameLayout;
        // Requested on every createView, so rebuilding the view fetches the list again.
        loadSessions();
        return fragmentView;
    }

    private void loadSessions() {
        // The whole callback is posted to the UI thread, so the list is cleared and refilled on
        // the thread where the adapter reads it.
        getConnectionsManager().sendRequest(new TLRPC.TL_account_getAuthorizations(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.TL_account_authorizations) {
                sessions.clear();
                sessions.addAll(((TLRPC.TL_account_authorizations) response).authorizations);
                if (listView != null && listView.getAdapter() != null) {
                    listView.getAdapter().notifyDataSetChanged();
                }
            }
        }));
    }
}
