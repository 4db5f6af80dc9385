/*
 * Shows a fixed list of PanelItem entries as tiles, each with a title and an image. A tap on a
 * tile's layout is passed to the RecyclerListView listener together with that tile's index. The
 * list is set in the constructor and never replaced, so the item count does not change.
 */
package org.telegram.ui.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormerex.http.R

import org.telegram.messenger.databinding.ItemPanelBinding
import org.telegram.ui.Components.RecyclerListView

class PanelAdapter(val context: Context, val list: List<PanelItem>, val listener: RecyclerListView.OnItemClickListener):
    RecyclerListView.SelectionAdapter(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding = ItemPanelBinding.inflate(LayoutInflater.from(context))
        return  RecyclerListView.Holder(binding.root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val panelItem = list[position]
        holder.itemView.findViewById<TextView>(R.id.text).text = panelItem.title
        holder.itemView.findViewById<ImageButton>(com.calnelor.aim.R.id.imageView).setImageResource(panelItem.resDrawable)
        // The position is captured when the tile is bound, so it is only correct while the list
        // stays unchanged.
        holder.itemView.findViewById<View>(R.id.layout).setOnClickListener {
            listener.onItemClick(it, position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Every tile can be selected.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
