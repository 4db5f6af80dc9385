/*
 * Generic RecyclerView adapter that keeps its items in a single list, inflates the layout the
 * subclass picks for each view type, and passes every bound row to the subclass's covert method
 * with its item and position. setDataList, addAll and clear change that list in place instead of
 * replacing it, then fire the matching change notification, so a list from getListData keeps
 * showing the current contents. The click listeners are only stored here, for subclasses to call.
 */
package org.calnelor.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mDatas = new ArrayList<>();

    protected Context mContext;

    protected abstract int getContentView(int viewType);

    //转换
    protected abstract void covert(BaseViewHolder holder, T t, int position);

    protected DoClickListener doClickListener = null;
    protected DoClickViewListener doClickViewListener = null;

    public interface DoClickListener {
        void DoClick(Object t);
    }

    public interface DoClickViewListener {
        void DoViewClick(View v, Object t);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is only set when a holder is created, so it stays null until the first
        // onCreateViewHolder call.
        mContext = parent.getContext();
        // Passing parent with attachToRoot false applies the parent's layout params to the row's
        // root, but leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(getContentView(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        covert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * list的数据设置，包括清空原有数据(保证引用一致)
     *
     * @param data
     */
    public void setDataList(Collection<T> data) {
        this.mDatas.clear();
        this.mDatas.addAll(data);
        // The whole content may differ, so a full refresh is used instead of a ranged
        // notification.
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return List<T>
     */
    public List<T> getListData() {
        return mDatas;
    }

    /**
     * 添加数据，在原有基础上
     *
     * @param datas
     */
    public void addAll(Collection<T> datas) {
        // Take the old size before appending, because it is where the new items start: with 3
        // items and 2 added, the inserted range is index 3, count 2.
        int lastIndex = this.mDatas.size();
        // addAll returns false for an empty collection, so no notification fires then.
        if (this.mDatas.addAll(datas)) {
            notifyItemRangeInserted(lastIndex, datas.size());
        }
    }

    /**
     * 清除数据
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void onDoClickListener(DoClickListener doClickListener) {
        this.doClickListener = doClickListener;
    }

    public void onDoClickViewListener(DoClickViewListener doClickViewListener) {
        this.doClickViewListener = doClickViewListener;
    }

}
