package org.calnelor.ui.user

//添加登出接口
interface LogoutListener {
    /**
     * Called when the user taps the logout button.
     */
    fun onLogout()//登出
}
