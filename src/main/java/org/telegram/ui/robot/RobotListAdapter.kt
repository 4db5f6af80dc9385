/*
 * Binds a robot list with two kinds of rows: a RobotEmpty item becomes the add row, and any other
 * RobotInfo becomes a robot row with name, icon and description from RobotHelper. getItemViewType
 * picks the kind from the item's class, and getContentView maps that kind to a layout. Clicks on
 * the add row go to doClickListener with the position, and clicks on robot rows go to the
 * constructor's listener with the item.
 */
package org.telegram.ui.robot

import com.calnelor.aim.R

import org.telegram.ui.base.adapter.BaseRecyclerAdapter
import org.telegram.ui.base.adapter.BaseViewHolder

class RobotListAdapter(private val listener: ((RobotInfo) -> Unit)? = null) :
    BaseRecyclerAdapter<RobotInfo>() {
    companion object {
        const val ROBOT_ADD = 1
        const val ROBOTO_APP_TO = 2
    }
    override fun covert(holder: BaseViewHolder, data: RobotInfo, position: Int) {
        when (holder.itemViewType) {
            ROBOT_ADD -> {
                holder.itemView.setOnClickListener {
                    doClickListener?.DoClick(position)
                }
            }
            else -> {
                data.let { robotInfo ->
                    holder.setText(R.id.tvRobotName, robotInfo.botName)
                    holder.setImageResource(R.id.ivRobotAvatar, RobotHelper.getRobotIconByType(robotInfo))
                    holder.setText(R.id.tvRobotDesc, RobotHelper.getRobotDescByType(robotInfo))
                    holder.itemView.setOnClickListener {
                        listener?.invoke(robotInfo)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int) = when (mDatas[position]) {
        is RobotEmpty -> ROBOT_ADD
        else -> ROBOTO_APP_TO
    }

    override fun getContentView(viewType: Int) = when (viewType) {
        ROBOT_ADD -> {
            R.layout.item_add_robot
        }
        else -> R.layout.item_added_robot
    }
}
