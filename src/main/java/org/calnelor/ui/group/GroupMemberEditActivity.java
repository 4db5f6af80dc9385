/*
 * Lets the user take members out of a list of user ids passed in the "selectContacts" argument and
 * report the result to a delegate. onFragmentCreate copies that list into selectContactsOriginal,
 * which is handed to the adapter and shrunk by each row tap. Each removed id is also recorded in
 * removeIds. Confirming (action id -2) passes both the remaining and the removed ids to the
 * delegate and closes the screen; back (id -1) closes without reporting. The delegate also decides
 * which users may be removed; with no delegate set, any user may be.
 */
package org.calnelor.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.calnelor.messenger.LocaleController;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.group.adapter.GroupMemberEditAdapter;
import org.calnelor.utils.ToastUtils;

/**
 * 删除群成员的界面
 */
public class GroupMemberEditActivity extends BaseFragment {

    private RecyclerListView listView;
    private GroupMemberEditAdapter adapter;
    /**
     * Holds the argument list; onFragmentCreate replaces it and from then on only its copy is
     * used.
     */
    private ArrayList<Integer> selectContacts = new ArrayList<>();
    /**
     * Working list of member ids still kept; the same list object is given to the adapter and
     * shortened on each removal.
     */
    private ArrayList<Integer> selectContactsOriginal = new ArrayList<>();
    /**
     * Ids the user removed, in tap order, reported on confirm.
     */
    private ArrayList<Integer> removeIds = new ArrayList<>();
    private GroupMemberEditActivityDelegate delegate;


    public GroupMemberEditActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // The arguments must carry this list, since addAll on the next line throws a
        // NullPointerException for null.
        selectContacts = getArguments().getIntegerArrayList("selectContacts");
        this.selectContactsOriginal.addAll(selectContacts);
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("DeleteGroupMembers", R.string.DeleteGroupMembers));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setRightText(LocaleController.getString("confirm", R.string.confirm), Theme.getColor("theme_blue"));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 leaves without telling the delegate, so nothing tapped here is applied.
                if (id == -1) {
                    finishFragment();
                } else if (id == -2) {
                    if (delegate != null) {
                        // Passes the shrunken working list as the kept ids alongside the removed
                        // ones.
                        delegate.didSelectUsers(selectContactsOriginal, removeIds);
                    }
                    finishFragment();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView = new RecyclerListView(context);
        adapter = new GroupMemberEditAdapter(this, context, selectContactsOriginal, currentAccount);
        listView.setAdapter(adapter);
        listView.setLayoutManager(linearLayoutManager);

        listView.setOnItemClickListener((view, position) -> {

            // The upper bound follows the working list, which gets shorter after every removal.
            if (position < 0 || position > selectContactsOriginal.size() - 1) {
                return;
            }

            if (adapter == null) {
                return;
            }
            TLRPC.User user = adapter.getItem(position);
	        // Lets the delegate veto removal of a user; a vetoed tap changes nothing.
	        if (user == null || !canDeleteUser(user)) {
		        return;
            }
            removeIds.add(user.id);
            // Boxing to Integer makes this remove by value, not by index: with [5, 7, 9] and id 7
            // the list becomes [5, 9], while remove(7) as an int would look for index 7.
            boolean remove = selectContactsOriginal.remove(Integer.valueOf(user.id));
            if (remove) {
                adapter.refreshList(user);
            } else {
                // Reached when the tapped user's id is not in the working list.
                ToastUtils.makeText(context, LocaleController.getString("failureToDelete", R.string.failureToDelete));
            }
        });

        listView.setVerticalScrollBarEnabled(false);

        fragmentView = listView;
        return fragmentView;
    }

	/**
	 * Asks the delegate, falling back to true when none is set.
	 */
	public boolean canDeleteUser(TLRPC.User user) {
		if (delegate != null) {
			return delegate.canDeleteUser(user);
		}

		return true;
	}

    public void setDelegate(GroupMemberEditActivityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback for this screen: didSelectUsers gets the kept ids and the removed ids on confirm,
     * and canDeleteUser filters taps, allowing every user unless overridden.
     */
    public interface GroupMemberEditActivityDelegate {
		void didSelectUsers(ArrayList<Integer> selectIds, ArrayList<Integer> removeIds);
		default boolean canDeleteUser(TLRPC.User user) {return true;}
    }
}
