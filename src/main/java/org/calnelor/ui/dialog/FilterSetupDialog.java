/*
 * Shows the account's chat filters in a bottom sheet with a view mode and an edit mode. In edit
 * mode rows can be reordered by dragging, and new filters can be created. The dialog keeps a local
 * copy of messagesController.dialogFilters that feeds the adapter, and notifications refill that
 * copy. Edit and create open the embedded FilterCreateView, while delete asks for confirmation,
 * sends a request and then removes the filter locally. Drags only reorder the local copy, and Save
 * in edit mode writes that order to the controller, storage and server.
 */
package org.calnelor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.Objects;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.MessagesStorage;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.SvgHelper;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ActionBar.BottomSheet;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Adapters.FilterSetupListAdapter;
import org.calnelor.ui.delegate.FilterDelegate;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.ToastUtils;
import org.calnelor.yknet.ConnectionsManager;
import org.calnelor.yknet.TLRPC;

public class FilterSetupDialog extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {

    /**
     * String keys for the two modes. updateCurrentPage and the click handlers switch on them, and
     * the right-hand text toggles between them.
     */
    public interface CurrentPageState{
        public static final String defaultPage = "defaultPage";
        public static final String editPage = "editPage";
    }

    private Context mContext;
    private NotificationCenter notificationCenter;
    private ImageButton ibBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvSubTitle;
    private AppCompatButton btnCreateNewFilter;
    private RecyclerView listView;
    private FilterSetupListAdapter adapter;
    private FilterCreateView filterCreateView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Bound to UserConfig.selectedAccount when the dialog is constructed, whereas
     * notificationCenter is taken later from the current account of dialogsActivity.
     */
    private MessagesController messagesController = MessagesController.getInstance(UserConfig.selectedAccount);

    /**
     * Local working copy of the controller's filters, shared with the adapter. Drags reorder it,
     * and only saveCurrentEdit copies it back into the controller.
     */
    private ArrayList<MessagesController.DialogFilter> dialogFilters;

    private DialogsActivity dialogsActivity;

    private View vTopSpace;

    /**
     * Starts in view mode; only the right-hand text handler changes it.
     */
    private String currentPageState = CurrentPageState.defaultPage;

    /**
     * While true, dialogFiltersUpdated notifications leave the list alone. It is set only around
     * the local removal in the delete callback.
     */
    private boolean ignoreUpdates;
    /**
     * Set by every accepted swap. saveCurrentEdit returns early while it is false, so Save without
     * a drag sends nothing.
     */
    private boolean orderChanged;

    private FilterDelegate delegate;

    /**
     * The style id is accepted but not passed on to BottomSheet. mContext is kept for building the
     * list, toasts and alerts.
     */
    public FilterSetupDialog(Context context, int resId) {
        super(context, false);
        this.mContext = context;
    }
    /**
     * initData and FilterCreateView both use dialogsActivity, so this constructor is the one that
     * leaves the dialog usable.
     */
    public FilterSetupDialog(Context context, DialogsActivity dialogsActivity) {
        this(context, R.style.BaseDialogStyle);
        this.dialogsActivity = dialogsActivity;
    }

    public void setDelegate(FilterDelegate delegate){
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_setup);
        this.setFocusable(true);

