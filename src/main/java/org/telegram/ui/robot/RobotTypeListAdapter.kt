/*
 * Binds RobotTypeInfo items into item_added_robot rows. The base adapter takes the layout from
 * getContentView and calls covert for each position, which fills the avatar, name and description
 * and routes row taps to itemListener.
 */
package org.telegram.ui.robot

import android.widget.ImageView
import android.widget.TextView

import com.calnelor.aim.R

import org.telegram.ui.base.adapter.BaseRecyclerAdapter
import org.telegram.ui.base.adapter.BaseViewHolder

class RobotTypeListAdapter(val itemListener:(data: RobotTypeListActivity.RobotTypeInfo)->Unit):
        BaseRecyclerAdapter<RobotTypeListActivity.RobotTypeInfo>() {

    override fun covert(holder: BaseViewHolder, data: RobotTypeListActivity.RobotTypeInfo, position: Int) {
        holder.let { it ->
            (it.getView(R.id.ivRobotAvatar) as ImageView).setImageResource(data.iconId)
            // The name and description are string resource ids.
            (it.getView(R.id.tvRobotName) as TextView).setText(data.typeName)
            (it.getView(R.id.tvRobotDesc) as TextView).setText(data.desc)
            // Set on every bind, so a recycled row reports the item it was last bound to.
            it.itemView.setOnClickListener {
                itemListener.invoke(data)
            }
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.item_added_robot
    }
}
