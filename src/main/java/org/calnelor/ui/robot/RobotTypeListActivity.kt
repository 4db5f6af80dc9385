/*
 * Shows a fixed list of robot types and opens RobotAddActivity for the one the user taps. initView
 * inflates the layout, sizes the top spacer and connects RobotTypeListAdapter, with onItemClick as
 * its click callback. It then fills the adapter from makeData. initListener reads binding, so it
 * needs initView to have run first.
 */
package org.calnelor.ui.robot

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.databinding.ActivityRobotListBinding
import org.calnelor.ui.base.BaseAty

/**
 * 机器人类型选择列表
 */
class RobotTypeListActivity : BaseAty() {
    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, RobotTypeListActivity::class.java))
        }
    }

    /**
     * Both are set in initView; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRobotListBinding
    lateinit var robotTypeListAdapter: RobotTypeListAdapter

    override fun initView() {
        binding = ActivityRobotListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Makes the top view exactly as tall as the status bar, so the title row starts below it.
        binding.top.layoutParams.height = AndroidUtilities.statusBarHeight
        robotTypeListAdapter = RobotTypeListAdapter(::onItemClick)
        binding.recyclerView.adapter = robotTypeListAdapter
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        val data = makeData()
        robotTypeListAdapter.setDataList(data)
    }

    /**
     * Rows appear in this order. The last argument (1, 4 or 8) is passed unchanged as robotType to
     * RobotAddActivity when that row is tapped.
     */
    private fun makeData(): MutableList<RobotTypeInfo> {
        val list = mutableListOf<RobotTypeInfo>()
        list.add(RobotTypeInfo(R.mipmap.icon_add_custom_robot, R.string.robot_type_custom, R.string.robot_desc_custom, 1))
        list.add(RobotTypeInfo(R.mipmap.icon_add_robot_jira, R.string.robot_type_jira, R.string.robot_desc_jira, 4))
        list.add(RobotTypeInfo(R.mipmap.icon_add_robot_gitlab, R.string.robot_type_gitlab, R.string.robot_desc_gitlab, 8))
        return list
    }


    override fun getArg(intent: Intent) {

    }

    override fun initListener() {
        binding.ivTitleBack.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Given to the adapter as a function reference, so a tap on any row ends up here.
     */
    fun onItemClick(item: RobotTypeInfo) {
        RobotAddActivity.open(this, item.robotType)
    }

    /**
     * Holds resource ids rather than resolved text or images; the adapter resolves them when it
     * binds a row.
     */
    data class RobotTypeInfo(
        @DrawableRes val iconId: Int,
        @StringRes val typeName: Int,
        @StringRes val desc: Int,
        val robotType: Int
    )

}
