/*
 * Builds space-separated text commands for managing bots, sends them as chat messages to the user
 * with id BOT_FATHER_ID, and turns that user's JSON replies into global NotificationCenter events.
 * Outgoing commands all go through sendBotMessage. Incoming replies enter handleRobotMessage,
 * which uses isBotCommand on the command line echoed in the reply to pick the notification. The
 * remaining functions map a RobotInfo's botType to string and icon resources.
 */
package org.telegram.ui.robot

import com.google.gson.Gson
import com.calnelor.aim.R
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.FileLog
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.SendMessagesHelper
import org.telegram.messenger.UserConfig
import org.telegram.messenger.Utilities
import org.telegram.utils.ToastUtils

object RobotHelper {

    const val TAG = "[RobotHelper]"
    const val BOT_FATHER_ID = 6
    private const val BOT_COMMAND_NEW = "/newbot"
    private const val BOT_COMMAND_EDIT = "/editbot"
    private const val BOT_COMMAND_LIST = "/mybots"
    private const val BOT_COMMAND_LINE_KEY = "command_line"
    const val BOT_PARAM_SEPARATOR = " "

    const val ROBOT_TYPE_CUSTOM = 1
    const val ROBOT_TYPE_JIRA = 4
    const val ROBOT_TYPE_GITLAB = 8

