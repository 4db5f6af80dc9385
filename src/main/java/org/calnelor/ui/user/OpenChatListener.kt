package org.calnelor.ui.user

//打开对话接口
interface OpenChatListener {
    /**
     * Opens a chat; isSever selects which chat the caller should open.
     */
    fun openChat(isSever: Boolean)//打开对话
}
