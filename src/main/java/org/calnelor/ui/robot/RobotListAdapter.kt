/*
 * Binds the bot list to two row layouts. The RobotEmpty placeholder becomes the add row, which
 * calls the base adapter's do-click listener. Every other entry becomes a bot row that shows its
 * name, icon and description from RobotHelper and invokes the constructor's listener on tap.
 * getItemViewType picks the type and getContentView maps it to a layout.
 */
package org.calnelor.ui.robot

import com.calnelor.aim.R
import org.calnelor.ui.base.adapter.BaseRecyclerAdapter
import org.calnelor.ui.base.adapter.BaseViewHolder

class RobotListAdapter(private var listener: ((RobotInfo) -> Unit)? = null) :
    BaseRecyclerAdapter<RobotInfo>() {
    override fun covert(holder: BaseViewHolder, data: RobotInfo, position: Int) {
        when (holder.itemViewType) {
            ROBOT_ADD -> {
                holder.itemView.setOnClickListener {
                    if (this.doClickListener != null) {
                        this.doClickListener.DoClick(position)
                    }
                }
            }

            else -> {
                holder.setText(R.id.tvRobotName, data.botName)
                holder.setImageResource(R.id.ivRobotAvatar, RobotHelper.getRobotIconByType(data))
                holder.setText(R.id.tvRobotDesc, RobotHelper.getRobotDescByType(data))
                holder.itemView.setOnClickListener {
                    listener?.invoke(data)
                }
            }
        }
    }

    /**
     * Decides by runtime class, so a RobotEmpty gets ROBOT_ADD (1) wherever it sits, and every
     * other entry gets 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDatas[position] is RobotEmpty) {
            ROBOT_ADD
        } else {
            ROBOTO_APP_TO
        }
    }

    override fun getContentView(viewType: Int): Int {
        return when (viewType) {
            ROBOT_ADD -> {
                R.layout.item_add_robot
            }

            else -> R.layout.item_added_robot
        }
    }

    companion object {
        const val ROBOTO_APP_TO = 2
        const val ROBOT_ADD = 1
    }
}
