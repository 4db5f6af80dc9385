/*
 * Builds text commands for robot management, sends them as chat messages to the user with id
 * BOT_FATHER_ID, and turns that user's JSON replies into NotificationCenter posts. Commands are a
 * leading keyword followed by space-separated key=value tokens, which getCommandParamValue later
 * splits apart again. Replies are routed by the prefix of their commandline field: /mybots results
 * go out as robotInfos, /editbot confirmations as robotInfoChanged, and failures as a toast. The
 * type helpers map a RobotInfo's botType to string and icon resources, with the custom variant as
 * fallback.
 */
package org.calnelor.ui.robot

import com.google.gson.Gson
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.SendMessagesHelper
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.Utilities
import org.calnelor.utils.ToastUtils

/**
 * @Description 机器人助手类
 */
object RobotHelper {

    const val TAG = "[RobotHelper]"

    // 机器人平台类型
    const val ROBOT_TYPE_CUSTOM = 1
    const val ROBOT_TYPE_JIRA = 4
    const val ROBOT_TYPE_GITLAB = 8

    private const val BOT_COMMAND_NEW = "/newbot"
    private const val BOT_COMMAND_LIST = "/mybots"
    private const val BOT_COMMAND_EDIT = "/editbot"

    const val BOT_FATHER_ID = 6
    const val BOT_PARAM_SEPARATOR = " "

    private const val BOT_COMMAND_LINE_KEY = "command_line"


