/*
 * Decodes a QR code from an image file and acts on its text. scanBitmap passes the file's Uri to
 * scanImageFromFile, which loads and decodes the bitmap on the global queue and hands the first
 * decoded string to a ScanResultListener on the UI thread. scanBitmap then sorts that text: a
 * login-token prefix sends an accept-login request for the selected account, short invite links
 * and YKTag links go to the activity's intent handling, other web links open in a WebviewActivity,
 * and anything else is shown as an alert. The caller's runnable runs on each path that opens
 * something or shows an alert.
 */
package org.calnelor.utils

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64

import com.king.wechat.qrcode.WeChatQRCodeDetector
import com.calnelor.aim.R

import java.io.File

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.BuildVars
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.Utilities
import org.calnelor.ui.LaunchActivity
import org.calnelor.ui.WebviewActivity
import org.calnelor.ui.dialog.AlertsCreator
import org.calnelor.yknet.ConnectionsManager
import org.calnelor.yknet.TLRPC

class ScanCodeUtils {
    companion object {

        @JvmStatic
        fun scanBitmap(file: File, launchActivity: LaunchActivity, runnable: Runnable) {
            // Only exceptions from building the Uri and posting the scan are caught here; the
            // decode and the listener body run later on other queues, outside this try.
            try {
                val uri = Uri.fromFile(file)
                scanImageFromFile(uri, object : ScanResultListener {
                    override fun onResult(isSuccess: Boolean, result: String) {
                        // An empty result covers both no code found and an empty payload;
                        // getDescriptionByError("") turns it into the generic error text.
                        if (TextUtils.isEmpty(result)) {
                            showToast(launchActivity, getDescriptionByError(""),runnable)
                            return
                        }
                        var _result = "" + result
                        val isNetWorkAvailable = ApplicationLoader.isNetworkOnline()
                        // Tokens are tested before the byte order mark is stripped, so a token
                        // must start exactly with the prefix.
                        if (_result.startsWith(BuildVars.aimLoginTokenStuff)) {
                            if (!isNetWorkAvailable) {
                                showToast(launchActivity, LocaleController.getString("NoNetworkTips", R.string.NoNetworkTips),runnable)
                                return
                            }
                            val loginToken = _result.substring(BuildVars.aimLoginTokenStuff.length)
                            // The text after the prefix is read as URL-safe Base64; malformed
                            // input throws IllegalArgumentException, which becomes null and leads
                            // to the invalid-code alert.
                            var token: ByteArray? = try { Base64.decode(loginToken, Base64.URL_SAFE) } catch (e: IllegalArgumentException) { null }
                            if (token == null) {
                                showToast(launchActivity, LocaleController.getString("InvalidQRCode", R.string.InvalidQRCode),runnable)
                                return
                            }
                            val acceptLogin = TLRPC.TL_auth_acceptLoginToken()

                            acceptLogin.token = token
                            ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(acceptLogin) { response, error ->
                                AndroidUtilities.runOnUIThread {
                                    // A TL_authorization response means the login was accepted, so
                                    // the runnable runs with no alert; error text goes through
                                    // getDescriptionByError, e.g. "AUTH_TOKEN_EXPIRED" becomes the
                                    // expired-code message.
                                    if (response != null && response is TLRPC.TL_authorization) {
                                        runnable.run()
                                        return@runOnUIThread
                                    }
                                    if (error != null) {

                                        showToast(launchActivity, getDescriptionByError(error.text),runnable)
                                    }
                                }

                            }
                            // Returning here keeps a token from being treated as a link below.
                            return
                        }

                        //去掉开头的BOM
                        if (_result.startsWith("\uFEFF")) {
                            // Drops a leading U+FEFF so the prefix checks below can match.
                            _result = _result.substring(1)
                        }
                        // Text that is neither http, https nor YKTag is shown verbatim, e.g. a
                        // code holding "hello" produces an alert reading "hello".
                        if (!_result.startsWith("http://") && !_result.startsWith("https://") && !_result.startsWith(BuildVars.YKTag)) {
                            showToast(launchActivity, _result,runnable)
                            return
                        }
                        val isYiKaLink =_result.startsWith(BuildVars.urlInviteLinkShort) || _result.startsWith(BuildVars.YKTag)
                        val isNoNetWorkYiKaLink = isYiKaLink && !isNetWorkAvailable

                        AndroidUtilities.runOnUIThread {
                            if (isYiKaLink) {
                                // With no network nothing is opened; the no-network alert is shown
                                // at the end of this block instead.
                                if (isNoNetWorkYiKaLink) {
                                    //无网络时在下方提示
                                } else {
                                    // A WebviewActivity that claims the scanned text through
                                    // needReturnData handles it itself, so no intent is sent.
                                    if (launchActivity is WebviewActivity && launchActivity.needReturnData(_result)) {
                                        runnable.run()
                                        return@runOnUIThread
                                    }
                                    if (!TextUtils.isEmpty(_result)) {
                                        runnable.run()
                                        val intent = Intent()
                                        // The link is wrapped in an ACTION_VIEW intent and passed
                                        // to handleIntent, which decides where it leads.
                                        intent.data = Uri.parse(_result)
                                        intent.action=Intent.ACTION_VIEW
                                        launchActivity.handleIntent(intent,true, false, false)
                                    }
                                }
                            } else{
                                if (WebviewActivity.supportWebview()) {
                                    runnable.run()
                                    launchActivity.presentFragment(WebviewActivity(_result))
                                }else{
                                    // When the web view is unsupported only a log line is written
                                    // and the runnable is not run.
                                    FileLog.e("不支持跳转WebView，我是平台或者我是SamSung GT-I9500")
                                }
                            }
                            if (isNoNetWorkYiKaLink) {
                                showToast(launchActivity, LocaleController.getString("NoNetworkTips", R.string.NoNetworkTips),runnable)
                            }

                        }
                    }

                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun showToast(launchActivity: LaunchActivity, text: String, runnable: Runnable) {
            // The alert and the runnable are posted together after 500 ms, so the runnable always
            // follows the alert on the UI thread.
            AndroidUtilities.runOnUIThread({
                AlertsCreator.showSimpleAlert(launchActivity.baseFragment, text)
                runnable.run()
            },500)
        }

        @JvmStatic
        fun getDescriptionByError(error: String): String {
            if (TextUtils.isEmpty(error)) {
                return LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred)
            }
            if (error.contains("AUTH_TOKEN_INVALID")){
                return LocaleController.getString("InvalidQRCode", R.string.InvalidQRCode)
            }
            if (error.contains("AUTH_TOKEN_EXPIRED")) {
                return LocaleController.getString("ExpiredQRCode", R.string.ExpiredQRCode)
            }
            if (error.contains("AUTH_TOKEN_ALREADY_ACCEPTED")){
                return LocaleController.getString("AlreadyAcceptedQRCode", R.string.AlreadyAcceptedQRCode)
            }
            return error
        }

        @JvmStatic
        fun scanImageFromFile(imageUri: Uri, listener: ScanResultListener?) {
            // Loading and decoding stay off the UI thread; the listener is always called back on
            // it.
            Utilities.globalQueue.postRunnable {
                val bitmap = MediaStore.Images.Media.getBitmap(ApplicationLoader.applicationContext.contentResolver, imageUri)
                val result = WeChatQRCodeDetector.detectAndDecode(bitmap)
                AndroidUtilities.runOnUIThread {
                    var s = ""
                    // Only the first code is used when the image holds several; an empty array
                    // yields isSuccess false and an empty string.
                    if (result.isNotEmpty()) {
                        s = result[0]
                    }
                    listener?.onResult(result.isNotEmpty(), s)
                }
            }

        }
    }

    /**
     * Callback for scanImageFromFile; result is empty whenever isSuccess is false.
     */
    interface ScanResultListener {
        fun onResult(isSuccess: Boolean, result: String)
    }

}
