/*
 * Shows a list of dialog filters in a RecyclerView and passes taps on them to a
 * FilterSetupClickListener, along with a ClickType tag and the row position. addNewData supplies
 * the list and switchState sets a mode shared by all rows; both trigger a full rebind. On bind,
 * ViewHolder.setFilter switches between an unread-count display and edit controls (edit, options,
 * delete) depending on that mode. onBindViewHolder attaches click handlers that drop fast repeat
 * taps, skip edit and delete for filters with disableEdit set, and ignore row taps in state 1.
 */
package org.calnelor.ui.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.Emoji;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.SvgHelper;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.tools.utils.ListUtils;
import org.calnelor.utils.ClickUtil;

public class FilterSetupListAdapter extends RecyclerView.Adapter<FilterSetupListAdapter.ViewHolder> {

    /**
     * Also read by ViewHolder.setFilter, which reaches it through the outer instance to load the
     * delete button backgrounds.
     */
    private Context mContext;
    private FilterSetupClickListener filterSetupClickListener;
    // -1 shows unread counts; any other state shows the edit controls
    private int currentState = -1;

    /**
     * String tags passed as the type argument of FilterSetupClickListener.onClick, telling the
     * listener which control of a row was tapped.
     */
    public interface ClickType{
        String intent = "intent";
        String moreInfo = "moreInfo";
        String edit = "edit";
        String delete = "delete";
    }

    /**
     * Held by reference, not copied; stays null until addNewData runs, and getItemCount treats
     * null as zero rows.
     */
    private ArrayList<MessagesController.DialogFilter> dialogFilters;

    public FilterSetupListAdapter(Context context, FilterSetupClickListener filterSetupClickListener) {
        this.mContext = context;
        this.filterSetupClickListener = filterSetupClickListener;
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item diffing.
     */
    public void addNewData(ArrayList<MessagesController.DialogFilter> filters) {
        this.dialogFilters = filters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtils.notNull(dialogFilters) ? dialogFilters.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter_setup_cell, viewGroup,
                false);

        return new ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Each click lambda below captures this filter and the bind-time position i; both stay
        // current because every data or mode change calls notifyDataSetChanged, which rebinds the
        // rows.
        MessagesController.DialogFilter dialogFilter = dialogFilters.get(i);

        if (dialogFilter != null) {

            viewHolder.setFilter(dialogFilter, currentState);

            viewHolder.clRoot.setOnClickListener(view -> {
                // In state 1 a tap on the row body does not open the filter, so only the edit,
                // options and delete controls respond; other states other than -1 still let it
                // through.
                if (currentState == 1){
                    return;
                }
                // isFastClick drops rapid repeat taps so one gesture does not fire the listener
                // twice.
                if (ClickUtil.INSTANCE.isFastClick(view)) {
                    return;
                }
                if (filterSetupClickListener == null) {
                    return;
                }
                filterSetupClickListener.onClick(dialogFilter, ClickType.intent, i);
            });

            viewHolder.optionsImageView.setOnClickListener(view -> {
                if (ClickUtil.INSTANCE.isFastClick(view)) {
                    return;
                }
                if (filterSetupClickListener == null) {
                    return;
                }
                filterSetupClickListener.onClick(dialogFilter, ClickType.moreInfo, i);
            });

            viewHolder.editImageView.setOnClickListener(view -> {
                // Filters with disableEdit set ignore the edit tap entirely, matching the
                // alternate edit icon that setFilter shows for them.
                if (dialogFilter.disableEdit) {
                    return;
                }
                if (ClickUtil.INSTANCE.isFastClick(view)) {
                    return;
                }
                if (filterSetupClickListener == null) {
                    return;
                }



                filterSetupClickListener.onClick(dialogFilter, ClickType.edit, i);
            });


            // Delete is guarded by the same disableEdit flag as edit, checked both before and
            // after the fast-click check.
            viewHolder.cbDelete.setOnClickListener(view -> {

                if (dialogFilter.disableEdit) {
                    return;
                }

                if (ClickUtil.INSTANCE.isFastClick(view)) {
                    return;
                }

                if (dialogFilter.disableEdit) {
                    return;
                }

                if (filterSetupClickListener == null) {
                    return;
                }
                filterSetupClickListener.onClick(dialogFilter, ClickType.delete, i);
            });
        }
    }

