/*
 * Offers a fixed list of robot kinds to add and opens RobotAddActivity for the one tapped. It
 * reuses the robot list layout, sets the status-bar spacer height and fills the adapter from
 * makeData. It wires the back button in initListener and sets no title text.
 */
package org.telegram.ui.robot

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.ui.base.BaseAty

class RobotTypeListActivity : BaseAty() {

    companion object {
        fun open(context: Context) {
            val intent = Intent(context, RobotTypeListActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var robotTypeListAdapter: RobotTypeListAdapter

    override fun initView() {
        setContentView(R.layout.activity_robot_list)
        findViewById<View>(org.telegram.messenger.R.id.top).layoutParams.height = AndroidUtilities.statusBarHeight
        val data = makeData()
        robotTypeListAdapter = RobotTypeListAdapter { onItemClick(it) }
        robotTypeListAdapter.setDataList(data)
        findViewById<RecyclerView>(org.telegram.messenger.R.id.recyclerView).adapter = robotTypeListAdapter
        findViewById<RecyclerView>(org.telegram.messenger.R.id.recyclerView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    /**
     * Each entry holds resource ids for its icon, title and description plus a robot type number.
     * Only these three types, in this order, are offered.
     */
    private fun makeData(): List<RobotTypeInfo> {
        val data = mutableListOf<RobotTypeInfo>()
        data.add(RobotTypeInfo(R.mipmap.icon_add_custom_robot,R.string.robot_type_custom, R.string.robot_desc_custom, 1))
        data.add(RobotTypeInfo(R.mipmap.icon_add_robot_jira, R.string.robot_type_jira, R.string.robot_desc_jira, 4))
        data.add(RobotTypeInfo(R.mipmap.icon_add_robot_gitlab ,R.string.robot_type_gitlab, R.string.robot_desc_gitlab, 8))
        return data
    }

    fun onItemClick(item: RobotTypeInfo) {
        // Only the type number is passed on; the resource ids serve just for display in this list.
        RobotAddActivity.open(this, item.robotType)
    }

    override fun initListener() {
        findViewById<ImageView>(org.telegram.messenger.R.id.ivTitleBack).setOnClickListener {
            finish()
        }
    }

    override fun getArg(intent: Intent) {
    }

    /**
     * typeName and desc are string resource ids rather than text, just as iconId is a mipmap id.
     */
    data class RobotTypeInfo(
        val iconId: Int,
        val typeName: Int,
        val desc: Int,
        val robotType: Int
    )
}
