/*
 * Lists micro apps grouped by tag. Each row holds a title and a nested 4-column grid backed by its
 * own MicroAppAdapter, and every nested adapter shares the one click listener. The nested grid's
 * width, spacing and layout manager are set once per holder. Each full bind attaches a fresh
 * MicroAppAdapter. For one specific tag the list is capped at four apps. didCommons posts payload
 * 11111, and the payload bind refills the existing nested adapter.
 */
package org.calnelor.ui.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.databinding.ItemMicroAppListBinding
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.utils.getGridViewDecoration
import org.calnelor.yknet.TLMicroApp

class MicroTagAppAdapter(
    private val context: Context,
    private val listener: MicroAppAdapter.ItemClickListener
) :
    RecyclerView.Adapter<RecyclerListView.BindHolder<ItemMicroAppListBinding>>() {

    private var mList: List<TLMicroApp.MicroAppTag> = ArrayList()

    /**
     * 设置数据
     */
    fun setNewData(microAppTag: List<TLMicroApp.MicroAppTag>) {
        // Replaces the reference without copying, so later changes to the caller's list show up
        // here too.
        this.mList = microAppTag
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerListView.BindHolder<ItemMicroAppListBinding> {
        val binding = ItemMicroAppListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Overrides the inflated width with the screen width minus 10 dp.
        binding.recyclerView.layoutParams.width =
            AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(10f);
        // This runs once per holder, so rebinding never stacks extra decorations.
        binding.recyclerView.addItemDecoration(
            getGridViewDecoration(AndroidUtilities.dp(15f), 0, 0, 4, false)
        )
        binding.recyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        return RecyclerListView.BindHolder(binding)
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    override fun onBindViewHolder(holder: RecyclerListView.BindHolder<ItemMicroAppListBinding>, position: Int) {
        val microAppTag = mList.get(position);
        holder.binding.tvTitle.setText(microAppTag.tag)
        // A new nested adapter is made on every full bind, which also drops whatever the grid
        // showed before.
        val microAppAdapter = MicroAppAdapter(context, listener)
        holder.binding.recyclerView.adapter = microAppAdapter
        // subList is a view over the tag's own list, not a copy. Example: seven apps under the
        // literal tag become the first four, while seven apps under any other tag stay seven.
        val microAppss =
            if (("我的常用" == microAppTag.tag && microAppTag.list.size > 4)) microAppTag.list.subList(
                0,
                4
            ) else microAppTag.list
        microAppAdapter.setNewData(microAppss)
    }

    override fun onBindViewHolder(
        holder: RecyclerListView.BindHolder<ItemMicroAppListBinding>,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        if (payloads.contains(11111)) {
            // This always reads the first tag, whichever position was notified.
            val microAppTag = mList.get(0)
            // The cast depends on a full bind having already attached a MicroAppAdapter to this
            // holder.
            val microAppAdapter =
                holder.binding.recyclerView.adapter as MicroAppAdapter
            val microAppss =
                if (("我的常用" == microAppTag.tag && microAppTag.list.size > 4)) microAppTag.list.subList(
                    0,
                    4
                ) else microAppTag.list
            microAppAdapter.setNewData(microAppss)
        }
        // The super call then runs the full bind, which replaces the adapter that was just
        // refilled.
        super.onBindViewHolder(holder, position, payloads)

    }

    /**
     * The position passed in picks which row gets the payload bind.
     */
    fun didCommons(position: Int) {
        notifyItemChanged(position, 11111)
    }
}
