/*
 * Renders a breadcrumb path of organization nodes as text cells whose width follows their text.
 * Every node except the last shows its name in a highlight color followed by " / ", while the last
 * shows its plain name in the sub_content color. Only the last crumb is not enabled, so taps reach
 * ancestor levels only. setNewData swaps the path and redraws; the list must be non-null because
 * getItemCount reads its size directly.
 */
package org.calnelor.ui.group.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.calnelor.componentviews.TreeNodeInfo;

import java.util.List;

import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.Components.RecyclerListView;

public class OrganizationNameAdapter extends RecyclerListView.SelectionAdapter {
    private Context context;
    private List<TreeNodeInfo> treeNodeInfoList;

    public OrganizationNameAdapter(Context context, List<TreeNodeInfo> treeNodeInfoList) {
        this.context = context;
        this.treeNodeInfoList = treeNodeInfoList;
    }

    public void setNewData(List<TreeNodeInfo> treeNodeInfoList) {
        this.treeNodeInfoList = treeNodeInfoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNodeInfo treeNodeInfo = treeNodeInfoList.get(position);
        // A null node skips binding, leaving the cell with its previous text.
        if (treeNodeInfo == null) return;
        TextView textView = (TextView) holder.itemView;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        String orgNo = treeNodeInfo.getName();
        // The final crumb, the current level, gets no separator.
        if (position == (getItemCount() - 1)) {
            textView.setText(orgNo);
            textView.setTextColor(Theme.getColor("sub_content"));
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(orgNo);
            ssb.append(" / ");
            // The span covers only the name, so for "Sales" it colors characters 0 to 5 and the "
            // / " after it keeps the default color.
            ssb.setSpan(new ForegroundColorSpan(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText4)), 0, orgNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ssb);
        }
    }

    @Override
    public int getItemCount() {
        return treeNodeInfoList.size();
    }

    @Override
    public boolean isEnabled(RecyclerView.ViewHolder holder) {
        // getAdapterPosition gives -1 for an unbound holder; with an empty list getItemCount() - 1
        // is also -1, so such a holder counts as the last crumb and is disabled.
        return !(holder.getAdapterPosition() == getItemCount() - 1);
    }

}