    /**
     * Looks up the row's views once when the holder is created and remembers the filter bound
     * last, which getCurrentFilter returns.
     */
    public class ViewHolder extends RecyclerListView.Holder {

        private ConstraintLayout clRoot;
        private TextView tvName;
        private TextView tvNumber;
        private Button cbDelete;
        private ImageView optionsImageView;
        private ImageView editImageView;
        private Group groupEdit;

        private MessagesController.DialogFilter currentFilter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            cbDelete = itemView.findViewById(R.id.cbDelete);
            optionsImageView = itemView.findViewById(R.id.ivMore);
            editImageView = itemView.findViewById(R.id.ivEdit);
            groupEdit = itemView.findViewById(R.id.groupEdit);
            clRoot = itemView.findViewById(R.id.clRoot);


        }

        /**
         * Highlights the row with a resource color; onItemClear reverses it by setting the
         * background back to white.
         */
        public void onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_F3F4F5));
        }

        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Renders the name with emoji replaced at 20dp, then picks the display layout for state -1
         * and the edit layout for every other state.
         */
        public void setFilter(MessagesController.DialogFilter dialogFilter, int currentState) {
            this.currentFilter = dialogFilter;
            tvName.setText(Emoji.replaceEmoji(dialogFilter.name, tvName.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20),false).toString());
            if (currentState == -1) {
                if (dialogFilter.unreadMessage > 0) {
                    // Counts above 99 are capped, so 7 shows as "7" and 150 shows as "99+"; a
                    // count of zero or below hides the badge.
                    tvNumber.setText(dialogFilter.unreadMessage > 99 ? "99+" : String.valueOf(dialogFilter.unreadMessage));
                    tvNumber.setVisibility(View.VISIBLE);
                } else {
                    tvNumber.setVisibility(View.GONE);
                }
                groupEdit.setVisibility(View.GONE);
                cbDelete.setVisibility(View.GONE);
            } else {
                tvNumber.setVisibility(View.GONE);
                groupEdit.setVisibility(View.VISIBLE);

                // The options icon type depends on whether the filter id is 0, with the two types
                // differing only in sign.
                optionsImageView.setImageBitmap(SvgHelper.getIconByType(dialogFilter.id == 0 ? -73 : 73));
                cbDelete.setVisibility(View.VISIBLE);

                // Filters with disableEdit set get the disabled delete background and a different
                // edit icon type, and their click handlers in onBindViewHolder ignore taps.
                if (dialogFilter.disableEdit) {
                    cbDelete.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_delete_disable));
                    editImageView.setImageBitmap(SvgHelper.getIconByType(70));
                } else {
                    cbDelete.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_delete));
                    editImageView.setImageBitmap(SvgHelper.getIconByType(69));
                }

            }

            // The name is greyed only in edit mode, and only for filters with disableEdit set.
            if (currentState == -1) {
                tvName.setEnabled(true);
            } else {
                tvName.setEnabled(!dialogFilter.disableEdit);
            }
        }


        public MessagesController.DialogFilter getCurrentFilter() {
            return currentFilter;
        }
    }

    public interface FilterSetupClickListener {
        void onClick(MessagesController.DialogFilter dialogFilter, String type, int pos);
        void onTouch(View viewHolder);
    }

    /**
     * Changes the mode for all rows at once; the rebind reapplies visibility, icons and the
     * state-1 row-click guard.
     */
    public void switchState(int currentState) {
        this.currentState = currentState;
        notifyDataSetChanged();
    }

}