    /**
     * 处理机器人返回信息
     * 首次返回的通知信息是：commandline:   data:  msg: 应该解析内部的commandline字段去分析具体执行了什么命令
     */
    fun handleRobotMessage(message: String?, userId: Int, isOut: Boolean) {
        // Only incoming, non-empty messages from BOT_FATHER_ID are parsed; every other message is
        // ignored.
        if (userId == BOT_FATHER_ID && !message.isNullOrEmpty() && !isOut) {
            // 机器人发来的消息，在这里拦截处理后通过通知让UI层刷新
            try {
                FileLog.d("$TAG, parse message [$message]")
                // A reply that Gson cannot parse as RobotCommandResultBase throws here and lands
                // in the catch, which only logs it.
                val resultBase = Gson().fromJson(message, RobotCommandResultBase::class.java)
                // A success value of null counts as failure, so the reply's message is toasted.
                if (resultBase.success == true) {
                    if (isBotCommand(resultBase.commandline, BOT_COMMAND_LIST)) {
                        // 我的机器人列表信息查询命令
                        AndroidUtilities.runOnUIThread {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotInfos, resultBase.data)
                        }
                    } else if (isBotCommand(resultBase.commandline, BOT_COMMAND_EDIT)) {
                        // 编辑机器人命令
                        AndroidUtilities.runOnUIThread {
                            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotInfoChanged, resultBase.commandline)
                        }
                    }
                } else {
                    ToastUtils.makeText(ApplicationLoader.applicationContext, resultBase.message)
                }
                // 新机器人通知刷新
                AndroidUtilities.runOnUIThread {
                    // Posted on every parsed reply, whether it succeeded or not.
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.robotChatRemove)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.e("$TAG, parse message[$message] error")
            }
        }
    }

    /**
     * 判断数据是否某命令行开始
     */
    fun isBotCommand(commandLineStr: String?, commandStr: String): Boolean {
        // Prefix test: /editbot bot=5 matches /editbot, while x /editbot does not.
        return commandLineStr != null && commandLineStr.indexOf(commandStr) == 0
    }


    /**
     * Splits on spaces and takes the first token containing key=, returning the text after the
     * key's length. For /editbot bot=5 chat=9 name=mybot and key name, the token name=mybot yields
     * mybot; a missing key yields null.
     */
    fun getCommandParamValue(commandStr: String, paramKey: String): String? {
        val paramList = commandStr.split(BOT_PARAM_SEPARATOR)
        val key = "$paramKey="
        val findParam = paramList.firstOrNull { it.contains(key) }
        return findParam?.substring(key.length)
    }


    /**
     * JvmOverloads lets Java callers omit type and botName.
     */
    @JvmOverloads
    fun sendNewBotCommand(chatId: Long, type: Int = ROBOT_TYPE_CUSTOM, botName: String? = null) {
        // A null or blank name becomes bot plus the last five digits of the current millisecond
        // time, e.g. 1234567890 gives bot67890.
        val generatorBotName = if (botName.isNullOrBlank()) {
            val timestamp = System.currentTimeMillis().toString()
            val lastFiveDigits = timestamp.substring(timestamp.length - 5)
            "bot$lastFiveDigits"
        } else botName
        val name = "name=$generatorBotName"
        val chat = "chat=$chatId"
        // Each bot gets its own random secret (32 hex digits), never one shared by every bot.
        val secret = Utilities.bytesToHex(ByteArray(16).also { Utilities.random.nextBytes(it) })
        val params =
            "type=$type desc=描述 secret=$secret ips=10.191.73.11,10.191.74.12 keywords=ss,aa"
        val cmdStr = "$BOT_COMMAND_NEW $name $chat $params"
        sendBotMessage(cmdStr)
    }

    fun sendMyRobotsCommand(chatId: Long, robotIds: ArrayList<Int>) {
        val builder = StringBuilder().append("$BOT_COMMAND_LIST bot=")
        // Ids are joined with commas: ids [3, 7] and chat 9 give /mybots bot=3,7 chat=9, while an
        // empty list leaves bot= with no value.
        if (robotIds.isNotEmpty()) {
            val ids = robotIds.size
            for (i in 0 until ids) {
                builder.append(robotIds[i])
                if (i < robotIds.size - 1) builder.append(",")
            }
        }
        val cmdStr = builder.append(BOT_PARAM_SEPARATOR).append("chat=$chatId").toString()
        sendBotMessage(cmdStr)
    }

    fun sendEditRobotsCommand(chatId: Long, robotId: Long, botName: String) {
        val robotIdParam = "bot=$robotId"
        val chat = "chat=$chatId"
        // Spaces are removed so the name stays a single token for getCommandParamValue; my bot
        // becomes name=mybot.
        val bookName = "name=${botName.replace(" ", "").replace(" ", "")}"
        val cmdStr = "$BOT_COMMAND_EDIT $robotIdParam $chat $bookName"
        sendBotMessage(cmdStr)
    }


    fun sendBotMessage(cmdStr: String) {
        FileLog.d("$TAG: send robot message[$cmdStr] to botFather[$BOT_FATHER_ID]")
        // Sent as a plain text message through the selected account to the fixed user id.
        SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendMessage(cmdStr, BOT_FATHER_ID.toLong(), null, null, null, false, null, null, null, true, 0, null)
    }


    /**
     * JIRA and GITLAB get their own string; any other botType, CUSTOM included, falls back to the
     * custom description.
     */
    fun getRobotDescByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> {
                R.string.robot_desc_jira
            }
            ROBOT_TYPE_GITLAB -> {
                R.string.robot_desc_gitlab
            }
            else -> {
                R.string.robot_desc_custom
            }
        }
    }

    fun getRobotIconByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> {
                R.mipmap.icon_add_robot_jira
            }
            ROBOT_TYPE_GITLAB -> {
                R.mipmap.icon_add_robot_gitlab
            }
            else -> {
                R.mipmap.icon_add_custom_robot
            }
        }
    }

    fun getRobotTypeNameByType(robotInfo: RobotInfo): Int {
        return when (robotInfo.botType) {
            ROBOT_TYPE_JIRA -> {
                R.string.robot_type_jira
            }
            ROBOT_TYPE_GITLAB -> {
                R.string.robot_type_gitlab
            }
            else -> {
                R.string.robot_type_custom
            }
        }
    }
}
