/*
 * Shows a bottom sheet listing the account's dialog filters, with a view mode and an edit mode
 * that the right-hand header button switches between. The sheet keeps its own copy of
 * messagesController.dialogFilters in dialogFilters, refills it when NotificationCenter reports
 * filter or interface changes, and hands it to FilterSetupListAdapter. In edit mode rows can be
 * dragged through ItemTouchHelper, which swaps entries and their order fields in the local copy
 * only. Pressing Save copies that list back into the controller, stores the order and sends it to
 * the server. Deletion asks for confirmation first, editing and creating open the embedded
 * FilterCreateView, and item taps go to a FilterDelegate.
 */
package org.telegram.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.Objects;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SvgHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Adapters.FilterSetupListAdapter;
import org.telegram.ui.delegate.FilterDelegate;
import org.telegram.ui.message.DialogsActivity;
import org.telegram.utils.ClickUtil;
import org.telegram.utils.ToastUtils;

public class FilterSetupDialog extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {

    private Context mContext;
    private NotificationCenter notificationCenter;
    /**
     * Bound to UserConfig.selectedAccount when the sheet is constructed, while notificationCenter
     * is taken from dialogsActivity's current account in initData.
     */
    private MessagesController messagesController = MessagesController.getInstance(UserConfig.selectedAccount);
    private RecyclerView listView;
    private FilterSetupListAdapter adapter;
    /**
     * Working copy of the filter list, filled with addAll so it is a separate list. Drags reorder
     * only this copy, and the controller's list is overwritten from it only in saveCurrentEdit.
     */
    private ArrayList<MessagesController.DialogFilter> dialogFilters;
    private TextView tvTitle;
    private TextView tvRight;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by swapElements so that saveCurrentEdit can return early when no drag has happened.
     */
    private boolean orderChanged;
    private DialogsActivity dialogsActivity;
    /**
     * True only while the delete callback removes a filter from the controller and storage, so a
     * dialogFiltersUpdated notification arriving in that window does not refill the list before
     * the removal is animated.
     */
    private boolean ignoreUpdates;
    private ImageButton ibBack;
    private TextView tvSubTitle;
    private AppCompatButton btnCreateNewFilter;
    private View vTopSpace;
    private FilterCreateView filterCreateView;
    private FilterDelegate delegate;

    public FilterSetupDialog(Context context, int themeResId) {
        super(context, false);
        mContext = context;

    }

    /**
     * dialogsActivity must be non-null before onCreate runs, because initData reads its current
     * account.
     */
    public FilterSetupDialog(Context context, DialogsActivity dialogsActivity) {
        this(context, R.style.BaseDialogStyle);
        this.dialogsActivity = dialogsActivity;
    }

