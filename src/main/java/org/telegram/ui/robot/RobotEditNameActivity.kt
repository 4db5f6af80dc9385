/*
 * Lets the user rename a robot in a chat without changing anything locally. It reads the chat id
 * and RobotInfo from the same extras as the detail screen, shows the robot with its current name
 * in an edit field, and on save sends a rename command through RobotHelper. While alive it
 * observes robotInfoChanged; when a command string naming this robot's id and a new name arrives,
 * it rebroadcasts robotNameChanged for the detail screen and closes.
 */
package org.telegram.ui.robot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenter.NotificationCenterDelegate
import org.telegram.messenger.UserConfig
import org.telegram.ui.base.BaseAty
import org.telegram.utils.ToastUtils

class RobotEditNameActivity : BaseAty(), NotificationCenterDelegate {
    private var botInfo: RobotInfo? = null
    private var chatId = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.robotInfoChanged)
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.robotInfoChanged)
    }

    override fun getArg(intent: Intent) {
        chatId = intent.getLongExtra("CHAT_ID", 0L)
        // Reuses RobotDetailActivity's key so both screens read the robot from the same extra.
        botInfo = intent.getParcelableExtra(RobotDetailActivity.ROBOT_INFO)
    }

    override fun initView() {
        setContentView(R.layout.activity_robot_edit)
        findViewById<View>(org.telegram.messenger.R.id.top).layoutParams.height = AndroidUtilities.statusBarHeight
        val botInfo = this.botInfo
        if (botInfo != null) {

            val ivRobot = findViewById<ImageView>(org.telegram.messenger.R.id.iv_robot)
            ivRobot.setImageResource(RobotHelper.getRobotIconByType(botInfo))

            val tvName = findViewById<TextView>(org.telegram.messenger.R.id.tvName)
            tvName.text = RobotHelper.getRobotTypeNameByType(botInfo)

            val etRobotName = findViewById<EditText>(org.telegram.messenger.R.id.etRobotName)
            etRobotName.setText(botInfo.botName)


            val chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(chatId.toInt())
            val tvChatName = findViewById<TextView>(org.telegram.messenger.R.id.tvChatName)

            tvChatName.text = chat.title

            // Puts the cursor after the current name, or at 0 when there is no name.
            findViewById<EditText>(org.telegram.messenger.R.id.etRobotName).setSelection(botInfo.botName?.length ?: 0)
            findViewById<EditText>(org.telegram.messenger.R.id.etRobotName).requestFocus()
        }
    }

    override fun initListener() {
        findViewById<ImageView>(org.telegram.messenger.R.id.ivTitleBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(org.telegram.messenger.R.id.btn_save).setOnClickListener {
            val robotName = findViewById<EditText>(org.telegram.messenger.R.id.etRobotName).text.toString()
            // Blank or whitespace-only input is rejected with a toast and no command is sent.
            if (robotName.isBlank()) {
                ToastUtils.makeText(this, "请输入有效名字信息")
                return@setOnClickListener
            }
            // Surrounding spaces are dropped, so "  Bot A " is sent as "Bot A".
            val name = robotName.trim()
            botInfo?.let {
                val id = it.botId
                // The screen stays open after sending and closes only when the matching
                // robotInfoChanged reply arrives.
                RobotHelper.sendEditRobotsCommand(chatId, id.toLong(), name)
            }
        }

    }

    // Closes the screen once the rename command for this robot comes back
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotInfoChanged) {
            val info = args[0] as String
            val botAppId = RobotHelper.getCommandParamValue(info, "bot")
            val robotName = RobotHelper.getCommandParamValue(info, "name")
            // Matches only when the bot parameter equals this robot's id as text, for example "12"
            // against botId 12, and a name parameter is present; replies about other robots are
            // ignored.
            if (botAppId == botInfo?.botId.toString() && robotName != null) {
                // Name goes first and id second, matching RobotDetailActivity, which reads the
                // name from args[0].
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotNameChanged, robotName, botAppId)
                finish()
            }

        }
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
