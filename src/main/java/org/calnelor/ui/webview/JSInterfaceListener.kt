package org.calnelor.ui.webview

/**
 * JsBridge的JS接口
 */
interface JSInterfaceListener {
    //页面加载完成
    fun webContentReady() {}

    //打开聊天界面
    fun openChat(bean: CloudDiskHybridOperation.OpenChat?) {}

    //打开一个新的网页
    fun openNewWebPage(newPageWindowParams: CloudDiskHybridOperation.NewWebPageParams) {}

    //设置WebView是否可以touch
    fun isWebInterceptTouch(isIntercept: Boolean) {}

    //隐藏标题栏
    fun hideTitleBar(isHide: CloudDiskHybridOperation.HideTitleBar?) {}

    //打开媒体选择器
    fun openMediaPicker(cb: JSCallBackListener) {}

    //打开相机
    fun intentPhoto(cb: JSCallBackListener) {}

    //打开扫一扫
    fun intentScan(cb: JSCallBackListener) {}

    //关闭当前activity
    fun finishActivity() {}

    //保存图片
    fun savePhoto(url: String) {}

    //通过callback对象获取状态栏信息
    fun getStatusBarHeight(cb: JSCallBackListener) {}

    //获取选择文件信息
    fun getUploadedFile(type: CloudDiskHybridOperation.UploadType, cb: JSCallBackListener) {}
}
