/*
 * Lists the participants of a chat taken from the public chatInfo field, showing each one as a
 * UserCell with a role label, or a single empty stub when the participant list is empty. The
 * caller sets chatInfo and sortedUsers directly. getItemCount and getItemViewType read chatInfo to
 * choose between the stub and user rows, and onBindViewHolder maps each position through
 * sortedUsers when that list is non-empty.
 */
package org.calnelor.ui.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.tools.utils.ViewUtils;

public class ShareChatUsersAdapter extends RecyclerListView.SelectionAdapter{

	private Context mContext;

	private int currentMediaType;
	public TLRPC.ChatFull chatInfo;
	/**
	 * Optional row order: when non-empty, each entry is an index into the participant list; it
	 * must be non-null whenever user rows are bound.
	 */
	public ArrayList<Integer> sortedUsers;

	
	public ShareChatUsersAdapter(Context context, int mediaType)
	{
		mContext = context;
		currentMediaType = mediaType;
	}

	@Override
	public int getItemCount() {
		// A chat with no participants still yields one row, the empty stub (view type 1), while a
		// null chatInfo yields no rows.
		if(chatInfo != null && chatInfo.participants.participants.isEmpty())
			return 1;
		else if(chatInfo != null)
			return chatInfo.participants.participants.size();
		else
			return 0;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == 1) {
			view = ViewUtils.createEmptyStubView(mContext, currentMediaType);
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
		} else {
			view = new UserCell(mContext, 9, 0, true);
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}
		return new RecyclerListView.Holder(view);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() == 1) {
			return;
		}
		UserCell textCell = (UserCell) holder.itemView;
		TLRPC.ChatParticipant part;

		// Example: with sortedUsers [2, 0], position 0 shows participant 2 and position 1 shows
		// participant 0.
		if(!sortedUsers.isEmpty()){
			part = chatInfo.participants.participants.get(sortedUsers.get(position));
		}else
			part = chatInfo.participants.participants.get(position);


		if(part != null){

			String role = null;
			// For channel-backed entries a non-empty custom rank wins over the creator and admin
			// labels; plain chat entries get only those two labels; anyone else keeps a null role.
			if(part instanceof TLRPC.TL_chatChannelParticipant){
				TLRPC.ChannelParticipant participant = ((TLRPC.TL_chatChannelParticipant) part).channelParticipant;
				if (!TextUtils.isEmpty(participant.rank)) {
					role = participant.rank;
				} else if (participant instanceof TLRPC.TL_channelParticipantCreator) {
					role = LocaleController.getString("ChannelCreator", R.string.ChannelCreator);
				} else if (participant instanceof TLRPC.TL_channelParticipantAdmin) {
					role = LocaleController.getString("SetAdminsTitle", R.string.SetAdminsTitle);
				}
			}else{
				if (part instanceof TLRPC.TL_chatParticipantCreator) {
					role = LocaleController.getString("ChannelCreator", R.string.ChannelCreator);
				} else if (part instanceof TLRPC.TL_chatParticipantAdmin) {
					role = LocaleController.getString("SetAdminsTitle", R.string.SetAdminsTitle);
				}
			}

			textCell.setAdminRole(role);
			// The user is looked up in account 0, and the last flag is false only for the final
			// row, at position size - 1.
			textCell.setData(MessagesController.getInstance(0).getUser(part.user_id), null, null, 0, position != chatInfo.participants.participants.size() - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if(chatInfo != null && chatInfo.participants.participants.isEmpty())
			return 1;

		return 0;
	}

	@Override
	public boolean isEnabled(RecyclerView.ViewHolder holder) {
		return true;
	}


}
