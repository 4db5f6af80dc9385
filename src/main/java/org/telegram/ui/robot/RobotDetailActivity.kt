/*
 * Shows one robot's details within a chat and lets the user rename or remove it. open packs the
 * chat id and a parcelable RobotInfo into the intent, getArg unpacks them, and initView and the
 * click handlers rely on those fields already being filled. Between onCreate and onDestroy the
 * screen observes robotNameChanged on the global NotificationCenter, which is how a rename
 * confirmed in RobotEditNameActivity reaches the name shown here. Removal asks for confirmation,
 * removes the bot user from the chat, broadcasts robotRemove with the bot id and closes.
 */
package org.telegram.ui.robot

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.calnelor.aim.R

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenter.NotificationCenterDelegate
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.base.BaseAty

class RobotDetailActivity : BaseAty(), NotificationCenterDelegate {
    /**
     * Robot shown here; when the intent carries none it stays null, initView leaves the views
     * unfilled and every click handler does nothing.
     */
    private var botInfo: RobotInfo? = null
    /**
     * Chat the robot belongs to, 0 when the CHAT_ID extra is missing; MessagesController lookups
     * take it narrowed with toInt.
     */
    private var chatId = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.robotNameChanged)

    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.robotNameChanged)
    }

    override fun getArg(intent: Intent) {
        chatId = intent.getLongExtra("CHAT_ID", 0L)
        botInfo = intent.getParcelableExtra(ROBOT_INFO)
    }

    override fun initView() {
        setContentView(R.layout.activity_robot_detail)
        findViewById<View>(org.telegram.messenger.R.id.top).layoutParams.height = AndroidUtilities.statusBarHeight
        // The local copy lets Kotlin smart-cast the mutable property to non-null inside the if.
        val botInfo = this.botInfo
        if (botInfo != null) {
            val tvCreatorName = findViewById<TextView>(org.telegram.messenger.R.id.tvCreatorName)
            tvCreatorName.text = LocaleController.formatString("robot_added_by", R.string.robot_added_by, botInfo.createName)

            val ivRobot = findViewById<ImageView>(org.telegram.messenger.R.id.iv_robot)
            ivRobot.setImageResource(RobotHelper.getRobotIconByType(botInfo))

            val tvName = findViewById<TextView>(org.telegram.messenger.R.id.tvName)
            tvName.text = RobotHelper.getRobotTypeNameByType(botInfo)

            val tvRobotName = findViewById<TextView>(org.telegram.messenger.R.id.tvRobotName)
            tvRobotName.text = botInfo.botName


            val chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(chatId.toInt())
            val tvChatName = findViewById<TextView>(org.telegram.messenger.R.id.tvChatName)

            tvChatName.text = chat.title
        }

    }

    override fun initListener() {
        findViewById<ImageView>(org.telegram.messenger.R.id.ivTitleBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(org.telegram.messenger.R.id.btn_remove).setOnClickListener {
            botInfo?.let { bot ->
                val id = bot.botId
                val builder = AlertDialog.Builder(this)
                builder.setMessage(LocaleController.getString("robot_remove_tip", R.string.robot_remove_tip))
                builder.setPositiveButton(LocaleController.getString("remove_confirm", R.string.remove_confirm)) { _, _ ->
                    deleteRobot()
                    // Order matters: removal is requested first, then robotRemove carries the bot
                    // id captured above so listeners can drop it, then the screen closes.
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotRemove, id)
                    finish()
                }
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                val dialog = builder.create()
                // The positive button is fetched only after showDialog has shown the dialog, then
                // tinted red to mark removal as destructive.
                showDialog(dialog)
                val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView
                button.setTextColor(Theme.getColor("dialogTextRed2"))
            }
        }

        findViewById<TextView>(org.telegram.messenger.R.id.tvRobotName).setOnClickListener {
            botInfo?.let {
                // Opens the rename screen with the same chat id and robot; a confirmed rename
                // comes back through didReceivedNotification.
                RobotEditNameActivity.open(this, chatId, it)
            }
        }

    }


    /**
     * Looks up the bot's user and the chat's full info for the current account, then asks
     * MessagesController to remove that user from the chat.
     */
    private fun deleteRobot() {
        botInfo?.let {
            val botId = it.botId
            val instance = MessagesController.getInstance(UserConfig.selectedAccount)
            val user: TLRPC.User = instance.getUser(botId)
            //参与群聊的成员
            val chatFull = instance.getChatFull(chatId.toInt())
            instance.deleteParticipantFromChat(chatId.toInt(), user, chatFull)
        }
    }

    /**
     * args[0] is the new name posted by RobotEditNameActivity; the bot id in args[1] is not
     * compared. botInfo is updated too, so reopening the rename screen starts from the new name.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotNameChanged) {
            val name = args[0] as String
            findViewById<TextView>(org.telegram.messenger.R.id.tvRobotName).text = name
            botInfo?.botName = name
        }
    }


    companion object {
        const val ROBOT_INFO = "ROBOT_INFO"
        fun open(context: Context, chatId: Long, robotInfo: RobotInfo) {
            val intent = Intent(context, RobotDetailActivity::class.java)
            intent.putExtra("CHAT_ID", chatId)
            intent.putExtra(ROBOT_INFO, robotInfo)
            context.startActivity(intent)
        }
    }
}
