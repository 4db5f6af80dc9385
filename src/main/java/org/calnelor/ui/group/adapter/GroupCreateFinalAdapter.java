/*
 * Lays out the chosen members of a chat as fixed-width tiles, seven per screen width, followed by
 * action tiles. Member positions map one to one onto the user ids in selectedContacts, which are
 * resolved through the account's MessagesController, while participantsMap supplies an owner or
 * manager label for each id. When canOperationMember is true the last two positions are an add
 * tile (type 1) and a remove tile (type -1); otherwise one trailing position is an add tile, or a
 * type-0 slot when the chat forbids adding users. setNewData swaps both the participant map and
 * the id list, then redraws.
 */
package org.calnelor.ui.group.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.concurrent.CopyOnWriteArrayList;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ChatObject;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.Cells.GroupCreateFinalCell;
import org.calnelor.ui.Components.RecyclerListView;

public class GroupCreateFinalAdapter extends RecyclerListView.SelectionAdapter {
    private Context context;
    private TLRPC.Chat currentChat;
    private LongSparseArray<TLRPC.ChatParticipant> participantsMap = new LongSparseArray<>();
    /**
     * Holds user ids, not users; position i of a member tile reads index i of this list.
     */
    private CopyOnWriteArrayList<Integer> selectedContacts;
    private int currentAccount;
    /**
     * Decides whether two trailing action tiles or a single trailing tile follow the members.
     */
    private boolean canOperationMember;

    public GroupCreateFinalAdapter(Context context, int account, TLRPC.Chat chat, CopyOnWriteArrayList<Integer> contacts, boolean operationMember) {
        this.context = context;
        currentChat = chat;
        selectedContacts = contacts;
        currentAccount = account;
        canOperationMember = operationMember;
    }

    public void setNewData(LongSparseArray<TLRPC.ChatParticipant> participantSparseArray, CopyOnWriteArrayList<Integer> contacts) {
        participantsMap = participantSparseArray;
        selectedContacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int cellNum = 7;
        // Splits the screen width minus 40dp into seven equal columns; if dp(40) gives 120 px on a
        // 1080 px wide screen, each tile is (1080 - 120) / 7 = 137 px.
        int viewWidth = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(40)) / cellNum;
        // Text size in dp is half of the tile width minus 10dp, converted back by density: with
        // density 3 and dp(10) at 30 px, (137 - 30) / 3 / 2 ≈ 17.8, rounded to 18.
        int textSizeDp = Math.round((viewWidth - AndroidUtilities.dp(10)) / AndroidUtilities.density / 2f);
        View view;
        switch (viewType) {
            case 0:
                view = new GroupCreateFinalCell(context, textSizeDp);
                view.setLayoutParams(new RecyclerView.LayoutParams(viewWidth, RecyclerView.LayoutParams.WRAP_CONTENT));
                break;
            // The add and remove tiles are plain images one column wide that take the full row
            // height.
            case -1:
            case 1:
            default:
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(viewWidth, RecyclerView.LayoutParams.MATCH_PARENT));
                view = imageView;
                break;
        }
        return new RecyclerListView.Holder(view);
    }

    /**
     * Returns null for positions past the id list, which covers the trailing tiles, and also when
     * the user is not cached.
     */
    public TLRPC.User getItemData(int position) {
        if (selectedContacts == null) return null;
        if (position >= 0 && position < selectedContacts.size()) {
            Integer userId = selectedContacts.get(position);
            TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
            return user;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                GroupCreateFinalCell cell = (GroupCreateFinalCell) holder.itemView;
                // Returning here leaves the cell showing whatever it was last bound to.
                if (selectedContacts == null) return;

                // Positions past the id list bind nothing; this includes the trailing type-0 slot
                // used when the chat forbids adding users.
                if (position >= 0 && position < selectedContacts.size()) {
                    Integer userId = selectedContacts.get(position);
                    TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
                    if (user == null) {
                        return;
                    }
                    cell.setTag(Integer.valueOf(0));
                    String roleString = null;
                    if (participantsMap != null && participantsMap.size() > 0) {
                        // The Integer id is unboxed and widened to a long key for the lookup.
                        TLObject participant = participantsMap.get(userId);
                        // Unwraps a channel participant so the creator and admin checks below see
                        // its inner record.
                        if (participant instanceof TLRPC.TL_chatChannelParticipant) {
                            participant = ((TLRPC.TL_chatChannelParticipant) participant).channelParticipant;
                        }

                        // Creators get the owner label and admins the manager label; everyone else
                        // keeps a null role.
                        if (participant instanceof TLRPC.TL_chatParticipantCreator || participant instanceof TLRPC.TL_channelParticipantCreator) {
                            //群主
                            roleString = LocaleController.getString("ChatOwer", R.string.ChatOwer);
                        } else if (participant instanceof TLRPC.TL_chatParticipantAdmin || participant instanceof TLRPC.TL_channelParticipantAdmin) {
                            //管理员
                            roleString = LocaleController.getString("ChatManager", R.string.ChatManager);
                        }
                    }
                    cell.setDialog(user.id, true, roleString);
                }
                break;
            case 1:
                ImageView imageView = (ImageView) holder.itemView;
                imageView.setImageResource(R.drawable.icon_add_member);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case -1:
                ImageView imageViewNegative = (ImageView) holder.itemView;
                imageViewNegative.setImageResource(R.drawable.icon_remove_member);
                imageViewNegative.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //可操作成员时末尾显示添加和移除按钮
        if (canOperationMember) {
            // With 3 ids and member operations allowed the count is 5: positions 0 to 2 are
            // members, 3 is add (type 1) and 4 is remove (type -1).
            if (position == getItemCount() - 1) {
                return -1;
            } else if (position == getItemCount() - 2) {
                return 1;
            }
        } else {
            // With 3 ids and no member operations the count is 4; position 3 is type 0 when the
            // chat forbids adding users, otherwise it falls to the add tile below; a null chat
            // always gets the add tile.
            if (currentChat != null && !ChatObject.canAddUsers(currentChat)) {
                if (position == getItemCount() - 1) {
                    return 0;
                }
            }
            if (position == getItemCount() - 1) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null id list shows nothing at all, not even the action tiles.
        if (selectedContacts == null) return 0;
        if (canOperationMember) {
            return selectedContacts.size() + 2;
        } else {
            return 1 + selectedContacts.size();
        }
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // No tile is enabled for RecyclerListView selection.
        return false;
    }
}
