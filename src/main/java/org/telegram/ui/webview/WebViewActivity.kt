/*
 * Hosts a web page in a full-screen activity, with added controls to preview, edit, download and
 * forward a chat document. Callers start it through the companion's open overloads, which pack the
 * options into Intent extras. getArg reads them back, and onCreate either shows an empty view or
 * runs initWebView, which registers NotificationCenter observers, sets up the bottom bar and hooks
 * the JS bridge. The document message, forward delegate and title live in companion fields that
 * are set before launch and cleared in finish, so every instance shares them. Download state
 * arrives through didReceivedNotification and is shown on the tvOpenMode label through
 * switchFileOperationState.
 */
package org.telegram.ui.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.calnelor.aim.R

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_web_view.*

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLoader
import org.telegram.messenger.ImageLoader
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessageObject
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.LayoutWebviewMenuBinding
import org.telegram.messenger.databinding.LayoutWebviewSevrMenuBinding
import org.telegram.ui.ChatActivity
import org.telegram.ui.base.BaseAty
import org.telegram.ui.dialog.FileManagerDialog
import org.telegram.ui.tools.network.NetworkUtils
import org.telegram.ui.tools.utils.CookieHelper
import org.telegram.ui.tools.utils.PermissionTipUtils
import org.telegram.ui.tools.utils.SizeUtils
import org.telegram.utils.ClickUtil
import org.telegram.utils.ToastUtils

/**
 * Serves as the web view's operation callback, the JS bridge listener, the click target and the
 * notification target, so the bridge, the bottom-bar views and NotificationCenter all call back
 * into this one instance.
 */
