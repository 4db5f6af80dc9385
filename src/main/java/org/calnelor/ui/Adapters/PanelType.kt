package org.calnelor.ui.Adapters

/**
 * Identifiers for the entries a panel can show.
 */
class PanelType {
    companion object{
        val TYPE_VOICE = 1 // 语音卡片
        val TYPE_PHOTO = 2 // 相册
        val TYPE_FILE = 3  // 文件
        val TYPE_REPORT = 4  // 日报
        val TYPE_POLL = 5  // 投票
    }
}
