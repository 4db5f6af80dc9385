/*
 * Binds each RobotTypeInfo to an item_added_robot row, showing its icon, name and description.
 * Taps are reported back through itemListener with that row's entry.
 */
package org.calnelor.ui.robot

import android.widget.ImageView
import android.widget.TextView
import com.calnelor.aim.R
import org.calnelor.ui.base.adapter.BaseRecyclerAdapter
import org.calnelor.ui.base.adapter.BaseViewHolder

class RobotTypeListAdapter(val itemListener: ((RobotTypeListActivity.RobotTypeInfo) -> Unit)) :
    BaseRecyclerAdapter<RobotTypeListActivity.RobotTypeInfo>() {
    /**
     * A new click listener is set on every bind, so a recycled view always reports the entry it
     * currently shows rather than the one it showed before.
     */
    override fun covert(
        holder: BaseViewHolder,
        data: RobotTypeListActivity.RobotTypeInfo,
        position: Int
    ) {
        val itemRobotImg = holder.getView<ImageView>(R.id.ivRobotAvatar)
        itemRobotImg.setImageResource(data.iconId)
        val tvRobotName = holder.getView<TextView>(R.id.tvRobotName)
        tvRobotName.setText(data.typeName)
        val tvRobotDesc = holder.getView<TextView>(R.id.tvRobotDesc)
        tvRobotDesc.setText(data.desc)
        holder.itemView.setOnClickListener {
            itemListener.invoke(data)
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.item_added_robot
    }
}