class WebViewActivity : BaseAty(), IWebViewOperationCallback, View.OnClickListener,
    NotificationCenter.NotificationCenterDelegate, JSInterfaceListener {

    companion object {

        /**
         * Doc types 3 and 4 make docPreOrEdit true, which hides the page title and switches the
         * more button to the document menu; type 3 shows the bottom bar, and type 4 hides it and
         * focuses the web view.
         */
        const val DocTypePre = 3 // 在线预览 3

        const val DocTypeEdit = 4 // 在线编辑 4

        /**
         * Both biz types register the same JS handler in registerJsInterface.
         */
        const val BizTypeDefault = 1

        /**
         * Cloud pages have zoom turned off in initWebView.
         */
        const val BizTypeCloud = 2

        /**
         * Static, so it is set before launch and shared by all instances; finish clears it, so
         * each new launch needs setForwardDelegate again.
         */
        var forward: ForwardDelegate? = null

        /**
         * Document message behind the bottom bar, the document menu, the download, edit and
         * forward actions, and notification filtering; finish sets it to null.
         */
        var message: MessageObject? = null

        /**
         * Returned by needIgnoreAppPause; the nine-argument open resets it to false, so only the
         * three-argument open can leave it true.
         */
        var isPrivacy = false


        /**
         * When non-empty, initWebView shows it as the title and onReceivedTitle no longer replaces
         * it with the page title; finish resets it to null.
         */
        var webTitle: String? = null

        @JvmStatic
        fun setMessageObject(message: MessageObject) {
            WebViewActivity.message = message
        }

        @JvmStatic
        fun setForwardDelegate(forward: ForwardDelegate) {
            WebViewActivity.forward = forward
        }

        @JvmStatic
        @JvmOverloads
        fun open(context: Context, bannerUrl: String, isPrivacy: Boolean = false) {
            // The nine-argument open sets isPrivacy to false first, so the flag has to be assigned
            // after this call or it would be lost; it is assigned even when the network check
            // stopped the launch.
            open(context, bannerUrl, BizTypeDefault)
            WebViewActivity.isPrivacy = isPrivacy
        }

        @JvmStatic
        fun open(context: Context, bannerUrl: String, bizType: Int) {
            open(context, bannerUrl, bizType, 0)
        }

        @JvmStatic
        fun open(context: Context, bannerUrl: String, bizType: Int, docType: Int) {
            open(context, bannerUrl, bizType, docType, true, true, "", false, 0)
        }

        @JvmStatic
        fun open(context: Context, bannerUrl: String, isShowBack: Boolean, isShowTitle: Boolean) {
            open(context, bannerUrl, BizTypeDefault, 0, isShowBack, isShowTitle, "", false, 0)
        }

        /**
         * etag, isCloudOfficeDoc and msgId have no defaults, so Kotlin callers must pass them; a
         * non-empty etag later makes onDetachedFromWindow post the edit-finish notification.
         */
        @JvmStatic
        fun open(
            context: Context,
            bannerUrl: String,
            bizType: Int = BizTypeDefault,
            docType: Int = 0,
            isShowBack: Boolean = true,
            isShowTitle: Boolean = true,
            etag: String?,
            isCloudOfficeDoc: Boolean,
            msgId: Int?
        ) {
            isPrivacy = false
            // With no network the activity is not started and the caller gets no signal.
            if (!NetworkUtils.isAvailable(context)) {
                return
            }
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("bannerUrl", bannerUrl)
            intent.putExtra("bizType", bizType)
            intent.putExtra("docType", docType)
            intent.putExtra("isShowBack", isShowBack)
            intent.putExtra("isShowTitle", isShowTitle)
            intent.putExtra("etag", etag)
            intent.putExtra("isCloudOfficeDoc", isCloudOfficeDoc)
            // The Int? is put as a Serializable extra and read back with getIntExtra; a null msgId
            // comes back as the default 0.
            intent.putExtra("msgId", msgId as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * Account captured when the activity is constructed; observers are added and removed on this
     * account.
     */
    private val currentAccount = UserConfig.selectedAccount

    /**
     * File chooser callback handed over by the web view; onActivityResult and onResume answer it.
     */
    private var mUploadMessageArray: ValueCallback<Array<Uri>>? = null

    private var bannerUrl = ""
    private var bizType = BizTypeDefault
    /**
     * Also lengthens the edit-finish notification delay to 4000 ms and installs the back-press
     * finish hook.
     */
    private var isCloudOfficeDoc = false  // 是否是编辑(从云盘doc进入)
    /**
     * A non-empty value makes onDetachedFromWindow post webViewEditFileFinish with it.
     */
    private var etag: String = ""
    private var docType = 0
    private var isShowBack = true
    private var isShowTitle = true
    /**
     * Sent back with the edit-finish notification.
     */
    private var msgId = 0

    private var fileManagerDialog: FileManagerDialog? = null

    /**
     * Last activity result code; it starts at -2, which does not match the 0 that onResume checks
     * for.
     */
    private var mResultCode = -2

    /**
     * bannerUrl is read right after super.onCreate, so getArg must have filled it by then; an
     * empty URL hides the more button and the web view and shows inEmaty instead of loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cookies are synced before initWebView can load any URL.
        CookieHelper.synCookies(webView)
        if (bannerUrl.isEmpty()) {
            findViewById<ImageView>(R.id.ivTitleMore).visibility = View.GONE
            webView.visibility = View.GONE
            inEmaty.visibility = View.VISIBLE
        } else {
            initWebView()
        }
    }

    override fun getArg(intent: Intent) {
        // toString turns a missing extra into the text "null" instead of an empty string; trim
        // makes a URL of only whitespace empty, which onCreate treats as no page.
        bannerUrl = intent.getStringExtra("bannerUrl").toString().trim()
        bizType = intent.getIntExtra("bizType", BizTypeDefault)
        docType = intent.getIntExtra("docType", 0)
        isShowBack = intent.getBooleanExtra("isShowBack", true)
        isShowTitle = intent.getBooleanExtra("isShowTitle", true)
        etag = intent.getStringExtra("etag").toString()
        isCloudOfficeDoc = intent.getBooleanExtra("isCloudOfficeDoc", false)
        msgId = intent.getIntExtra("msgId", 0)
    }

    override fun initView() {
        setContentView(R.layout.activity_web_view)
    }

    /**
     * True for doc types 3 and 4; both hide the page title and use the document menu.
     */
    private fun docPreOrEdit() = docType == DocTypeEdit || docType == DocTypePre

    /**
     * Bottom sheet for plain pages with copy-link and reload actions; if the binding fails,
     * nothing is shown.
     */
    private fun showMenuDialog() {
        val dialog = BottomSheetDialog(this)
        val dataBind =
            DataBindingUtil.bind<LayoutWebviewMenuBinding>(
                LayoutInflater.from(this).inflate(R.layout.layout_webview_menu, null, false)
            )
        if (dataBind != null) {
            dialog.setContentView(dataBind.root)
            // The sheet container's background is made transparent so that only the inflated
            // layout draws; its id comes from another module's R class.
            val bottomSheet = dialog.getDelegate().findViewById<View>(com.dormerex.http.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(resources.getColor(android.R.color.transparent))
            dialog.show()
            // Read after setContentView has attached the root, which gives it layout params to
            // cast; 15 dp is applied to both the start and end margins.
            val params = dataBind.root.layoutParams as ViewGroup.MarginLayoutParams
            val dp = SizeUtils.dp2px(15f)
            params.marginStart = dp
            params.marginEnd = dp
            dataBind.vLink.setOnClickListener {
                val url = webView.url
                // Copies only when the current URL is non-empty; the dialog closes either way.
                if (url != null && url.isNotEmpty()) {
                    AndroidUtilities.addToClipboard(webView.url)
                    ToastUtils.makeText(this, resources.getString(R.string.url_copied_to_clipboard))
                }
                dialog.dismiss()
            }
            dataBind.vRefresh.setOnClickListener {
                // Reload runs only after some URL has been loaded; the dialog closes either way.
                if (webView.url != null) {
                    webView.reload()
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Document sheet for preview and edit modes: it shows the file name, size and extension, picks
     * an icon, and copies bannerUrl rather than the web view's current URL.
     */
    private fun showDocMenuDialog() {
        // Messages of type 0 carry the document inside a web page preview and the others carry it
        // directly; with no message, document is null and the header stays as inflated.
        val document = if (message != null && message?.type == 0) {
            message?.messageOwner?.media?.webpage?.document
        } else {
            message?.document
        }
        val dialog = BottomSheetDialog(this)
        val dataBind =
            DataBindingUtil.bind<LayoutWebviewSevrMenuBinding>(
                LayoutInflater.from(this).inflate(R.layout.layout_webview_sevr_menu, null, false)
            )
        if (dataBind != null) {
            dialog.setContentView(dataBind.root)
            val bottomSheet = dialog.getDelegate().findViewById<View>(com.dormerex.http.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(resources.getColor(android.R.color.transparent))
            dialog.show()
            val params = dataBind.root.layoutParams as ViewGroup.MarginLayoutParams
            val dp = SizeUtils.dp2px(15f)
            params.marginStart = dp
            params.marginEnd = dp
            if (document != null) {
                var fileName = FileLoader.getDocumentFileName(document)
                if (fileName.isEmpty()) {
                    // An empty file name falls back to a localized generic document label.
                    fileName = LocaleController.getString("AttachDocument", R.string.AttachDocument)
                }
                dataBind.tvTitleText.text = fileName
                val info = (AndroidUtilities.formatFileSize(document.size) + " " + FileLoader.getDocumentExtension(
                    document
                ))
                dataBind.tvTipcText.text = info
                // Matching is by substring, checked in order, so report.docx gets the Word icon
                // and a.doc.xls also matches .doc first; names with none of the three get the
                // tinted generic file icon.
                when {
                    fileName.contains(".doc") -> {
                        dataBind.ivTitle.setImageResource(R.mipmap.icon_word)
                    }
                    fileName.contains(".xls") -> {
                        dataBind.ivTitle.setImageResource(R.mipmap.icon_excel)
                    }
                    fileName.contains(".ppt") -> {
                        dataBind.ivTitle.setImageResource(R.mipmap.icon_ppt)
                    }
                    else -> {
                        dataBind.ivTitle.setColorFilter(ContextCompat.getColor(this, R.color.normal_color))
                        dataBind.ivTitle.setImageResource(R.drawable.bot_file)
                    }
                }
            }
            dataBind.vConnection.setOnClickListener {
                // Clipboard errors are swallowed and the dialog still closes.
                try {
                    AndroidUtilities.addToClipboard(bannerUrl)
                    Toast.makeText(this, getString(R.string.LinkCopied), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Registers the six download and permission observers that onDestroy removes, starts loading,
     * then sets up back handling, the bottom bar, the download label, the JS bridge and the preset
     * title.
     */
    private fun initWebView() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileLoadFailed)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.requestPermission)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileLoaded)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileLoadProgressChanged)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.httpFileDidLoad)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.httpFileDidFailedLoad)
        findViewById<ImageView>(R.id.ivTitleMore).visibility = View.VISIBLE
        // Repeats the check from onCreate, so loadUrl never runs with an empty URL.
        if (!TextUtils.isEmpty(bannerUrl)) {
            webView.setContext(this)
            webView.loadUrl(bannerUrl)
        }

        // Back with page history goes back one page and consumes the key; on the first page it
        // finishes the activity but still returns false, so the key keeps propagating.
        webView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                } else {
                    finishActivity()
                }
            }
            false
        }

        // For cloud office docs, the back hook loads the literal custom_operation URL just before
        // finishing and returns true only in that before-finish case.
        if (isCloudOfficeDoc) {
            webView.setBackPressExtraOperationListener(object :
                CommonBridgeWebView.BackPressExtraOperationListener {
                override fun doExtraOperation(isBeforeFinish: Boolean): Boolean {
                    return if (isBeforeFinish) {
                        webView.loadUrl("http://custom_operation/finish_activity")
                        true
                    } else {
                        false
                    }
                }
            })
        }

        if (bizType == BizTypeCloud) {
            webView.setCanZoom(false)
        }
        // setBottomView sets the bar by docType, checkFileDownloadState sets the download label
        // from message, and registerJsInterface hooks the bridge.
        setBottomView()
        checkFileDownloadState()
        registerJsInterface()

        // The three bottom-bar views send their taps to onClick.
        initViewsClickListener(findViewById(R.id.tvOpenMode), findViewById(R.id.tvEdit), findViewById(R.id.tvForw))

        // A preset title is shown at once, and onReceivedTitle then keeps it.
        webTitle?.let {
            findViewById<TextView>(R.id.tvTitleText).text = it
            findViewById<TextView>(R.id.tvTitleText).visibility = View.VISIBLE
        }
    }

    /**
     * Sets up the back and more buttons; both ignore fast repeat taps through ClickUtil.
     */
    override fun initListener() {
        val ivTitleBack = findViewById<ImageView>(R.id.ivTitleBack)
        if (isShowBack) {
            ivTitleBack.visibility = View.VISIBLE
            ivTitleBack.setOnClickListener {
                if (ClickUtil.isFastClick(findViewById<ImageView>(R.id.ivTitleBack))) {
                    return@setOnClickListener
                }
                // Uses finish directly, which also clears the shared companion fields.
                finish()
            }
        } else {
            ivTitleBack.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivTitleMore).setOnClickListener {
            if (ClickUtil.isFastClick(findViewById<ImageView>(R.id.ivTitleMore))) {
                return@setOnClickListener
            }

            // Doc types 3 and 4 open the document sheet; every other type opens the link and
            // reload sheet.
            if (docPreOrEdit()) {
                showDocMenuDialog()
            } else {
                showMenuDialog()
            }
        }
    }

    /**
     * Preview shows the bar and reveals the edit button only when the message allows online
     * editing; edit mode hides the bar and requests normal and touch focus for the web view; other
     * types hide the bar.
     */
    private fun setBottomView() {
        when (docType) {
            DocTypePre -> {
                findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                message?.let {
                    if (it.cloudFileCanEditOnline()) {
                        findViewById<View>(R.id.doc_line).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
                    }
                }
            }
            DocTypeEdit -> {
                findViewById<CommonBridgeWebView>(R.id.webView).requestFocus()
                findViewById<CommonBridgeWebView>(R.id.webView).requestFocusFromTouch()
                findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
            }
            else -> findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
        }
    }


    /**
     * 检查文件下载状态
     */
    private fun checkFileDownloadState() {
        message?.let {
            // A missing name, an absent file or one that still needs unzipping shows a download
            // state, labelled downloading if FileLoader is loading that name; otherwise the
            // open-mode state shows, and with no message the plain download state shows.
            if (TextUtils.isEmpty(it.fileName) || !it.mediaExists || it.needUnZipDocument()) {
                switchFileOperationState(
                    if (FileLoader.getInstance(it.currentAccount).isLoadingFile(it.fileName)) R.string.doc_downloading else R.string.doc_download,
                    R.mipmap.icon_download
                )
            } else {
                switchFileOperationState(R.string.doc_open_mode, R.mipmap.icon_open_mode)
            }
        } ?: switchFileOperationState(R.string.doc_download, R.mipmap.icon_download)
    }

    /**
     * 切换文件操作状态
     * @param res Int 文件操作string资源
     * @param drawableId Int 文件操作对应的图标资源
     */
    private fun switchFileOperationState(res: Int, drawableId: Int) {
        // Posted to the UI thread because notification handlers also call it; the label text set
        // here is what onClick compares to choose between opening and downloading.
        AndroidUtilities.runOnUIThread {
            findViewById<TextView>(R.id.tvOpenMode).text = getString(res)
            findViewById<TextView>(R.id.tvOpenMode).setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, drawableId),
                null,
                null
            )
        }
    }

    //注册JS接口
    private fun registerJsInterface() {
        // Both biz types register the same handler; any other biz type gets no JS bridge.
        when (bizType) {
            BizTypeDefault, BizTypeCloud -> {
                CloudDiskHybridOperation().registerHandler(webView, this)
            }
        }
    }

    //显示权限提示
    override fun requestPermissionTip(tipType: String?) {
        // The tip is shown inside frameLayout.
        PermissionTipUtils.showPermissionTips(tipType, findViewById(R.id.frameLayout))
    }


    override fun getValueCallback(): ValueCallback<Array<Uri>>? {
        return mUploadMessageArray
    }

    /**
     * A null callback is ignored, so the previously stored one stays.
     */
    override fun setValueCallback(callback: ValueCallback<Array<Uri>>?) {
        if (callback == null) return
        mUploadMessageArray = callback
    }

    /**
     * Stops if the activity is finishing or destroyed; document modes hide the title, a preset
     * webTitle is kept, and the privacy, user agreement and cloud disk URLs never show the page
     * title.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        if (isFinishing || isDestroyed)
            return
        if (docPreOrEdit()) {
            findViewById<TextView>(R.id.tvTitleText).visibility = View.GONE
            return
        }
        if (!TextUtils.isEmpty(webTitle)) return
        if (!TextUtils.isEmpty(title) && findViewById<TextView>(R.id.tvTitleText) != null && bannerUrl != WebURLUtils.PRIVACY_AGREEMENT && bannerUrl != WebURLUtils.USER_AGREEMENT && bannerUrl != WebURLUtils.getCloudDiskUrl()) {
            if (isShowTitle) {
                findViewById<TextView>(R.id.tvTitleText).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitleText).text = title
            } else {
                findViewById<TextView>(R.id.tvTitleText).visibility = View.GONE
            }
        }
    }

    /**
     * Saves the code for onResume, then answers the stored chooser callback: any non-OK result
     * sends null, 111 sends the camera file's URI, and 112 or 120 send the picked URI or null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.mResultCode = resultCode
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode != RESULT_OK -> {
                mUploadMessageArray?.onReceiveValue(null)
                return
            }
            requestCode == 111 -> {
                val webView = findViewById<CommonBridgeWebView>(R.id.webView)
                val absolutePath = webView?.cameraFile?.absolutePath
                // Nothing is sent when the web view or its camera file path is missing, so the
                // callback stays unanswered.
                if (webView != null && absolutePath != null) {
                    mUploadMessageArray?.onReceiveValue(
                        if (resultCode == RESULT_OK && !TextUtils.isEmpty(absolutePath)) arrayOf(
                            Uri.fromFile(
                                File(absolutePath)
                            )
                        ) else null
                    )
                }
            }
            requestCode == 112 || requestCode == 120 -> {
                if (mUploadMessageArray != null) {
                    var result: Array<Uri>? = null
                    // Only data.data is read, so the result holds at most one URI.
                    if (data != null && data.data != null) {
                        result = arrayOf(data.data!!)
                    }
                    mUploadMessageArray?.onReceiveValue(result)
                }
            }
        }
    }

    /**
     * Defers entirely to the base class; back handling is in the web view's key listener.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    private fun initViewsClickListener(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // Fast repeat taps are dropped before dispatch.
        if (v?.let { ClickUtil.isFastClick(it) } == true) {
            return
        }
        when (v?.id) {
            R.id.tvOpenMode -> {
                message?.let {
                    // 是否为打开已下载的
                    if (getString(R.string.doc_open_mode) == findViewById<TextView>(R.id.tvOpenMode).text) {
                        // Called before mediaExists is read; the file it returns is what the
                        // folder dialog opens.
                        val file = it.checkMediaExistence()
                        if (it.mediaExists) {
                            if (it.isCloudFolder) {
                                // Cloud folders need read permission on API 23 and above; if it is
                                // missing, a tip is posted and permission requested with code 4,
                                // and the user must tap again after granting.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    PermissionTipUtils.postCurrentPermissionTip("storage")
                                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 4)
                                } else {
                                    // Any earlier dialog is dismissed before the field is
                                    // replaced.
                                    dismissFileDialog()
                                    fileManagerDialog = FileManagerDialog(this, file)
                                    fileManagerDialog?.show()
                                }
                            } else {
                                try {
                                    // When the viewer cannot open the document, the label goes
                                    // back to downloading or download depending on whether
                                    // FileLoader is still loading it.
                                    if (!AndroidUtilities.openForView(it.document, false, this)) {
                                        if (FileLoader.getInstance(it.currentAccount).isLoadingFile(it.fileName)) {
                                            ToastUtils.makeText(this, "请等待文件下载完毕")
                                            switchFileOperationState(R.string.doc_downloading, R.mipmap.icon_download)
                                        } else {
                                            ToastUtils.makeText(this, "请先下载文件")
                                            switchFileOperationState(R.string.doc_download, R.mipmap.icon_download)
                                        }
                                    }
                                } catch (e: Exception) {
                                    ToastUtils.makeText(this, "打开文件异常：${e.message}")
                                }
                            }
                        } else {
                            ToastUtils.makeText(this, "请先下载文件")
                            switchFileOperationState(R.string.doc_download, R.mipmap.icon_download)
                        }
                    } else {
                        // Outside open mode a tap toggles: an active load is cancelled, otherwise
                        // a new one starts.
                        if (FileLoader.getInstance(it.currentAccount).isLoadingFile(it.fileName)) {
                            ImageLoader.getInstance().cancelLoadHttpFile(it.downLoadUrl)
                        } else {
                            // Write permission is needed on API 23 to 28, or on any API from 23
                            // when scoped storage is off; it is requested with requestStorageCode,
                            // the same code that didReceivedNotification checks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || BuildVars.NO_SCOPED_STORAGE) && checkSelfPermission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                PermissionTipUtils.postGlobalPermissionTip("storage")
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    ChatActivity.requestStorageCode
                                )
                            } else {
                                // Progress, success and failure come back as notifications keyed
                                // by download URL or file name, which isCurrentFile matches.
                                ImageLoader.getInstance().loadHttpFile(
                                    it.downLoadUrl,
                                    it.document.fileExt,
                                    it.currentAccount,
                                    true,
                                    it.document,
                                    false
                                )
                            }
                        }
                    }
                }
            }
            R.id.tvEdit -> {
                message?.let { msg ->
                    msg.getEditUrl()?.let {
                        // Switches to edit mode in place: the bar hides and the edit URL replaces
                        // bannerUrl, so copy-link and the etag notification then carry it.
                        docType = DocTypeEdit
                        setBottomView()
                        bannerUrl = it
                        webView.loadUrl(bannerUrl)
                    } ?: run {
                        // Shown only when the message has no edit URL; with no message the tap
                        // does nothing.
                        ToastUtils.makeText(this, getString(R.string.failure_open_online_edit))
                    }
                }
            }
            R.id.tvForw -> {
                // With no delegate nothing happens; otherwise the forward dialogs open first and
                // finish runs on a background thread 200 ms later.
                forward?.let {
                    it.didForwardDialogs(message)
                    Thread {
                        Thread.sleep(200)
                        finish()
                    }.start()
                }
            }
        }
    }

    /**
     * Handles storage permission re-requests and download events for the current message; other
     * ids are ignored.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.requestPermission -> {
                val code = args[0]
                // Only the storage request code is acted on; the request repeats while write
                // permission is still missing under the same API conditions as onClick.
                if (code as Int == ChatActivity.requestStorageCode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || BuildVars.NO_SCOPED_STORAGE) && checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        PermissionTipUtils.postGlobalPermissionTip("storage")
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), code)
                    }
                }
            }
            NotificationCenter.fileLoaded, NotificationCenter.httpFileDidLoad -> {
                // Each download event is filtered to this message by isCurrentFile.
                if (!isCurrentFile(args)) return
                switchFileOperationState(R.string.doc_open_mode, R.mipmap.icon_open_mode)
                // Marks the file as present so the open path works, then asks the forward delegate
                // to refresh its state.
                message?.mediaExists = true
                forward?.refreshFileState(message)
            }
            NotificationCenter.fileLoadFailed, NotificationCenter.httpFileDidFailedLoad -> {
                if (!isCurrentFile(args)) return
                switchFileOperationState(R.string.doc_download, R.mipmap.icon_download)
            }
            NotificationCenter.fileLoadProgressChanged -> {
                if (!isCurrentFile(args)) return
                val dX = args[1] as Long
                val dY = args[2] as Long
                // dX is stored as loadedFileSize; the ratio dX/dY, for example 512/2048 = 0.25, is
                // capped at 1 and is 0 when dY is 0, and the label stays on downloading.
                val progress = if (dY == 0L) 0f else Math.min(1f, dX / dY.toFloat())
                message?.loadedFileSize = dX
                switchFileOperationState(R.string.doc_downloading, R.mipmap.icon_download)
            }
        }
    }

    /**
     * Removes the web view from its parent before destroying it; any error is printed and ignored.
     */
    override fun onDetachedFromWindow() {
        try {
            (findViewById<CommonBridgeWebView>(R.id.webView).parent as ViewGroup).removeView(
                findViewById<CommonBridgeWebView>(
                    R.id.webView
                )
            )
            findViewById<CommonBridgeWebView>(R.id.webView).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With a non-empty etag, posts webViewEditFileFinish carrying etag, bannerUrl and msgId,
        // after 4000 ms for cloud office docs and otherwise at once.
        if (!TextUtils.isEmpty(etag)) {
                ApplicationLoader.applicationHandler?.postDelayed({
                    NotificationCenter.getInstance(UserConfig.selectedAccount)
                        .postNotificationName(NotificationCenter.webViewEditFileFinish, etag, bannerUrl, msgId)
                }, if (isCloudOfficeDoc) 4000 else 0)
            }

        super.onDetachedFromWindow()
    }

    /**
     * Clears the companion fields after super.finish, so a later launch sees no stale message,
     * title or delegate unless they are set again; the back key, the back button and forwarding
     * all end here.
     */
    override fun finish() {
        super.finish()
        webTitle = null
        message = null
        forward = null
        dismissFileDialog()
    }

    /**
     * Removes the same six observers that initWebView added, on the same captured account.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileLoadFailed)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.requestPermission)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileLoaded)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileLoadProgressChanged)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.httpFileDidLoad)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.httpFileDidFailedLoad)
    }

    /**
     * Matches when args[0] is a String equal to the message's file name or download URL; with no
     * message or a non-string key it returns false.
     */
    private fun isCurrentFile(args: Array<out Any?>): Boolean {
        val msg = message ?: return false
        val key = args.getOrNull(0) as? String ?: return false
        return key == msg.fileName || key == msg.downLoadUrl
    }

    private fun dismissFileDialog() {
        fileManagerDialog?.let {
            it.dismiss()
        }
    }

    /**
     * Routes through finish so the shared companion state is cleared.
     */
    override fun finishActivity() {
        finish()
    }

    override fun onPageLoadFinish(view: WebView, url: String) {
    }

    /**
     * Null data leaves the title bar unchanged.
     */
    override fun hideTitleBar(data: CloudDiskHybridOperation.HideTitleBar?) {
        data?.let {
            findViewById<RelativeLayout>(R.id.rl_bg).visibility = if (it.hide) View.GONE else View.VISIBLE
        }
    }

    /**
     * Replies synchronously with the status bar height computed for web pages.
     */
    override fun getStatusBarHeight(listener: JSCallBackListener) {
        val height = AndroidUtilities.statusBarHeightForWeb()
        listener.callbackResult(height)
    }

    override fun intentScan(listener: JSCallBackListener) {

    }

    override fun intentPhoto(listener: JSCallBackListener) {

    }

    /**
     * True only after the three-argument open requested it.
     */
    override fun needIgnoreAppPause(): Boolean {
        return isPrivacy
    }

    override fun onResume() {
        super.onResume()
        // After a result of 0, which is RESULT_CANCELED, and when the web view has set
        // cameraPermission, the chooser callback gets null; mResultCode is not reset, so every
        // later resume repeats this.
        if (mResultCode == 0 && findViewById<CommonBridgeWebView>(R.id.webView).cameraPermission){
            try {
                mUploadMessageArray?.onReceiveValue(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
