/*
 * Lets the user rename one robot in a chat, sending the change as an edit command and closing only
 * once the reply confirms it. The chat id and RobotInfo come from the same extras the detail
 * screen uses. Saving goes through RobotHelper.sendEditRobotsCommand; the reply comes back as a
 * robotInfoChanged notification carrying the command line, which is matched to this robot and
 * re-posted as robotNameChanged for the detail screen.
 */
package org.calnelor.ui.robot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.databinding.ActivityRobotEditBinding
import org.calnelor.ui.base.BaseAty
import org.calnelor.utils.ToastUtils

/**
 * @Description 修改机器人名字
 */
class RobotEditNameActivity : BaseAty(), NotificationCenter.NotificationCenterDelegate {

    lateinit var binding: ActivityRobotEditBinding
    private var botInfo: RobotInfo? = null
    private var chatId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.robotInfoChanged)
    }


    override fun getArg(intent: Intent) {
        intent.run {
            chatId = getLongExtra("CHAT_ID", 0L)
            botInfo = getParcelableExtra(RobotDetailActivity.ROBOT_INFO)
        }
    }

    override fun initView() {
        binding = ActivityRobotEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.top.layoutParams.height = AndroidUtilities.statusBarHeight
        // 填充数据
        botInfo?.run {
            binding.ivRobot.setImageResource(RobotHelper.getRobotIconByType(this))
            binding.tvName.setText(RobotHelper.getRobotTypeNameByType(this))
            binding.etRobotName.setText(botName)
            val chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(this@RobotEditNameActivity.chatId.toInt())
            binding.tvChatName.text = chat.title
            // Places the cursor after the current name, or at 0 when the name is null, so typing
            // continues from the end.
            binding.etRobotName.setSelection(this.botName?.length ?: 0)
            binding.etRobotName.requestFocus()
        }
    }

    override fun initListener() {
        binding.ivTitleBack.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener {
            val newName = binding.etRobotName.text.toString()
            // Empty or whitespace-only input is rejected with a toast and no command is sent.
            if (newName.isBlank()) {
                ToastUtils.makeText(this, "请输入有效名字信息")
                return@setOnClickListener
            }
            val botName = newName.trim()
            botInfo?.run {
                val botId = botId
                // The screen stays open after sending; it closes in didReceivedNotification when
                // the matching reply arrives.
                RobotHelper.sendEditRobotsCommand(this@RobotEditNameActivity.chatId, botId.toLong(), botName)
            }
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotInfoChanged) {
            val message = args[0] as String
            // The echoed command line looks like /editbot bot=5 chat=9 name=mybot, so bot yields 5
            // and name yields mybot.
            val botId = RobotHelper.getCommandParamValue(message, "bot")
            val botName = RobotHelper.getCommandParamValue(message, "name")
            // Replies for other robots are ignored; the ids are compared as strings because the
            // parsed id is text.
            if (botId != null && botId == botInfo?.botId.toString() && botName != null) {
                NotificationCenter.getGlobalInstance()
                    .postNotificationName(NotificationCenter.robotNameChanged, botName, botId)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.robotInfoChanged)
    }

    companion object {
        fun open(context: Context, chatId: Long, robotInfo: RobotInfo) {
            val intent = Intent(context, RobotEditNameActivity::class.java)
            intent.putExtra("CHAT_ID", chatId)
            intent.putExtra(RobotDetailActivity.ROBOT_INFO, robotInfo)
            context.startActivity(intent)
        }
    }

}
