/*
 * Lets the user place a conversation, identified by currentSelectID, into an existing chat filter
 * or into a new one typed in by name, in a bottom dialog drawn full screen. onCreate sizes the
 * window, then initData registers for filter and emoji notifications and asks MessagesController
 * to load filters, and initViews fills a FilterListAdapter from messagesController.dialogFilters.
 * Picking a row stores it in currentFilter and enables btnSure, which hands it to the
 * FilterDelegate with code 0. The inline create panel instead builds a fresh DialogFilter on an
 * unused id and hands it over with code 1. Observers are removed when the window detaches.
 */
package org.calnelor.ui.dialog;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.SvgHelper;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.Adapters.FilterListAdapter;
import org.calnelor.ui.delegate.FilterDelegate;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.ToastUtils;

public class AddToFilterDialog extends AppCompatDialog implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Chosen from UserConfig.selectedAccount when the dialog is constructed, whereas
     * notificationCenter follows dialogsActivity.getCurrentAccount() at onCreate time, so both
     * rely on those two accounts matching.
     */
    private MessagesController messagesController = MessagesController.getInstance(UserConfig.selectedAccount);
    private NotificationCenter notificationCenter;

    private ConstraintLayout constraintLayout;
    private ImageButton ibBack;
    private TextView tvRight;
    private EditText editTextNewName;
    private TextView tvCancel, tvSure, tvCount;
    private AppCompatButton btnSure;
    private View vTopSpace;

    private RecyclerView listView;

    /**
     * While true, dialogFiltersUpdated leaves the list alone; suggestedFiltersLoaded still
     * refreshes it regardless of this flag.
     */
    private boolean ignoreUpdates;
    private FilterListAdapter adapter;

    /**
     * Holds either the row picked in the list, or null when the selection is cleared, or the
     * filter built by processDone; both delegate calls read it.
     */
    private MessagesController.DialogFilter currentFilter;
    private DialogsActivity dialogsActivity;
    private long currentSelectID;

    private FilterDelegate delegate;

    private Context mContext;

    public AddToFilterDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        this.mContext = context;

    }

    /**
     * The constructor to use: initData calls dialogsActivity.getCurrentAccount(), which only this
     * constructor makes non-null.
     */
    public AddToFilterDialog(@NonNull Context context, DialogsActivity dialogsActivity, long currentSelectID) {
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

        // A MATCH_PARENT window with transparent background and bottom gravity lets the layout
        // draw its own sheet, while vTopSpace covers the area above it to catch dismiss taps.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.y = 0;//设置Dialog距离底部的距离
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;  //  宽高即为全屏
            }
            window.setAttributes(layoutParams);
        }
        // initViews must follow initData's setup, and it creates the adapter that
        // didReceivedNotification later refreshes.
        initData();
        initViews();
        initClickListener();
    }

    private void initData() {
        notificationCenter = NotificationCenter.getInstance(dialogsActivity.getCurrentAccount());
        // The filters loaded here reach the list through the dialogFiltersUpdated and
        // suggestedFiltersLoaded callbacks below, each of which calls adapter.addNewData.
        messagesController.loadRemoteFilters(true);
        notificationCenter.addObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.addObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.addObserver(this, NotificationCenter.emojiLoaded);
    }

    /**
     * Mirrors the three addObserver calls in initData so the notification center stops calling
     * back into a dismissed dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notificationCenter.removeObserver(this, NotificationCenter.dialogFiltersUpdated);
        notificationCenter.removeObserver(this, NotificationCenter.suggestedFiltersLoaded);
        notificationCenter.removeObserver(this, NotificationCenter.emojiLoaded);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogFiltersUpdated) {
            if (!ignoreUpdates) {
                adapter.addNewData(messagesController.dialogFilters, currentSelectID);
            }
        } else if (id == NotificationCenter.suggestedFiltersLoaded) {
            adapter.addNewData(messagesController.dialogFilters, currentSelectID);
        } else if (id == NotificationCenter.emojiLoaded) {
            // Redraws only the rows currently attached to the RecyclerView, so emoji in filter
            // names render once emoji data has arrived; off-screen rows pick it up when bound.
            if (listView != null) {
                int count = listView.getChildCount();
                for (int a = 0; a < count; a++) {
                    View child = listView.getChildAt(a);
                    child.invalidate();
                }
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
        tvCount = findViewById(R.id.tvCount);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        ibBack.setImageBitmap(SvgHelper.getIconByType(68));

        listView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        listView.setVerticalScrollBarEnabled(false);
        // The callback receives the chosen filter, or null when nothing is selected, and btnSure
        // is enabled exactly when it is non-null.
        listView.setAdapter(adapter = new FilterListAdapter(mContext, (MessagesController.DialogFilter filter) -> {
            currentFilter = filter;

            boolean state;
            //　已经勾选了某一个
            if (filter != null) {
                state = true;
            } else {
                state = false;
            }
            btnSure.setEnabled(state);
        }));
        // Fills the list right away from whatever filters are already cached; later notifications
        // replace this data.
        adapter.addNewData(messagesController.dialogFilters, currentSelectID);
    }

    private void initClickListener() {
        vTopSpace.setOnClickListener(view -> {
            dismiss();
        });

        ibBack.setOnClickListener(view -> {
            dismiss();
        });

        tvRight.setOnClickListener(view -> {
            if (!ClickUtil.INSTANCE.isFastClick(view)) {
                // Refuses to open the create panel once the number of existing filters reaches
                // dialogFiltersLimitDefault, showing a toast instead.
                if (messagesController.dialogFilters.size() >= messagesController.dialogFiltersLimitDefault) {
                    ToastUtils.makeText(mContext, "最多可创建20个分组哟~");
                    return;
                }
                if (null != constraintLayout) {
                    showCreateFilterView();
                }
            }
        });

        // Hides the create panel and clears the typed name so it does not reappear next time.
        tvCancel.setOnClickListener(view -> {
            constraintLayout.setVisibility(View.GONE);
            editTextNewName.setText("");
        });

        tvSure.setOnClickListener(view -> {
            if (!ClickUtil.INSTANCE.isFastClick(view)) {
                processDone();
            }
        });

        editTextNewName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Calling setText from here triggers this listener again with the new text, which then
            // passes through unchanged, so the recursion stops after one extra call.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //+  分组名称输入框值改变时，显示分组名称输入情况
                String str = s.toString();
                if (TextUtils.isEmpty(str)) {
                    tvCount.setText("0/5");
                    return;
                }

                int length = str.length();
                str = str.trim();

                // Input of spaces only is wiped and counted as zero.
                if (TextUtils.isEmpty(str)) {
                    tvCount.setText("0/5");
                    editTextNewName.setText("");
                    return;
                }

                int l = str.length();
                // Example: typing " ab " gives length 4 and l 2, so the field is rewritten to "ab"
                // with the cursor at 2, and the counter reads "2/5".
                if (l < length) {
                    editTextNewName.setText(str);
                    editTextNewName.setSelection(l);
                }
                tvCount.setText(l + "/5");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sends the picked existing filter with code 0; nothing happens unless a row is selected
        // and a delegate is set.
        btnSure.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }

            if (null != currentFilter && null != delegate) {
                delegate.onClick(currentFilter, 0);
            }
        });
    }

    private void showCreateFilterView() {
        constraintLayout.setVisibility(View.VISIBLE);
        editTextNewName.setFocusable(true);
        editTextNewName.setFocusableInTouchMode(true);
        editTextNewName.requestFocus();
    }

    /**
     * Empty or blank names are ignored; otherwise the untrimmed text from the field becomes the
     * name.
     */
    private void processDone() {
        String name = editTextNewName.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return;
        }
        currentFilter = new MessagesController.DialogFilter();
        // 从2开始查找一个未被占用的分组id
        currentFilter.id = 2;
        // Starts at 2 and increments past every id in dialogFiltersById; for example, with ids 2
        // and 3 taken, the new filter gets 4.
        while (messagesController.dialogFiltersById.get(currentFilter.id) != null) {
            currentFilter.id++;
        }
        currentFilter.flags = 0;
        currentFilter.name = name;

        // Code 1 tells the delegate this is a new filter rather than one chosen from the list.
        if (null != delegate) {
            delegate.onClick(currentFilter, 1);
        }
    }
}
