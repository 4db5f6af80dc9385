/*
 * Shows the bots of one chat, taking the chat id and a list of bot ids from the launching Intent
 * and passing them to RobotHelper.sendMyRobotsCommand. Until list data arrives, only the trailing
 * add entry is shown. Updates come through the global NotificationCenter, subscribed in onCreate
 * and unsubscribed in onDestroy: robotInfos replaces the list, robotNameChanged renames rows in
 * place, and robotRemove drops an id and requests the list again. Tapping a bot opens
 * RobotDetailActivity, and tapping the add entry opens RobotTypeListActivity.
 */
package org.calnelor.ui.robot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.databinding.ActivityRobotListBinding
import org.calnelor.ui.base.BaseAty

class RobotListActivity : BaseAty(), NotificationCenter.NotificationCenterDelegate {
    lateinit var binding: ActivityRobotListBinding
    private var chatId: Long = 0L
    private var robotIds: ArrayList<Int>? = null
    override fun getArg(intent: Intent) {
    }

    override fun initView() {
        binding = ActivityRobotListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.top.layoutParams.height = AndroidUtilities.statusBarHeight
        binding.tvTitleText.text = getString(R.string.robot_title)
        // Bot rows report taps through onItemClick, while the do-click listener is wired only to
        // the add entry.
        robotListAdapter = RobotListAdapter(::onItemClick).also { adapter ->
            adapter.onDoClickListener {
                RobotTypeListActivity.open(this)
            }
        }
        binding.recyclerView.adapter = robotListAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        binding.ivTitleBack.setOnClickListener {
            finish()
        }

        // Missing extras leave chatId at 0 and robotIds null, and getRobots then sends nothing.
        chatId = intent.getLongExtra(CHAT_ID, 0L)
        robotIds = intent.getIntegerArrayListExtra(ROBOT_IDS)

        getRobots()
    }

    override fun initListener() {

    }

    fun onItemClick(item: RobotInfo) {
        RobotDetailActivity.open(this, chatId, item)
    }

    /**
     * Resets the list to just the add entry, then asks for the bots only when ids remain, so an
     * empty or null id list leaves the add entry alone.
     */
    private fun getRobots() {
        updateRobotInfo(RobotInfos())

        if (!robotIds.isNullOrEmpty()) {
            robotIds?.let {
                RobotHelper.sendMyRobotsCommand(chatId, it)
            }
        }
    }


    private lateinit var robotListAdapter: RobotListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver(true)
    }

    private fun initObserver(registerOrUnRegister: Boolean) {
        if (registerOrUnRegister) {
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.robotInfos)
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.robotNameChanged)
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.robotRemove)
        } else {
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.robotInfos)
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.robotNameChanged)
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.robotRemove)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotInfos) {
            if (args.isNotEmpty() && args[0] is RobotInfos) {
                updateRobotInfo(args[0] as RobotInfos)
                return
            }
        } else if (id == NotificationCenter.robotNameChanged) {
            // Arguments arrive as (bot name, bot id as String), in that order.
            if (args.isNotEmpty() && (args[0] is String) && (args[1] is String)) {
                val botId = args[1] as String
                val botName = args[0] as String
                updateBotInfo(botId, botName)
                return
            }
        } else if (id == NotificationCenter.robotRemove) { // 删除机器人
            // The row is notified and the list requested again only when the id was present. For
            // example, with ids [3, 7], removing 7 leaves [3], and getRobots resends the request
            // with [3].
            val robotId = args[0] as Int
            val isSuccess = robotIds?.remove(robotId) == true
            if (isSuccess) {
                // 清除掉成功的话才获取机器人列表
                val removePosition = robotListAdapter.listData.indexOfFirst { it.botId == robotId }

                if (removePosition > -1) {
                    robotListAdapter.notifyItemRemoved(removePosition)
                }

                // 查询机器人列表
                getRobots()
            }
        }
    }

    /**
     * Compares the Int id as text, so botId 12 matches "12"; every matching row is renamed and
     * redrawn.
     */
    private fun updateBotInfo(botId: String, botName: String) {
        robotListAdapter.listData.forEachIndexed { index, item ->
            if (item.botId.toString() == botId) {
                item.botName = botName
                robotListAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Always appends a RobotEmpty so the add entry stays last; a null bots list yields that entry
     * alone.
     */
    private fun updateRobotInfo(robotInfos: RobotInfos) {
        val result = mutableListOf<RobotInfo>()
        robotInfos.bots?.let { result.addAll(it) }
        result.add(RobotEmpty())
        robotListAdapter.setDataList(result)
    }

    /**
     * Unregisters the three notifications added in onCreate so the global center stops delivering
     * to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        initObserver(false)
    }

    companion object {
        /**
         * Stores the chat id and bot id list under the keys that initView reads back.
         */
        fun open(context: Context, chatId: Long, robotIds: ArrayList<Int>) {
            Intent(context, RobotListActivity::class.java).also {
                it.putExtra(CHAT_ID, chatId)
                it.putIntegerArrayListExtra(ROBOT_IDS, robotIds)
                context.startActivity(it)
            }
        }

        const val CHAT_ID = "CHAT_ID"
        const val ROBOT_IDS = "ROBOT_IDS"
    }
}
