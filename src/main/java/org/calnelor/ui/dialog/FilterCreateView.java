/*
 * Edits a dialog filter. setDelegate must supply the DialogsActivity whose MessagesController
 * names the chats and saves the result. setData then loads either a filter or a new list of
 * dialogs into the name field and the list. Each row names one dialog and can remove it. save
 * trims the name, refuses an empty one, and sends a filter whose always-shown list is the
 * remaining dialogs, calling onSave only when the controller reports success. The back icon only
 * forwards onDismiss to the delegate.
 */
package org.calnelor.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.SvgHelper;
import org.calnelor.messenger.UserObject;
import org.calnelor.messenger.databinding.DialogCreateFilterViewBinding;
import org.calnelor.messenger.databinding.ItemFilterCreateCellBinding;
import org.calnelor.yknet.TLRPC;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Creates or edits a filter: its name (at most 5 characters) and the chats it holds; save
 * sends it to the server.
 */
public class FilterCreateView extends FrameLayout {
    /**
     * Enforced on input by a LengthFilter. The counter shows the trimmed length against it, so "
     * ab" shows 2/5.
     */
    private static final int MAX_NAME_LENGTH = 5;

    public interface FilterCreateDelegate {
        void onDismiss();

        void onSave();
    }

    private final DialogCreateFilterViewBinding binding;
    private DialogsActivity dialogsActivity;
    private FilterCreateDelegate delegate;
    private MessagesController.DialogFilter filter;
    /**
     * Dialog ids backing the list, in display order. dialogName reads negative ids as chats and
     * positive ids as users.
     */
    private final ArrayList<Long> dialogs = new ArrayList<>();

    public FilterCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DialogCreateFilterViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.ivBack.setImageBitmap(SvgHelper.getIconByType(74));
        binding.ivBack.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onDismiss();
            }
        });
        binding.tvRightText.setText(LocaleController.getString("Save", R.string.Save));
        binding.tvRightText.setOnClickListener(v -> save());
        binding.editFilterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so spaces typed at either end are not counted, though
                // they still use up the filter's 5 places.
                binding.tvCount.setText(s.toString().trim().length() + "/" + MAX_NAME_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.editFilterName.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        binding.listView.setLayoutManager(new LinearLayoutManager(context));
        binding.listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerListView.Holder(ItemFilterCreateCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Binds the existing row view instead of keeping the binding in the holder, so
                // each bind looks up its child views again.
                ItemFilterCreateCellBinding cell = ItemFilterCreateCellBinding.bind(holder.itemView);
                long dialogId = dialogs.get(position);
                cell.tvName.setText(dialogName(dialogId));
                cell.cbDelete.setText(LocaleController.getString("Delete", R.string.Delete));
                cell.cbDelete.setOnClickListener(v -> {
                    // dialogId is a long, so this boxes it and calls remove(Object), deleting the
                    // first equal id rather than an index.
                    dialogs.remove(dialogId);
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return dialogs.size();
            }
        });
    }

    private String dialogName(long dialogId) {
        // Requires setDelegate to have been called first.
        MessagesController controller = dialogsActivity.getMessagesController();
        // A negative id is a chat, so -12 looks up chat 12. The result is the chat's title, or an
        // empty name when the chat is not loaded.
        if (dialogId < 0) {
            TLRPC.Chat chat = controller.getChat((int) -dialogId);
            return chat != null ? chat.title : "";
        }
        TLRPC.User user = controller.getUser((int) dialogId);
        // An unknown user is requested, and once it loads the whole list rebinds so the name
        // appears. This first bind passes null to getUserName.
        if (user == null) {
            controller.loadUser((int) dialogId, () -> {
                if (controller.getUser((int) dialogId) != null) {
                    binding.listView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        return UserObject.getUserName(user);
    }

    public void setDelegate(DialogsActivity dialogsActivity, FilterCreateDelegate delegate) {
        this.dialogsActivity = dialogsActivity;
        this.delegate = delegate;
    }

    /**
     * Shows a filter to edit, or (null) an empty new one holding the given dialogs.
     */
    public void setData(MessagesController.DialogFilter filter, ArrayList<Long> newDialogs) {
        this.filter = filter;
        dialogs.clear();
        if (filter != null) {
            // When editing, the filter's alwaysShow ids are used and newDialogs is ignored.
            dialogs.addAll(filter.alwaysShow);
        } else if (newDialogs != null) {
            dialogs.addAll(newDialogs);
        }
        binding.tvDialogTitle.setText(LocaleController.getString(filter == null ? "FilterNew" : "FilterEdit", filter == null ? R.string.FilterNew : R.string.FilterEdit));
        // Setting the text also fires the watcher, so the counter matches the loaded name.
        binding.editFilterName.setText(filter != null ? filter.name : "");
        // The adapter is set in the constructor, so it is present here.
        binding.listView.getAdapter().notifyDataSetChanged();
    }

    private void save() {
        String name = binding.editFilterName.getText().toString().trim();
        // The trimmed name is checked, so a name made only of spaces is refused.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeText(getContext(), LocaleController.getString("FilterNameEmpty", R.string.FilterNameEmpty));
            return;
        }
        MessagesController controller = dialogsActivity.getMessagesController();
        MessagesController.DialogFilter result = new MessagesController.DialogFilter();
        // Editing keeps the old id and flags; no other field of the old filter is copied.
        if (filter != null) {
            result.id = filter.id;
            result.flags = filter.flags;
        } else {
            // A new filter takes the lowest free id from 2 upward: with 2 and 3 in use, it gets 4.
            result.id = 2;
            while (controller.dialogFiltersById.get(result.id) != null) {
                result.id++;
            }
        }
        result.name = name;
        // The list as edited becomes alwaysShow, in display order.
        result.alwaysShow.addAll(dialogs);
        controller.saveFilter(result, ok -> {
            // On failure nothing is shown and the view stays open.
            if (ok && delegate != null) {
                delegate.onSave();
            }
        });
    }
}