    public void setDelegate(FilterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_setup);
        setFocusable(true);
        // Order matters: initData creates notificationCenter, initViews builds the adapter and
        // fills dialogFilters, and initClickListener needs the views that initViews looked up.
        initData();
        initViews();
        initClickListener();
    }

    private void initData() {
        notificationCenter = NotificationCenter.getInstance(dialogsActivity.getCurrentAccount());
        // Requests a refresh of the controller's filters. The observers registered next let the
        // list redraw whenever the controller posts changes.
        messagesController.loadRemoteFilters(true);
        notificationCenter.addObserver(this, NotificationCenter.updateInterfaces);
        notificationCenter.addObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.addObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.addObserver(this, NotificationCenter.notificationsSettingsUpdated);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the same four observers that initData added, so the detached sheet no longer
        // receives broadcasts.
        super.onDetachedFromWindow();
        notificationCenter.removeObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.removeObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces);
        notificationCenter.removeObserver(this, NotificationCenter.notificationsSettingsUpdated);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Filter updates are dropped while a delete is in progress; the other events reload the
        // local list from messagesController except on the edit page, where a drag is kept.
        if (adapter == null) {
            // adapter is set to null in dismiss, so notifications that arrive after the sheet
            // closes are dropped here.
            return;
        }
        if (id == NotificationCenter.dialogFiltersUpdated) {
            if (ignoreUpdates) {
                return;
            }
            dialogFilters.clear();
            dialogFilters.addAll(messagesController.dialogFilters);
            adapter.addNewData(dialogFilters);
        } else if (id == NotificationCenter.suggestedFiltersLoaded || id == NotificationCenter.updateInterfaces || id == NotificationCenter.notificationsSettingsUpdated) {
            if (Objects.equals(currentPageState, CurrentPageState.editPage)) {
                return;
            }
            dialogFilters.clear();
            dialogFilters.addAll(messagesController.dialogFilters);
            adapter.addNewData(dialogFilters);
        }
    }

    private void initViews() {
        ibBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvRight = findViewById(R.id.tvRightText);
        tvSubTitle = findViewById(R.id.tvSub);
        listView = findViewById(R.id.listView);
        btnCreateNewFilter = findViewById(R.id.btnCreateFilter);
        vTopSpace = findViewById(R.id.vTopSpace);
        filterCreateView = findViewById(R.id.fcl);

        // Neither callback touches dialogFilters. Both only hide the keyboard and the overlay and
        // leave the list on screen as it was.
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
        ((DefaultItemAnimator) listView.getItemAnimator()).setDelayAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);
        // Drags are governed by TouchHelperCallback, which allows vertical moves only in edit mode
        // and never for row 0.
        itemTouchHelper = new ItemTouchHelper(new TouchHelperCallback());
        itemTouchHelper.attachToRecyclerView(listView);
        adapter = new FilterSetupListAdapter(mContext, new FilterSetupListAdapter.FilterSetupClickListener() {
            @Override
            public void onClick(MessagesController.DialogFilter filter, String type, int position) {
                switch (type) {
                    case "intent":
                        if (delegate == null) return;
                        delegate.onClick(filter, position);
                        break;
                    case "delete":
                        if (mContext == null) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(LocaleController.getString("FilterDelete", R.string.FilterDelete));
                        builder.setMessage(LocaleController.getString("FilterDeleteAlert", R.string.FilterDeleteAlert));
                        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), (dialogInterface, which) -> {
                            // A non-cancelable AlertDialog is shown while the request runs and is
                            // dismissed first thing in the callback.
                            AlertDialog dialog2 = new AlertDialog(mContext, 3);
                            dialog2.setCanCancel(false);
                            dialog2.show();
                            // The request carries only the filter id. The local removal below runs
                            // in the UI-thread callback without inspecting response or error.
                            TLRPC.TL_messages_updateDialogFilter req = new TLRPC.TL_messages_updateDialogFilter();
                            req.id = filter.id;
                            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                                if (dialog2 != null) {
                                    try {
                                        dialog2.dismiss();
                                    } catch (Exception e) {
                                        FileLog.e(e);
                                    }
                                }
                                // The index is captured before removal so the matching row can be
                                // animated out. For example, a filter at index 2 gives
                                // notifyItemRemoved(2). The index is -1 if the filter is no longer
                                // in the controller list, and then no row is notified.
                                int position1 = messagesController.dialogFilters.indexOf(filter);
                                ignoreUpdates = true;
                                messagesController.removeFilter(filter);
                                MessagesStorage.getInstance(UserConfig.selectedAccount).deleteDialogFilter(filter);
                                ignoreUpdates = false;
                                // The sheet may have been dismissed while the request was pending,
                                // in which case the controller and storage are still updated but
                                // the list is not.
                                if (adapter == null) {
                                    return;
                                }
                                dialogFilters.clear();
                                dialogFilters.addAll(messagesController.dialogFilters);
                                adapter.addNewData(dialogFilters);
                                if (position1 != -1) {
                                    adapter.notifyItemRemoved(position1);
                                }
                            }));
                        });
                        AlertDialog dialog = builder.create();
                        // The dialog is shown only through dialogsActivity. Without it, the dialog
                        // is built but never displayed.
                        if (dialogsActivity != null) {
                            dialogsActivity.showDialog(dialog);
                        }
                        // The positive button is recoloured red only when getButton returns a
                        // view.
                        TextView button = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setTextColor(Theme.getColor("dialogTextRed2"));
                        }
                        break;
                    case "edit":
                        filterCreateView.setVisibility(View.VISIBLE);
                        filterCreateView.setData(filter, null);
                        break;
                }
            }

            @Override
            public void onTouch(View v) {
                if (v == null) return;
                // Lets a touch on a row start a drag directly, in addition to the long-press drag
                // enabled in TouchHelperCallback. Whether the row may actually move is still
                // decided by getMovementFlags.
                itemTouchHelper.startDrag(listView.getChildViewHolder(v));
            }
        });
        // The initial contents come straight from the controller before the adapter is attached.
        // updateCurrentPage then applies the default page, since currentPageState starts as
        // defaultPage.
        dialogFilters = new ArrayList<>();
        dialogFilters.addAll(messagesController.dialogFilters);
        adapter.addNewData(dialogFilters);
        listView.setAdapter(adapter);
        updateCurrentPage();
    }

    private void updateCurrentPage() {
        // Sets the header icon, titles, subtitle, create button and adapter state for the current
        // page. The adapter gets switchState(-1) in view mode and switchState(1) in edit mode.
        switch (currentPageState) {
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

    /**
     * Holds one of the CurrentPageState constants. It is compared by string switch, by
     * Objects.equals and, in TouchHelperCallback, by reference.
     */
    private String currentPageState = CurrentPageState.defaultPage;

    /**
     * Interface fields are implicitly static final compile-time constants, which lets them serve
     * as case labels in the string switches.
     */
    public interface CurrentPageState {
        String defaultPage = "defaultPage";
        String editPage = "editPage";
    }

    private void initClickListener() {
        vTopSpace.setOnClickListener(v -> dismiss());
        // Back closes the sheet in either state. Leaving edit mode this way does not call
        // saveCurrentEdit, so a dragged order stays only in the local copy, and dismiss clears
        // that copy.
        ibBack.setOnClickListener(v -> {
            switch (currentPageState) {
                case CurrentPageState.defaultPage:
                    dismiss();
                    break;
                case CurrentPageState.editPage:
                    dismiss();
                    break;
            }
        });
        // ClickUtil debounces rapid taps. Entering edit mode changes only the UI, while leaving it
        // saves the order first and then redraws the header.
        tvRight.setOnClickListener(v -> {
            if (ClickUtil.INSTANCE.isFastClick(v)) return;
            if (Objects.equals(currentPageState, CurrentPageState.defaultPage)) {
                currentPageState = CurrentPageState.editPage;
                updateCurrentPage();
                return;
            }
            if (Objects.equals(currentPageState, CurrentPageState.editPage)) {
                currentPageState = CurrentPageState.defaultPage;
                saveCurrentEdit();
                updateCurrentPage();
            }
        });
        btnCreateNewFilter.setOnClickListener(v -> {
            if (ClickUtil.INSTANCE.isFastClick(v)) return;
            // The count comes from the local copy. If the limit is L and dialogFilters already
            // holds L entries, a toast is shown instead of opening FilterCreateView with no
            // filter.
            if (dialogFilters.size() >= messagesController.dialogFiltersLimitDefault) {
                ToastUtils.makeText(mContext, "最多可创建10个分组哟~");
            } else {
                filterCreateView.setVisibility(View.VISIBLE);
                filterCreateView.setData(null, null);
            }
        });
    }

    /**
     * Does nothing unless a drag happened. Otherwise it replaces the controller's list with the
     * local order, saves that order to storage, and sends the ids in the same order to the server.
     * On success the delegate's orderChanged is called, and on error error.text is shown as a
     * toast.
     */
    private void saveCurrentEdit() {
        if (!orderChanged) {
            return;
        }
        messagesController.dialogFilters.clear();
        messagesController.dialogFilters.addAll(dialogFilters);
        MessagesStorage.getInstance(UserConfig.selectedAccount).saveDialogFiltersOrder();
        TLRPC.TL_messages_updateDialogFiltersOrder req1 = new TLRPC.TL_messages_updateDialogFiltersOrder();
        if (messagesController != null) {
            // This local variable shadows the field, so the loop reads the controller's list,
            // which was just overwritten with the dragged order.
            ArrayList<MessagesController.DialogFilter> dialogFilters = messagesController.dialogFilters;
            // Ids are added in list order and null entries are skipped. For example, [A (id 5), B
            // (id 2)] gives an order of [5, 2].
            for (int a = 0, N = dialogFilters.size(); a < N; a++) {
                MessagesController.DialogFilter filter = dialogFilters.get(a);
                if (filter != null) {
                    req1.order.add(filter.id);
                }
            }
        }
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req1, (response, error) -> {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        if (delegate != null) {
                            delegate.orderChanged();
                        }
                    } else {
                        ToastUtils.makeText(getContext(), error.text);
                    }
                }
            });
        });
    }


    private void swapElements(int source, int target) {
        int tabsCount = dialogFilters.size();
        // target must be at least 1, so the first row can never be displaced, which matches
        // getMovementFlags giving row 0 no movement. For example, with 4 filters swap(2, 3)
        // proceeds, while swap(1, 0) and swap(3, 4) return without change.
        if (source < 0 || target <= 0 || source >= tabsCount || target >= tabsCount) {
            return;
        }
        if (messagesController == null) {
            return;
        }
        MessagesController.DialogFilter filter1 = dialogFilters.get(source);
        MessagesController.DialogFilter filter2 = dialogFilters.get(target);
        // Order values are exchanged along with list positions. If filter1.order is 3 and
        // filter2.order is 5, they end up as 5 and 3.
        int pos = filter1.order;
        filter1.order = filter2.order;
        filter2.order = pos;

        dialogFilters.set(source, filter2);
        dialogFilters.set(target, filter1);
        orderChanged = true;
        if (adapter == null) {
            return;
        }
        // Reports only the move, so the dragged row animates instead of the whole list rebinding.
        adapter.notifyItemMoved(source, target);
    }

    /**
     * Long-press dragging is enabled and no swipe directions are ever granted, so onSwiped is left
     * empty.
     */
    private class TouchHelperCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The reference comparison holds because currentPageState is only ever assigned the
            // CurrentPageState constants.
            if (currentPageState == CurrentPageState.editPage) {
                int pos = viewHolder.getLayoutPosition();
                // Row 0 stays fixed. Every other row may move up or down, but only in edit mode.
                if (pos != 0) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Rows of different view types are not swapped, and returning false tells
            // ItemTouchHelper the move did not happen.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            swapElements(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // onItemSelected is called when a drag becomes active, and clearView calls onItemClear
            // when the row is released, so the holder can show and remove its dragging appearance.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof FilterSetupListAdapter.ViewHolder) {
                FilterSetupListAdapter.ViewHolder holder = (FilterSetupListAdapter.ViewHolder) viewHolder;
                holder.onItemSelected();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof FilterSetupListAdapter.ViewHolder) {
                FilterSetupListAdapter.ViewHolder holder = (FilterSetupListAdapter.ViewHolder) viewHolder;
                holder.onItemClear();
            }
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing adapter makes pending callbacks and notifications skip list updates. Only the
        // local copy is emptied, not the controller's list.
        adapter = null;
        dialogFilters.clear();
    }

}
