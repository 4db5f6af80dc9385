/*
 * Shows one robot's details for a group chat and lets the user remove it or open the rename
 * screen. The chat id and a RobotInfo arrive as intent extras set by open and are kept in chatId
 * and botInfo, which both the view filling and the button handlers read. Confirming removal
 * deletes the bot user from the chat, posts robotRemove with the bot id and closes the screen.
 * While alive the activity observes robotNameChanged, which the rename screen posts after a
 * confirmed edit, so the shown name and the kept RobotInfo stay current.
 */
package org.calnelor.ui.robot

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.ActivityRobotDetailBinding
import org.calnelor.ui.ActionBar.AlertDialog
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.base.BaseAty

class RobotDetailActivity : BaseAty(), NotificationCenter.NotificationCenterDelegate {
    lateinit var binding: ActivityRobotDetailBinding
    /**
     * Null when the intent carried no ROBOT_INFO extra; then no fields are filled and the remove
     * and rename taps do nothing.
     */
    private var botInfo: RobotInfo? = null
    /**
     * Defaults to 0 when the CHAT_ID extra is missing, and is converted with toInt for each chat
     * lookup here.
     */
    private var chatId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removeObserver in onDestroy so the global center stops calling this
        // activity once it is destroyed.
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.robotNameChanged)
    }

    override fun getArg(intent: Intent) {
        intent.run {
            chatId = getLongExtra("CHAT_ID", 0L)
            botInfo = getParcelableExtra(ROBOT_INFO)
        }
    }

    override fun initView() {
        binding = ActivityRobotDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.top.layoutParams.height = AndroidUtilities.statusBarHeight
        // 填充数据
        botInfo?.run {
            binding.tvCreatorName.text =
                LocaleController.formatString(
                    "robot_added_by",
                    R.string.robot_added_by,
                    createName
                )
            binding.ivRobot.setImageResource(RobotHelper.getRobotIconByType(this))
            binding.tvName.setText(RobotHelper.getRobotTypeNameByType(this))
            binding.tvRobotName.text = botName
            // The group name comes from the chat id passed in the intent, not from anything stored
            // in botInfo.
            val chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(this@RobotDetailActivity.chatId.toInt())
            binding.tvChatName.text = chat.title
        }
    }

    override fun initListener() {
        binding.ivTitleBack.setOnClickListener {
            finish()
        }
        binding.btnRemove.setOnClickListener {
            botInfo?.run {
                val botId = botId
                val builder = AlertDialog.Builder(this@RobotDetailActivity)
                builder.setMessage(
                    LocaleController.getString(
                        "robot_remove_tip",
                        R.string.robot_remove_tip
                    )
                )
                builder.setPositiveButton(
                    LocaleController.getString(
                        "remove_confirm",
                        R.string.remove_confirm
                    )
                ) { _, _ ->
                    deleteRobot()
                    // Posted right after deleteRobot has issued the removal, carrying the bot id
                    // copied out above for any robotRemove observers.
                    NotificationCenter.getGlobalInstance()
                        .postNotificationName(NotificationCenter.robotRemove, botId)
                    finish()
                }
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                val dialog = builder.create()
                showDialog(dialog)
                // The positive button is fetched after showDialog and recolored with the theme's
                // red dialog text color.
                val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE) as TextView
                button.setTextColor(Theme.getColor("dialogTextRed2"))
            }
        }
        binding.tvRobotName.setOnClickListener {
            botInfo?.let {
                RobotEditNameActivity.open(this@RobotDetailActivity, chatId, it)
            }
        }
    }


    /**
     * Removes the bot user from this chat through MessagesController, passing the user looked up
     * by botId and the full info of the same chat; does nothing when botInfo is null.
     */
    private fun deleteRobot() {
        botInfo?.run {
            val botId = botId
            val controller = MessagesController.getInstance(UserConfig.selectedAccount)
            val user = controller.getUser(botId)
            val currencyFull = controller.getChatFull(this@RobotDetailActivity.chatId.toInt())
            controller.deleteParticipantFromChat(this@RobotDetailActivity.chatId.toInt(), user, currencyFull)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.robotNameChanged)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.robotNameChanged) {
            // The rename screen posts the new name first and the bot id second; only the first
            // argument is read here.
            val botName = args[0] as String
            binding.tvRobotName.text = botName
            botInfo?.run {
                // Keeping the RobotInfo in step means a later tap on the name opens the rename
                // screen with the new name.
                this.botName = botName
            }
        }
    }


    companion object {
        const val ROBOT_INFO = "ROBOT_INFO"
        /**
         * Stores chatId under CHAT_ID and the RobotInfo under ROBOT_INFO, the keys getArg reads
         * back.
         */
        fun open(context: Context, chatId: Long, robotInfo: RobotInfo) {
            val intent = Intent(context, RobotDetailActivity::class.java)
            intent.putExtra("CHAT_ID", chatId)
            intent.putExtra(ROBOT_INFO, robotInfo)
            context.startActivity(intent)
        }
    }
}
