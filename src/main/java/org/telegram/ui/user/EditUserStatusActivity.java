/*
 * Screen where the current user picks an emoji status from the default list shown in a two-column
 * grid. onFragmentCreate records the id of the current status document and subscribes to
 * recentEmojiStatusesUpdate; createView builds the grid and calls loadStatus. loadStatus puts an
 * empty-status entry at position 0, works out the initial selection and fetches each custom status
 * document asynchronously. onGetDocument caches each document and refreshes its cell. Taps change
 * selectIndex, action-bar item -2 applies the selection through changeStatus, and the observer is
 * removed in onFragmentDestroy.
 */
package org.telegram.ui.user;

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

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.databinding.ItemUserStatusBinding;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.UserStatusDrawable;
import org.telegram.ui.tools.utils.CollectionUtils;

public class EditUserStatusActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    public static final int DP = AndroidUtilities.dp(32f);
    /**
     * Position 0 always holds the TL_emojiStatusEmpty entry; it is the fallback selection and
     * never gets a document.
     */
    private static final int DEFAULT_ICON = 0;
    private ArrayList<TLRPC.EmojiStatus> items = new ArrayList<>();
    private ListAdapter adapter;
    private RecyclerListView listView;
    private TLRPC.User user;
    /**
     * selectIndex is -1 until loadStatus selects something; initSelectedIndex is the position of
     * the user's current status, or 0 when that status is not in the list.
     */
    private int selectIndex = -1;
    private int initSelectedIndex = -1;
    /**
     * -1 stands for a user with no status.
     */
    private long userStatusDocId = -1;
    private String imageFilter = "32_32";
    /**
     * documentsMap is filled by onGetDocument and read when binding; idToPositions maps a document
     * id to its adapter position, with 0 mapped to the empty entry.
     */
    private HashMap<Long, TLRPC.Document> documentsMap = new HashMap<>();
    private HashMap<Long, Integer> idToPositions = new HashMap<>();

    @Override
    public boolean onFragmentCreate() {
        user = getUserConfig().getCurrentUser();

        // userStatusEmpty is checked before emoji_status is read.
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
                // -1 closes the screen; -2 applies the selected status.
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

        listView.setAdapter(adapter = new ListAdapter());
        listView.setLayoutManager(layoutManager);
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                updateSelectionStatus(position);
            }
        });

        listView.setBackgroundColor(0xfff2f2f6);
        int padding = AndroidUtilities.dp(7f);
        listView.setPadding(padding, padding, padding, padding);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                int offset = AndroidUtilities.dp(8f);

                // first column also gets a left offset
                boolean isLeftEdge = position % layoutManager.getSpanCount() == 0;
                int left = isLeftEdge ? offset : 0;
                outRect.set(left, offset, offset, 0);
            }
        });

        // Must run after the adapter is set and the action bar exists, because it notifies the
        // adapter and updates the action bar.
        loadStatus();
        return fragmentView;
    }

    private void loadStatus() {
        ArrayList<TLRPC.EmojiStatus> recentStatuses = getMediaDataController().getDefaultEmojiStatuses();
        items.clear();
        // The empty entry shifts every status by one, so index i of recentStatuses sits at adapter
        // position i + 1.
        items.add(new TLRPC.TL_emojiStatusEmpty());
        idToPositions.clear();
        idToPositions.put(0L, 0);
        ArrayList<Long> documentIds = new ArrayList<>();
        // A local copy is used so that updateSelectionStatus still sees the old field value and
        // does not return early.
        int selectIndex = this.selectIndex;
        if (CollectionUtils.isNotEmpty(recentStatuses)) {
            items.addAll(recentStatuses);
            for (int i = 0; i < recentStatuses.size(); i++) {
                TLRPC.EmojiStatus item = recentStatuses.get(i);

                if (item instanceof TLRPC.TL_emojiCustomStatus) {
                    documentIds.add(item.document_id);
                }

                // For example, if the user's status document is 555 and it sits at index 2,
                // initSelectedIndex becomes 3.
                if (userStatusDocId != -1 && userStatusDocId == item.document_id) {
                    initSelectedIndex = i + 1;
                    selectIndex = initSelectedIndex;
                }

                // When two statuses share a document id, the later position overwrites the earlier
                // one.
                idToPositions.put(item.document_id, i + 1);
            }
        }

        // initSelectedIndex is not reset at the start of loadStatus, so a match found on an
        // earlier load is kept on later reloads.
        if (initSelectedIndex == -1) {
            selectIndex = initSelectedIndex = DEFAULT_ICON;
        }
        adapter.notifyDataSetChanged();
        // Besides marking the selection, this shows the confirm text in the action bar.
        updateSelectionStatus(selectIndex);

        for (int i = 0; i < documentIds.size(); i++) {
            long documentId = documentIds.get(i);
            // Callbacks can arrive later, so onGetDocument looks up the position at that time
            // rather than capturing it here.
            MediaDataController.fetchDocument(documentId, document -> onGetDocument(documentId, document));
        }
    }

    private void onGetDocument(long documentId, TLRPC.Document document) {
        Integer pos = idToPositions.get(documentId);
        // Ids that are no longer mapped after a reload, and the empty entry at 0, are ignored.
        if (pos == null || pos == DEFAULT_ICON) {
            return;
        }

        documentsMap.put(documentId, document);
        adapter.notifyItemChanged(pos);
    }

    private void changeStatus() {
        // Nothing happens if no valid selection exists, such as -1.
        if (selectIndex >= 0 && selectIndex < items.size()) {
            TLRPC.EmojiStatus emojiStatus = items.get(selectIndex);
            // When position 0 is selected, this sends TL_emojiStatusEmpty.
            getMessagesController().updateEmojiStatus(emojiStatus);
            finishFragment();
        }
    }

    private void updateSelectionStatus(int position) {
        if (selectIndex == position) {
            return;
        }

        selectIndex = position;
        // Rebinding every item refreshes both the old and the new selected cell.
        adapter.notifyDataSetChanged();
        String text = LocaleController.getString("confirm", R.string.confirm);
        actionBar.setRightText(text, Theme.getColor("actionBarDefaultTitleWhite"), R.drawable.bg_blue_corner_6);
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
        // Matches the addObserver call in onFragmentCreate.
        getNotificationCenter().removeObserver(this, NotificationCenter.recentEmojiStatusesUpdate);
    }


    class ListAdapter extends RecyclerListView.SelectionAdapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each cell gets one BackupImageView as the only child of binding.icon, and
            // onBindViewHolder depends on that when it calls getChildAt(0).
            ItemUserStatusBinding binding = ItemUserStatusBinding.inflate(LayoutInflater.from(parent.getContext()));
            BackupImageView imageView = new BackupImageView(context);
            imageView.getImageReceiver().setRoundRadius(AndroidUtilities.dp(10f));
            binding.icon.addView(imageView, LayoutHelper.createFrame(-1, -1f));
            return new Holder(binding.getRoot());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Holder && position < items.size()) {
                TLRPC.EmojiStatus item = items.get(position);
                // bind reattaches to the already inflated view instead of inflating a new one.
                ItemUserStatusBinding binding = ItemUserStatusBinding.bind(holder.itemView);

                String tip = item.signature;
                if (item instanceof TLRPC.TL_emojiStatusEmpty) {
                    binding.icon.setVisibility(View.GONE);
                    tip = LocaleController.getString("NoStatus", R.string.NoStatus);
                } else {
                    TLRPC.Document document = documentsMap.get(item.document_id);
                    BackupImageView imageView = (BackupImageView) binding.icon.getChildAt(0);
                    ImageReceiver imageReceiver = imageView.getImageReceiver();
                    // The image receiver is updated only once the document is cached; when it
                    // arrives, onGetDocument's notifyItemChanged rebinds the cell.
                    if (document != null) {
                        UserStatusDrawable.setImageReceiverUserStatus(imageReceiver, imageFilter, document);
                    }
                    binding.icon.setVisibility(View.VISIBLE);
                }

                binding.text.setText(tip);
                // The selected state comes from selectIndex, so the next notifyDataSetChanged
                // shows a change.
                binding.getRoot().setSelected(isItemSelected(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private boolean isItemSelected(int position) {
            return selectIndex == position;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every cell can be tapped, including the empty-status entry.
            return true;
        }
    }


    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
