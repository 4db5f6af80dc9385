/*
 * Shows a robot-adding screen whose layout and add-button tip depend on an integer robot type
 * passed in the launching intent. open stores the type under ROBOT_TYPE, and initView reads it
 * back with a default of 1, picks the layout and tip, then makes the add button show that tip as a
 * toast and the back arrow close the screen.
 */
package org.calnelor.ui.robot

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.calnelor.aim.R

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.ui.base.BaseAty
import org.calnelor.utils.ToastUtils

class RobotAddActivity : BaseAty() {
    override fun getArg(intent: Intent) {
    }

    override fun initView() {
        // Types 8 and 4 get their own layout and tip, and any other value, including the default
        // 1, falls back to the custom ones; for example robotType 4 selects the jira layout and
        // the jira tip.
        val robotType = intent.getIntExtra(ROBOT_TYPE, 1)
        val layoutId = when (robotType) {
            8 -> R.layout.activity_robot_add_gitlab
            4 -> R.layout.activity_robot_add_jira
            else -> R.layout.activity_robot_add_custom
        }
        val toastStringId = when (robotType) {
            8 -> R.string.custom_robot_tips_gitlab
            4 -> R.string.custom_robot_tips_jira
            else -> R.string.custom_robot_tips
        }
        setContentView(layoutId)
        // Sizes the top spacer to the status bar height so the title row sits below it.
        findViewById<View>(org.calnelor.messenger.R.id.top).layoutParams.height = AndroidUtilities.statusBarHeight
        findViewById<TextView>(org.calnelor.messenger.R.id.btnAddRobot).setOnClickListener {
            ToastUtils.makeText(this, getString(toastStringId))
        }
        findViewById<ImageView>(org.calnelor.messenger.R.id.ivTitleBack).setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
    }

    companion object {
        const val ROBOT_TYPE = "robotType"
        fun open(context: Context, robotType: Int = 1) {
            val intent = Intent(context, RobotAddActivity::class.java)
            intent.putExtra(ROBOT_TYPE, robotType)
            context.startActivity(intent)
        }
    }
}
