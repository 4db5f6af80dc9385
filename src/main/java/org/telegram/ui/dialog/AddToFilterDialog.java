/*
 * Shows a full-screen, bottom-anchored dialog that lists the account's dialog filters so the user
 * can pick one, or type a name for a new one. onCreate sizes the window, then initData subscribes
 * to filter and emoji notifications and requests remote filters, initViews builds the list
 * adapter, and initClickListener wires the buttons. Each filter notification reloads the adapter
 * from MessagesController.dialogFilters. The dialog never saves anything itself: the chosen filter
 * goes to the FilterDelegate with mode 0, and a newly built, unsaved filter goes with mode 1.
 */
package org.telegram.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SvgHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.Adapters.FilterListAdapter;
import org.telegram.ui.delegate.FilterDelegate;
import org.telegram.ui.message.DialogsActivity;
import org.telegram.utils.ClickUtil;
import org.telegram.utils.ToastUtils;

public class AddToFilterDialog extends AppCompatDialog implements NotificationCenter.NotificationCenterDelegate {
    private Context mContext;
    private View vTopSpace;
    private ImageButton ibBack;
    private TextView tvRight;
    private RecyclerView listView;
    private AppCompatButton btnSure;
    private ConstraintLayout constraintLayout;
    private EditText editTextNewName;
    private TextView tvCount;
    private TextView tvCancel;
    private TextView tvSure;
    private DialogsActivity dialogsActivity;
    private FilterDelegate delegate;
    private FilterListAdapter adapter;
    /**
     * Passed to the adapter on every reload together with the filter list; nothing else in this
     * class reads it.
     */
    private long currentSelectID;
    /**
     * Filter that btnSure delivers. The adapter callback sets it, and processDone replaces it with
     * a newly built filter.
     */
    private MessagesController.DialogFilter currentFilter;

    /**
     * Only the dialogFiltersUpdated branch checks this flag; suggestedFiltersLoaded reloads the
     * list regardless.
     */
    private boolean ignoreUpdates;
    private NotificationCenter notificationCenter;
    /**
     * Bound to the account that is selected when the dialog is constructed, while
     * notificationCenter uses dialogsActivity's account.
     */
    private MessagesController messagesController = MessagesController.getInstance(UserConfig.selectedAccount);

    public AddToFilterDialog(Context context, int resId) {
        super(context, resId);
        mContext = context;
    }

    /**
     * dialogsActivity must be non-null, because initData reads its account when the dialog is
     * created.
     */
    public AddToFilterDialog(Context context, DialogsActivity dialogsActivity, long currentSelectID) {
        this(context, R.style.BaseDialogStyle);
        this.dialogsActivity = dialogsActivity;
        this.currentSelectID = currentSelectID;
    }

