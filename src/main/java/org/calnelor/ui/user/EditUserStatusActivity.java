/*
 * Lets the current user pick an emoji status from a two-column grid and apply it. loadStatus
 * builds the item list with an empty status at position 0 followed by the default statuses. It
 * marks the entry matching the user's current status as selected and requests the document of each
 * custom status; onGetDocument stores each arriving document and rebinds only that cell. Taps
 * change selectIndex, the action bar's -2 item sends the selection through changeStatus, and a
 * recentEmojiStatusesUpdate notification rebuilds the list. The observer added in onFragmentCreate
 * is removed in onFragmentDestroy.
 */
package org.calnelor.ui.user;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserObject;
import org.calnelor.messenger.databinding.ItemUserStatusBinding;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.UserStatusDrawable;
import org.calnelor.ui.tools.utils.CollectionUtils;
import org.calnelor.yknet.TLRPC;

public class EditUserStatusActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private final static int DEFAULT_ICON = 0;
    public static final int DP = AndroidUtilities.dp(32);
    private RecyclerListView listView;
    private TLRPC.User user;
    private ArrayList<TLRPC.EmojiStatus> items = new ArrayList<>();
    private int selectIndex = -1;
    private ListAdapter adapter;
    private int initSelectedIndex = -1;
    /**
     * Document id of the user's status when the fragment was created, or -1 when it is empty;
     * loadStatus compares each list entry against it.
     */
    private long userStatusDocId = -1;
    private String imageFilter = "32_32";
    /**
     * documentsMap fills in by document id as fetches return. idToPositions maps a document id to
     * its adapter position, with 0L kept for the empty status at position 0.
     */
    private HashMap<Long, TLRPC.Document> documentsMap = new HashMap();
    private HashMap<Long, Integer> idToPositions = new HashMap<>();

    class ListAdapter extends RecyclerListView.SelectionAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ItemUserStatusBinding binding = ItemUserStatusBinding.inflate(LayoutInflater.from(parent.getContext()));
            BackupImageView imageView = new BackupImageView(context);
            imageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(10));
            // The image view becomes the icon container's first child, and onBindViewHolder
            // reaches it with getChildAt(0), so nothing may be inserted before it.
            binding.icon.addView(imageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            return new Holder(binding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Holder) {
                if (position >= items.size()) {
                    return;
                }
                TLRPC.EmojiStatus item = items.get(position);
                ItemUserStatusBinding binding = ItemUserStatusBinding.bind(holder.itemView);
                String signature = item.signature;
                // Empty-status entries hide the icon and show the localized no-status text in
                // place of the signature.
                if (item instanceof TLRPC.TL_emojiStatusEmpty) {
                    binding.icon.setVisibility(View.GONE);
                    signature = LocaleController.getString("NoStatus", R.string.NoStatus);
                } else {
                    TLRPC.Document document = documentsMap.get(item.document_id);
                    ImageReceiver imageReceiver = ((BackupImageView)binding.icon.getChildAt(0)).getImageReceiver();
                    // No image is set until this id's document has arrived; onGetDocument then
                    // calls notifyItemChanged so this bind runs again with it.
                    if (document != null) {
                        UserStatusDrawable.setImageReceiverUserStatus(imageReceiver, imageFilter, document);
                    }
                    binding.icon.setVisibility(View.VISIBLE);
                }
                binding.text.setText(signature);
                binding.getRoot().setSelected(isItemSelected(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        private boolean isItemSelected(int position) {
            return selectIndex == position;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {

        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public boolean onFragmentCreate() {
        user = getUserConfig().getCurrentUser();
        userStatusDocId = UserObject.userStatusEmpty(user) ? -1 : user.emoji_status.document_id;
        getNotificationCenter().addObserver(this, NotificationCenter.recentEmojiStatusesUpdate);
        return true;
    }

    @Override
    public View createView(Context context) {

        actionBar.setTitle(LocaleController.getString("MyStatusTitle", R.string.MyStatusTitle));

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == -2) {
                    changeStatus();
                }

            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;

        listView = new RecyclerListView(context);
        frameLayout.addView(listView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the selected cell does nothing. Otherwise the whole grid is rebound so
                // that both the old and the new cell update their selected state.
                if (selectIndex == position) {
                    return;
                }
                selectIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setBackgroundColor(0xfff2f2f6);
        int p = AndroidUtilities.dp(7);
        listView.setPadding(p, p, p, p);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
                int left = 0;
                int right = AndroidUtilities.dp(8);
                int top = right;
                int bottom = 0;

                // Every item gets 8dp on top and right; positions divisible by the span count of 2
                // (0, 2, 4, ...) also get 8dp on the left.
                if (position % layoutManager.getSpanCount() == 0) {
                    left = AndroidUtilities.dp(8);
                }
                outRect.set(left, top, right, bottom);
            }
        });
        // loadStatus uses adapter and actionBar, so it runs after both are set up.
        loadStatus();

        return fragmentView;
    }

    private void loadStatus() {
        ArrayList<TLRPC.EmojiStatus> statusList = getMediaDataController().getDefaultEmojiStatuses();
        // Selection is reset on every call, so a reload triggered by a notification discards a tap
        // the user had already made.
        selectIndex = -1;
        items.clear();
        items.add(new TLRPC.TL_emojiStatusEmpty());
        idToPositions.clear();
        idToPositions.put(0L, 0);
        ArrayList<Long> ids = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(statusList)) {
            items.addAll(statusList);
            for (int i = 0; i < statusList.size(); i++) {
                TLRPC.EmojiStatus emojiStatus = statusList.get(i);
                if (emojiStatus instanceof TLRPC.TL_emojiCustomStatus) {
                    ids.add(emojiStatus.document_id);
                }
                // With a current status, the entry whose document id matches is selected at i + 1
                // because of the leading empty item; a match at i = 2 gives selectIndex 3. Without
                // a current status, position 0 is selected. If there is no match, or the default
                // list is empty, selectIndex stays -1 and confirming does nothing.
                if (userStatusDocId != -1) {
                    if (userStatusDocId == emojiStatus.document_id) {
                        selectIndex = i + 1;
                    }
                } else {
                    selectIndex = 0;
                }
                idToPositions.put(emojiStatus.document_id, i + 1);
            }
        }
        adapter.notifyDataSetChanged();
        String btnStr = LocaleController.getString("confirm", R.string.confirm);
        actionBar.setRightText(btnStr, Theme.getColor("actionBarDefaultTitleWhite"), R.drawable.bg_blue_corner_6);
        // Only custom statuses are fetched. Each callback captures its own id, so the document it
        // returns lands on the right cell.
        for (int i = 0; i < ids.size(); i++) {
            long id = ids.get(i);
            MediaDataController.fetchDocument(id, document -> {
                onGetDocument(id, document);
            });
        }
    }

    private void onGetDocument(long id, TLRPC.Document document) {
        Integer position = idToPositions.get(id);
        // Skips ids missing from idToPositions, such as ids dropped by a reload, and position 0,
        // which never shows an image.
        if (position == null || position == 0) {
            return;
        }
        documentsMap.put(id, document);
        adapter.notifyItemChanged(position);
    }

    private void changeStatus() {
        // Without a valid selection nothing is sent and the fragment stays open; index 0 sends the
        // empty status.
        if (selectIndex < 0 || selectIndex >= items.size()) {
            return;
        }
        TLRPC.EmojiStatus emojiStatus = items.get(selectIndex);
        getMessagesController().updateEmojiStatus(emojiStatus);
        finishFragment();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.recentEmojiStatusesUpdate) {
            loadStatus();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.recentEmojiStatusesUpdate);
    }
}
