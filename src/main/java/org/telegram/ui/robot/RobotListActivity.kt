/*
 * Shows the robots attached to one chat and lets the user open one or start adding a new one. The
 * caller passes the chat id and robot ids as intent extras through open. initView reads them,
 * shows a list holding only the add entry, and asks RobotHelper for the robots' details. The
 * answer comes back as a robotInfos notification, which replaces the list. robotNameChanged edits
 * rows in place, and robotRemove drops an id and requests the list again. Observers are added in
 * onCreate and removed in onDestroy.
 */
package org.telegram.ui.robot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.NotificationCenter
import org.telegram.ui.base.BaseAty

class RobotListActivity : BaseAty(), NotificationCenter.NotificationCenterDelegate {

    companion object {

        const val CHAT_ID = "CHAT_ID"
        const val ROBOT_IDS = "ROBOT_IDS"

        /**
         * Builds the intent with both extras. robotIds goes in as an integer array list, so it
         * must be read back with getIntegerArrayListExtra under the same key.
         */
        fun open(context: Context, chatId: Long, robotIds: ArrayList<Int>) {
            val intent = Intent(context, RobotListActivity::class.java)
            intent.putExtra(CHAT_ID, chatId)
            intent.putIntegerArrayListExtra(ROBOT_IDS, robotIds)
            context.startActivity(intent)
        }
    }

    private lateinit var robotListAdapter: RobotListAdapter
    private var chatId: Long = 0
    private var robotIds: java.util.ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver(true)
    }

    override fun initView() {
        setContentView(R.layout.activity_robot_list)
        findViewById<View>(org.telegram.messenger.R.id.top).layoutParams.height = AndroidUtilities.statusBarHeight
        findViewById<TextView>(org.telegram.messenger.R.id.tvTitleText).text = getString(R.string.robot_title)
        robotListAdapter = RobotListAdapter { onItemClick(it) }
        findViewById<RecyclerView>(org.telegram.messenger.R.id.recyclerView).adapter = robotListAdapter
        findViewById<RecyclerView>(org.telegram.messenger.R.id.recyclerView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        robotListAdapter.onDoClickListener {
            RobotTypeListActivity.open(this)
        }
        findViewById<ImageView>(org.telegram.messenger.R.id.ivTitleBack).setOnClickListener {
            finish()
        }

        // Falls back to 0 when the extra is missing. robotIds becomes null in that case, which
        // getRobots treats like an empty list.
        chatId = intent.getLongExtra(CHAT_ID, 0)
        robotIds = intent.getIntegerArrayListExtra(ROBOT_IDS)

        getRobots()
    }

    override fun initListener() {

    }

    override fun getArg(intent: Intent) {
    }

    fun onItemClick(item: RobotInfo) {
        RobotDetailActivity.open(this, chatId, item)
    }

    /**
     * Resets the adapter to just the add entry before sending the command. For ids [3, 5] the
     * screen shows only the add row until robotInfos arrives. For null or empty ids no command is
     * sent and that row stays alone.
     */
    private fun getRobots() {
        updateRobotInfo(RobotInfos())
        if (robotIds.isNullOrEmpty()) {
            return
        }
        RobotHelper.sendMyRobotsCommand(chatId,robotIds!!)
    }

    private fun initObserver(isInit: Boolean) {
        if (isInit) {
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.robotInfos)
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.robotNameChanged)
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.robotRemove)
        } else {
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.robotInfos)
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.robotNameChanged)
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.robotRemove)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotInfos) {
            if (args.isNotEmpty() && args[0] is RobotInfos) {
                val robotInfos = args[0] as RobotInfos
                updateRobotInfo(robotInfos)
            }
        } else if (id == NotificationCenter.robotNameChanged) {
            if (args.isNotEmpty() && args[0] is String && args[1] is String) {
                val name = args[0] as String
                val botId = args[1] as String
                updateBotInfo(botId, name)
            }
        } else if (id == NotificationCenter.robotRemove) {
            val botId = args[0] as Int
            // Acts only when the id was still in robotIds, so a repeated removal of the same id
            // does nothing.
            if (robotIds?.remove(botId) == true) {
                val indexOfFirst = robotListAdapter.listData.indexOfFirst { it.botId == botId }
                if (indexOfFirst > -1) {
                    robotListAdapter.notifyItemRemoved(indexOfFirst)
                }
                // Replaces the list with the add entry alone and asks again for the remaining ids,
                // so the removed row is gone before the reply rebuilds the rest.
                getRobots()
            }
        }
    }

    private fun updateBotInfo(botId: String, name: String) {
        // Matches on the text form of each row's id, since the notification carries the id as a
        // string. Every matching row is renamed and redrawn.
        robotListAdapter.listData.forEachIndexed { index,robotInfo->
            if (robotInfo.botId.toString() == botId) {
                robotInfo.botName = name
                robotListAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Copies the received bots, or none when bots is null, into a new list, so the add entry can
     * be appended last without changing robotInfos.
     */
    private fun updateRobotInfo(robotInfos: RobotInfos) {
        val robotInfoList = mutableListOf<RobotInfo>()
        robotInfos.bots?.let { robotInfoList.addAll(it) }
        // trailing entry shows the "add robot" item
        robotInfoList.add(RobotEmpty())
        robotListAdapter.setDataList(robotInfoList)
    }

    override fun onDestroy() {
        super.onDestroy()
        initObserver(false)
    }
}
