/*
 * Fills panel cells from a fixed list of PanelItem. Each cell shows the item's title and icon, and
 * a tap on its layout view reports the view and position to the listener. The adapter never
 * changes the list it was given.
 */
package org.calnelor.ui.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerex.http.R

import org.calnelor.messenger.databinding.ItemPanelBinding
import org.calnelor.ui.Components.RecyclerListView

class PanelAdapter(
    val context: Context,
    val list: List<PanelItem>,
    val listener: RecyclerListView.OnItemClickListener
) : RecyclerListView.SelectionAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with no parent, so the root view gets no parent-based layout params at
        // inflation.
        val binding = ItemPanelBinding.inflate(LayoutInflater.from(context))
        return RecyclerListView.Holder(binding.root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val panelItem = list.get(position)
        holder.itemView.findViewById<TextView>(R.id.text).text = panelItem.title
        // This id comes from a different R class than the text and layout ids.
        holder.itemView.findViewById<ImageButton>(com.calnelor.aim.R.id.imageView)
            .setImageResource(panelItem.resDrawable)
        // The position is captured when the row is bound, so a row that moves without rebinding
        // reports its old index.
        holder.itemView.findViewById<View>(R.id.layout).setOnClickListener { v ->
            listener.onItemClick(v, position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Every holder is reported as enabled.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