        // Order matters: initData sets notificationCenter, and initViews creates the adapter whose
        // null check guards every notification branch.
        initData();
        initViews();
        initClickListener();
    }

    private void initData(){
        int currentAccount = dialogsActivity.getCurrentAccount();
        notificationCenter = NotificationCenter.getInstance(currentAccount);
        // Asks the controller to reload filters from the server. The notifications that follow
        // refill the list through didReceivedNotification.
        messagesController.loadRemoteFilters(true);

        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces);
        notificationCenter.addObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.addObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.addObserver(this, NotificationCenter.notificationsSettingsUpdated);
    }

    /**
     * Unregisters the same four notifications added in initData, so a detached dialog stops
     * reacting to them.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notificationCenter.removeObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.removeObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces);
        notificationCenter.removeObserver(this, NotificationCenter.notificationsSettingsUpdated);
    }

    /**
     * Each branch replaces the local copy with the controller's current filters and hands it to
     * the adapter. Once dismiss has set the adapter to null, every branch does nothing.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogFiltersUpdated) {
            // Skipped during the delete callback's own removal, which rebuilds the list itself
            // right afterwards.
            if (!ignoreUpdates && adapter != null) {
                dialogFilters.clear();
                dialogFilters.addAll(messagesController.dialogFilters);
                adapter.addNewData(dialogFilters);
            }
        } else if (id == NotificationCenter.suggestedFiltersLoaded) {
            if (adapter != null) {
                dialogFilters.clear();
                dialogFilters.addAll(messagesController.dialogFilters);
                adapter.addNewData(dialogFilters);
            }
        } else if (id == NotificationCenter.updateInterfaces || id == NotificationCenter.notificationsSettingsUpdated) {
            // Ignored in edit mode so that a dragged but unsaved order in dialogFilters is not
            // overwritten before Save.
            if (adapter != null && !Objects.equals(currentPageState, CurrentPageState.editPage)) {
                dialogFilters.clear();
                dialogFilters.addAll(messagesController.dialogFilters);
                adapter.addNewData(dialogFilters);
            }
        }
    }

    private void initViews(){
        ibBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvRight = findViewById(R.id.tvRightText);
        tvSubTitle = findViewById(R.id.tvSub);
        listView = findViewById(R.id.listView);
        btnCreateNewFilter = findViewById(R.id.btnCreateFilter);
        vTopSpace = findViewById(R.id.vTopSpace);
        filterCreateView = findViewById(R.id.fcl);
        // Both callbacks only hide the keyboard and the editor. The list itself is refreshed by
        // notifications, not here.
        filterCreateView.setDelegate(dialogsActivity, new FilterCreateView.FilterCreateDelegate() {
            @Override
            public void onDismiss() {
                AndroidUtilities.hideKeyboard(filterCreateView);
                filterCreateView.setVisibility(View.GONE);
            }

            @Override
            public void onSave() {
                AndroidUtilities.hideKeyboard(filterCreateView);
                filterCreateView.setVisibility(View.GONE);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);

        // Drag rules live in TouchHelperCallback, which allows moves only in edit mode and never
        // for the first row.
        itemTouchHelper = new ItemTouchHelper(new TouchHelperCallback());
        itemTouchHelper.attachToRecyclerView(listView);

        // Row actions arrive as string keys. "edit" opens the editor on that filter, "delete" asks
        // for confirmation, and "intent" passes the filter and its position to the delegate.
        adapter = new FilterSetupListAdapter(mContext, new FilterSetupListAdapter.FilterSetupClickListener() {
            @Override
            public void onClick(MessagesController.DialogFilter filter, String Handler, int position) {
                switch(Handler){
                    case "edit":
                        filterCreateView.setVisibility(View.VISIBLE);
                        filterCreateView.setData(filter, null);
                        break;
                    case "delete":
                        if (mContext == null) {
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(LocaleController.getString("FilterDelete", R.string.FilterDelete));
                        builder.setMessage(LocaleController.getString("FilterDeleteAlert", R.string.FilterDeleteAlert));
                        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                        // On confirm, a progress dialog that cannot be cancelled stays up until
                        // the server callback runs on the UI thread.
                        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), (dialogInterface, i) -> {
                            AlertDialog alertDialog = new AlertDialog(mContext, 3);
                            alertDialog.setCanCancel(false);
                            alertDialog.show();

                            TLRPC.TL_messages_updateDialogFilter req = new TLRPC.TL_messages_updateDialogFilter();
                            req.id = filter.id;
                            // The callback runs on the UI thread whatever the response and removes
                            // the filter locally even when error is set.
                            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                                if (alertDialog != null) {
                                    try {
                                        alertDialog.dismiss();
                                    } catch (Exception e) {
                                        FileLog.e(e);
                                    }
                                }
                                // The index is taken before removal so notifyItemRemoved can name
                                // the row that disappeared. A value of -1 means the controller no
                                // longer held the filter.
                                int index = messagesController.dialogFilters.indexOf(filter);
                                // Blocks the dialogFiltersUpdated branch while the controller and
                                // storage drop the filter, so the list is rebuilt once below.
                                ignoreUpdates = true;
                                messagesController.removeFilter(filter);
                                MessagesStorage.getInstance(UserConfig.selectedAccount).deleteDialogFilter(filter);
                                ignoreUpdates = false;
                                if (adapter == null) {
                                    return;
                                }
                                dialogFilters.clear();
                                dialogFilters.addAll(messagesController.dialogFilters);
                                adapter.addNewData(dialogFilters);
                                if (index != -1) {
                                    adapter.notifyItemRemoved(index);
                                }
                            }));
                        });
                        AlertDialog dialog = builder.create();

                        // Without dialogsActivity the alert is built but never shown.
                        if(dialogsActivity != null){
                            dialogsActivity.showDialog(dialog);
                        }

                        // The positive button is looked up after showing; if it is null, its
                        // default color stays.
                        TextView button = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setTextColor(Theme.getColor("dialogTextRed2"));
                        }
                        break;
                    case "intent":
                        if(delegate == null) return;
                        delegate.onClick(filter, position);
                    default:break;
                }
            }

            @Override
            public void onTouch(View view) {
                // A touched row asks for a drag at once, and getMovementFlags still decides
                // whether it may move.
                if(view == null) return;
                itemTouchHelper.startDrag(listView.getChildViewHolder(view));
            }
        });

        // Initial fill from the controller. Later refreshes reuse this same list object, so the
        // adapter and swapElements always work on one shared list.
        dialogFilters = new ArrayList<>();
        dialogFilters.addAll(messagesController.dialogFilters);
        adapter.addNewData(dialogFilters);
        listView.setAdapter(adapter);

        updateCurrentPage();
    }

    /**
     * Sets the header, subtitle and create button for currentPageState. It also tells the adapter
     * which mode to draw: -1 for view and 1 for edit.
     */
    private void updateCurrentPage(){
        switch (currentPageState){
            case CurrentPageState.defaultPage:
                ibBack.setImageBitmap(SvgHelper.getIconByType(68));
                tvTitle.setText(LocaleController.getString("chatGroup", R.string.chatGroup));
                tvRight.setText(LocaleController.getString("chatGroupEdit", R.string.chatGroupEdit));
                tvSubTitle.setVisibility(View.INVISIBLE);
                btnCreateNewFilter.setVisibility(View.GONE);
                adapter.switchState(-1);
                break;
            case CurrentPageState.editPage:
                tvRight.setText(LocaleController.getString("Save", R.string.Save));
                tvSubTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(LocaleController.getString("editGroup", R.string.editGroup));
                ibBack.setImageBitmap(SvgHelper.getIconByType(74));
                btnCreateNewFilter.setVisibility(View.VISIBLE);
                adapter.switchState(1);
                break;
        }
    }

    private void initClickListener(){
        vTopSpace.setOnClickListener(v -> {
            dismiss();
        });
        ibBack.setOnClickListener(v -> {
            // Back dismisses in either mode. Because saveCurrentEdit is not called here, leaving
            // edit mode this way does not save a dragged order.
            switch (currentPageState){
                case CurrentPageState.defaultPage:
                case CurrentPageState.editPage:
                    this.dismiss();
                    break;
            }
        });
        tvRight.setOnClickListener(v -> {
            if (ClickUtil.INSTANCE.isFastClick(v)) {// 快速点击不予响应
                return;
            }
            // Tapping the right-hand text toggles the mode. Going from edit to view saves first,
            // so the order is written before the adapter switches back.
            if (Objects.equals(currentPageState, CurrentPageState.defaultPage)) {
                currentPageState = CurrentPageState.editPage;
                updateCurrentPage();
            } else if (Objects.equals(currentPageState, CurrentPageState.editPage)) {
                currentPageState = CurrentPageState.defaultPage;
                saveCurrentEdit();
                updateCurrentPage();
            }
        });
        btnCreateNewFilter.setOnClickListener(v -> {
            if (ClickUtil.INSTANCE.isFastClick(v)) {// 快速点击不予响应
                return;
            }
            // Creation is refused once the local list holds dialogFiltersLimitDefault filters or
            // more.
            if(dialogFilters.size() >= messagesController.dialogFiltersLimitDefault) {
                ToastUtils.makeText(mContext,"最多可创建20个分组哟~");
                return;
            }
            filterCreateView.setVisibility(View.VISIBLE);
            filterCreateView.setData(null, null);
        });
    }

    /**
     * Saves the dragged order in three steps: it replaces the controller list with the local one,
     * stores the order, then sends the filter ids in list order. On success the delegate is told;
     * on error the server's text is shown.
     */
    private void saveCurrentEdit(){
        if(!orderChanged) return;

        messagesController.dialogFilters.clear();
        messagesController.dialogFilters.addAll(dialogFilters);

        final MessagesStorage messagesStorage = MessagesStorage.getInstance(UserConfig.selectedAccount);
        messagesStorage.saveDialogFiltersOrder();

        // Example: a local list of A, C, B gives a request order of A's id, then C's id, then B's
        // id. Null entries are skipped.
        final TLRPC.TL_messages_updateDialogFiltersOrder req = new TLRPC.TL_messages_updateDialogFiltersOrder();
        if (messagesController != null) {
            final ArrayList<MessagesController.DialogFilter> dialogFilters = messagesController.dialogFilters;
            for (int i = 0, size = dialogFilters.size(); i < size; i++) {
                MessagesController.DialogFilter filter = dialogFilters.get(i);
                if (filter != null) {
                    req.order.add(filter.id);
                }
            }
        }

        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(error == null) {
                    if (delegate != null) {
                        delegate.orderChanged();
                    }
                } else {
                    ToastUtils.makeText(getContext(), error.text);
                }
            }
        }));
    }

    /**
     * With the adapter set to null, notifications arriving before detach change nothing, and the
     * shared list is emptied.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.adapter = null;
        dialogFilters.clear();
    }

    /**
     * 交换两个节点位置
     * @param fromPosition 拖动元素的原来的位置
     * @param toPosition 拖动元素目标位置
     */
    private void swapElements(int fromPosition, int toPosition) {
        // Rejects any out-of-range index and any target of 0, so the first row stays first.
        // Example: dragging row 3, order 5, onto row 2, order 4, swaps both rows and their order
        // values. The filter now at row 2 holds order 4 and the one at row 3 holds order 5.
        int total = dialogFilters.size();

        if(fromPosition < 0 || toPosition <= 0 || fromPosition>=total || toPosition>=total || messagesController == null){
            return;
        }

        MessagesController.DialogFilter fromFilter = dialogFilters.get(fromPosition);
        MessagesController.DialogFilter toFilter = dialogFilters.get(toPosition);

        int tempOrder = fromFilter.order;
        fromFilter.order = toFilter.order;
        toFilter.order = tempOrder;

        dialogFilters.set(fromPosition, toFilter);
        dialogFilters.set(toPosition, fromFilter);

        // Marks the list as needing a save. notifyItemMoved animates the single move that
        // ItemTouchHelper expects.
        orderChanged = true;

        if(adapter != null){
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Drag handling for the list. A long press or startDrag lifts a row, and onMove swaps it with
     * each row it crosses. The holder is told when a drag starts and ends so it can change its
     * look.
     */
    private class TouchHelperCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // In view mode, or for the first row, no direction is allowed, so a startDrag from
            // onTouch does not begin a drag either.
            if(currentPageState != CurrentPageState.editPage || viewHolder.getLayoutPosition() == 0){
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {

            // Rows of different view types never swap.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            // Adapter positions are used because they already reflect earlier swaps within the
            // same drag.
            swapElements(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        /**
         * Swipe flags are always 0 in getMovementFlags, so no swipe reaches this.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * A long press on any row may begin a drag, and getMovementFlags decides whether it
         * actually moves.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * The holder is told only when a drag or swipe begins, not when the state returns to idle.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof FilterSetupListAdapter.ViewHolder) {
                    FilterSetupListAdapter.ViewHolder holder =  (FilterSetupListAdapter.ViewHolder) viewHolder;
                    holder.onItemSelected();
                }

            }
        }

        /**
         * Called once the dropped row settles. The holder restores its look before the base class
         * resets the view's translation.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof FilterSetupListAdapter.ViewHolder) {
                FilterSetupListAdapter.ViewHolder holder =  (FilterSetupListAdapter.ViewHolder) viewHolder;
                //回弹滑动完成
                holder.onItemClear();
            }
            super.clearView(recyclerView, viewHolder);
        }
    }

}