    public void setDelegate(FilterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_add_to_filter);

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attrParams = window.getAttributes();
            if (attrParams != null) {
                // With y at 0 and both dimensions MATCH_PARENT, the window fills the screen.
                // vTopSpace then serves as the tap-to-close area instead of a real outside touch.
                attrParams.y = 0;

                attrParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                attrParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(attrParams);
        }
        // initData needs dialogsActivity. initClickListener must follow initViews because it
        // attaches listeners to the views initViews looks up.
        initData();
        initViews();
        initClickListener();
    }


    private void initData() {
        notificationCenter = NotificationCenter.getInstance(dialogsActivity.getCurrentAccount());
        // The refreshed list arrives later through dialogFiltersUpdated, which reloads the
        // adapter.
        messagesController.loadRemoteFilters(true);

        notificationCenter.addObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.addObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.addObserver(this, NotificationCenter.emojiLoaded);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notificationCenter.removeObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.removeObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.removeObserver(this, NotificationCenter.emojiLoaded);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Both filter notifications ignore args and rebuild the adapter from the controller's
        // current list.
        if (id == NotificationCenter.dialogFiltersUpdated) {
            if (ignoreUpdates) {
                return;
            }
            adapter.addNewData(messagesController.dialogFilters, currentSelectID);
        } else if (id == NotificationCenter.suggestedFiltersLoaded) {
            adapter.addNewData(messagesController.dialogFilters, currentSelectID);
        } else if (id == NotificationCenter.emojiLoaded) {
            // Only visible children are invalidated so emoji in their names redraw; rows off
            // screen are redrawn when they are bound again.
            if (listView == null) {
                return;
            }
            final int count = listView.getChildCount();
            for (int a = 0; a < count; a++) {
                final View child = listView.getChildAt(a);
                child.invalidate();
            }
        }
    }

    private void initViews() {
        ibBack = findViewById(R.id.ivBack);
        tvRight = findViewById(R.id.tvRightText);
        listView = findViewById(R.id.listView);
        btnSure = findViewById(R.id.btnSure);
        vTopSpace = findViewById(R.id.vTopSpace);
        constraintLayout = findViewById(R.id.clCreateFilter);
        editTextNewName = findViewById(R.id.editFilterName);
        tvCount =findViewById(R.id.tvCount);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        ibBack.setImageBitmap(SvgHelper.getIconByType(68));
        ((DefaultItemAnimator) listView.getItemAnimator()).setDelayAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);
        // A null selection disables btnSure, so the confirm button works only while a filter is
        // chosen.
        listView.setAdapter(adapter = new FilterListAdapter(mContext, filter -> {
            currentFilter = filter;
            btnSure.setEnabled(filter != null);
        }));
        // Fills the list at once from the cached filters, before the remote load started in
        // initData returns.
        adapter.addNewData(messagesController.dialogFilters, currentSelectID);
    }

    private void initClickListener() {
        vTopSpace.setOnClickListener(view -> dismiss());

        ibBack.setOnClickListener(view -> dismiss());

        tvRight.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) return;
            // Creation is refused with a toast once the count reaches dialogFiltersLimitDefault.
            // For example, with a limit of 10 and 10 filters, 10 >= 10, so the form never opens.
            if (messagesController.dialogFilters.size() >= messagesController.dialogFiltersLimitDefault) {
                ToastUtils.makeText(mContext, "最多可创建10个分组哟~");
                return;
            }
            if (constraintLayout == null) return;
            showCreateFilterView();
        });

        // Clearing the text re-enters the watcher with empty input, which resets the counter to
        // 0/5.
        tvCancel.setOnClickListener(view -> {
            constraintLayout.setVisibility(View.GONE);
            editTextNewName.setText("");
        });

        tvSure.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) return;
            processDone();
        });

        editTextNewName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims leading and trailing whitespace while the user types. For example, "  ab"
                // (length 4) trims to "ab" (length 2): the text is replaced, the cursor moves to
                // 2, and the counter shows "2/5". The setText call re-enters this method once with
                // the trimmed text; its length then equals the trimmed length, so it does not
                // loop. Input made only of whitespace is cleared. The counter shows a limit of 5,
                // but this method does not cap the length.
                String sourceName = s.toString();
                if (TextUtils.isEmpty(sourceName)) {
                    tvCount.setText("0/5");
                    return;
                }
                int oldTextLength = sourceName.length();

                String newName = sourceName.trim();
                if (TextUtils.isEmpty(newName)) {
                    tvCount.setText("0/5");
                    editTextNewName.setText("");
                    return;
                }
                int newNameLength = newName.length();
                if (newNameLength < oldTextLength) {
                    editTextNewName.setText(newName);
                    editTextNewName.setSelection(newNameLength);
                }
                tvCount.setText(newNameLength + "/5");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sends an existing filter with mode 0. The fast-click guard stops a double tap from
        // delivering it twice.
        btnSure.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) return;
            if (currentFilter == null) return;
            if (delegate == null) return;
            delegate.onClick(currentFilter, 0);
        });

    }

    /**
     * The field is made focusable before requestFocus, so focus lands in the name box when the
     * form appears.
     */
    private void showCreateFilterView() {
        constraintLayout.setVisibility(View.VISIBLE);

        editTextNewName.setFocusable(true);
        editTextNewName.setFocusableInTouchMode(true);
        editTextNewName.requestFocus();
    }

    private void processDone() {
        // The watcher has already trimmed the text, so the name is normally stored without
        // surrounding whitespace.
        String newName = editTextNewName.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        if (TextUtils.isEmpty(newName.trim())) {
            return;
        }
        // Picks the first free id from 2 upward in dialogFiltersById. For example, if 2 and 3 are
        // taken, the loop stops at 4. The filter is only built here and is not saved.
        currentFilter = new MessagesController.DialogFilter();
        currentFilter.id = 2;
        while (messagesController.dialogFiltersById.get(currentFilter.id) != null) {
            currentFilter.id++;
        }
        currentFilter.flags = 0;
        currentFilter.name = newName;

        if (delegate == null) {
            return;
        }
        // Mode 1 tells the delegate that this filter is new rather than chosen from the list.
        delegate.onClick(currentFilter, 1);
    }

}