    /**
     * 处理botFather消息并转发到Ui层
     * @param messageBody 消息内容
     * @param anotherId 消息目标id
     * @param messageOut 消息是否来自自己
     */
    fun handleRobotMessage(messageBody: String?, anotherId: Int, messageOut: Boolean) {
        //如果是bot父亲回复的消息，则通知界面进行处理
        if (anotherId != BOT_FATHER_ID) {
            return
        }

        // Only non-empty incoming replies are parsed, so the commands this account sent itself are
        // ignored.
        if (!messageBody.isNullOrEmpty() && !messageOut) {
            try {
                FileLog.d("$TAG, parse message [$messageBody]")
                // Malformed JSON throws here and lands in the catch, so in that case no
                // notification at all is posted, not even robotChatRemove.
                val commandResultBase = Gson().fromJson(messageBody, RobotCommandResultBase::class.java)

                if (commandResultBase.success == true) {
                    // A successful /mybots reply forwards its data payload, and a successful
                    // /editbot reply forwards the whole command line. Successful replies to any
                    // other command, such as /newbot, only trigger the robotChatRemove post below.
                    if (isBotCommand(commandResultBase.commandline, BOT_COMMAND_LIST)) {
                        AndroidUtilities.runOnUIThread {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotInfos, commandResultBase.data)
                        }
                    } else {
                        if (isBotCommand(commandResultBase.commandline, BOT_COMMAND_EDIT)) {
                            AndroidUtilities.runOnUIThread {
                                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotInfoChanged, commandResultBase.commandline)
                            }
                        }
                    }
                } else {
                    // On failure the reply's own message is shown as a toast instead of a
                    // notification.
                    ToastUtils.makeText(ApplicationLoader.applicationContext, commandResultBase.message)
                }
                // Posted after both successful and failed replies, once parsing has succeeded.
                AndroidUtilities.runOnUIThread {
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotChatRemove)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.e("$TAG, parse message[$messageBody] error")
            }

        }
    }

    /**
     * A prefix match: "/editbot bot=7" matches "/editbot", a command merely containing it later
     * does not, and null never matches.
     */
    fun isBotCommand(commandLineStr: String?, commandStr: String): Boolean {
        return commandLineStr != null && commandLineStr.indexOf(commandStr) == 0
    }

    /**
     * Example: for "/editbot bot=7 chat=42 name=abc" and key "chat", the tokens are split on
     * single spaces, the first containing "chat=" is "chat=42", and "42" is returned; if no token
     * matches, the result is null.
     */
    fun getCommandParamValue(commandStr: String, paramKey: String): String? {
        val kvList = commandStr.split(BOT_PARAM_SEPARATOR)
        val paramKV = "$paramKey="
        return kvList.find { it.indexOf(paramKV) > -1 }?.substring(paramKV.length)
    }

    //命令号, bot类型not null
    @JvmOverloads
    fun sendNewBotCommand(chatId: Long, type: Int = 1, botName: String? = null) {
        // A blank name becomes "bot" plus the last five digits of the current millisecond time,
        // e.g. 1700000012345 gives "bot12345".
        val name: String = if (botName.isNullOrBlank()) {
            val randomBotName = System.currentTimeMillis().toString()
            "bot${randomBotName.substring(randomBotName.length - 5)}"
        } else {
            botName
        }
        val cmdStr = StringBuilder(BOT_COMMAND_NEW)
        cmdStr.append(" ")
        cmdStr.append("name=$name")
        cmdStr.append(" ")
        cmdStr.append("chat=$chatId")
        cmdStr.append(" ")
        // Parameters are split on single spaces on the reply side, so no value here may contain a
        // space. Each bot gets its own random secret (32 hex digits).
        val secret = Utilities.bytesToHex(ByteArray(16).also { Utilities.random.nextBytes(it) })
        cmdStr.append("type=$type desc=描述 secret=$secret ips=10.191.73.11,10.191.74.12 keywords=ss,aa")
        sendBotMessage(cmdStr.toString())
    }

    //命令号，robotIds not null
    fun sendMyRobotsCommand(chatId: Long, robotIds: ArrayList<Int>) {
        // Example: ids [3, 5, 9] and chat 42 give "/mybots bot=3,5,9 chat=42"; an empty list
        // leaves "bot=" with no value.
        val cmdStr = StringBuilder(BOT_COMMAND_LIST)
        cmdStr.append(" ")
        cmdStr.append("bot=")
        if (robotIds.size > 0) {
            robotIds.forEachIndexed { index, id ->
                run {
                    cmdStr.append("$id")
                    if (index < robotIds.size - 1) {
                        cmdStr.append(",")
                    }
                }
            }
        }
        cmdStr.append(" ")
        cmdStr.append("chat=$chatId")
        sendBotMessage(cmdStr.toString())
    }

    //命令号，botName not null。不支持类型修改
    fun sendEditRobotsCommand(chatId: Long, robotId: Long, botName: String) {
        val cmdStr = StringBuilder(BOT_COMMAND_EDIT)
        cmdStr.append(" ")
        cmdStr.append("bot=${robotId}")
        cmdStr.append(" ")
        cmdStr.append("chat=$chatId")
        cmdStr.append(" ")
        // Spaces are stripped from the name so it stays a single parameter token when the command
        // is split on BOT_PARAM_SEPARATOR.
        cmdStr.append("name=${botName.replace(" ", "").replace(" ", "")}")
        sendBotMessage(cmdStr.toString())
    }

    fun sendBotMessage(cmdStr: String) {
        FileLog.d("$TAG: send robot message[$cmdStr] to botFather[$BOT_FATHER_ID]")
        // The text is sent from the currently selected account to user id 6, the same id whose
        // replies handleRobotMessage accepts.
        SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendMessage(
            cmdStr,
            BOT_FATHER_ID.toLong(),
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            true,
            0,
            null
        )
    }

    /**
     * Any type other than JIRA or GITLAB, including RobotInfo's default of 2, falls back to the
     * custom resource; the two functions below follow the same rule.
     */
    fun getRobotDescByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> R.string.robot_desc_jira
            ROBOT_TYPE_GITLAB -> R.string.robot_desc_gitlab
            else -> R.string.robot_desc_custom
        }
    }

    fun getRobotIconByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> R.mipmap.icon_add_robot_jira
            ROBOT_TYPE_GITLAB -> R.mipmap.icon_add_robot_gitlab
            else -> R.mipmap.icon_add_custom_robot
        }
    }

    fun getRobotTypeNameByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> R.string.robot_type_jira
            ROBOT_TYPE_GITLAB -> R.string.robot_type_gitlab
            else -> R.string.robot_type_custom
        }
    }
}
