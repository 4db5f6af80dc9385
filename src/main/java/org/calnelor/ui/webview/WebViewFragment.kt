/*
 * open builds the fragment with a WebFragmentData, either from a bare URL or from the entry stored
 * under an id in MessagesController.webFragmentDatas. onCreateView shows the empty view when there
 * is no URL. Otherwise it wires the web view to this fragment, registers the bridge handlers for
 * the default and cloud types, and loads the URL with its headers. Bridge calls that need a picker
 * or the camera go through pick, which stores the caller in pendingPick, and onActivityResult
 * delivers the result to it or else to the page's own file chooser. Picked content is copied into
 * the cache folder, uploaded to the cloud disk with a domain token, and its link returned to the
 * page as JSON.
 */
package org.calnelor.ui.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.dormerex.http.BaseHttpObserver
import com.dormerex.http.RetrofitServiceManager
import com.dormerex.http.StateLiveData
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.BuildVars
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.ActivityWebViewBinding
import org.calnelor.network.UserApiRepo
import org.calnelor.ui.LaunchActivity
import org.calnelor.ui.tools.utils.CloudOperateHelper
import org.calnelor.ui.tools.utils.TimeFormatUtil
import org.calnelor.utils.Constants
import org.calnelor.utils.ScanCodeUtils
import org.calnelor.utils.ToastUtils
import org.calnelor.yknet.TLCloudDiskModels
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

/**
 * The page of WebViewActivity: the title bar and a JS-bridge web view showing the URL it was
 * opened with, or the page data kept under its id. The page's bridge calls
 * (CloudDiskHybridOperation) are answered here.
 */
class WebViewFragment : Fragment(), IWebViewOperationCallback, JSInterfaceListener {
    private var binding: ActivityWebViewBinding? = null
    private var webView: CommonBridgeWebView? = null
    private var data: WebFragmentData? = null
    /**
     * The page's file chooser callback from setValueCallback. WebView expects exactly one
     * onReceiveValue for each chooser it opens.
     */
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    /** The bridge call waiting for the picker or camera it started: its callback, and what takes the result's data. */
    private var pendingPick: Pair<JSCallBackListener, (Intent?) -> Unit>? = null

    companion object {
        @JvmStatic
        fun open(url: String?, isPrivacy: Boolean): WebViewFragment {
            return WebViewFragment().apply {
                // A null URL becomes "", which onCreateView shows as the empty view.
                data = WebFragmentData().apply { bannerUrl = url ?: "" }
            }
        }

        @JvmStatic
        fun open(context: Context, fragmentId: String): WebViewFragment {
            return WebViewFragment().apply {
                // An id that is not in the map gives null data, and onCreateView then falls back
                // to an empty WebFragmentData and shows the empty view.
                data = MessagesController.getInstance(UserConfig.selectedAccount).webFragmentDatas[fragmentId]
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityWebViewBinding.inflate(inflater, container, false)
        this.binding = binding
        val data = data ?: WebFragmentData()
        var view = binding.webView
        // A web view handed over with the data takes the place of the layout's own.
        data.extWebView?.let { ext ->
            (ext.parent as? ViewGroup)?.removeView(ext)
            // The old view's index and layout params are reused, so the handed-over view takes the
            // same slot.
            val index = binding.mainLayout.indexOfChild(view)
            binding.mainLayout.removeView(view)
            binding.mainLayout.addView(ext, index, view.layoutParams)
            view = ext
        }
        webView = view
        binding.ivTitleMore.visibility = View.GONE
        binding.bottomLayout.visibility = View.GONE
        binding.ivTitleBack.visibility = if (data.isShowBack) View.VISIBLE else View.GONE
        binding.ivTitleBack.setOnClickListener { finishActivity() }
        if (!TextUtils.isEmpty(data.webTitle)) {
            binding.tvTitleText.text = data.webTitle
        }
        // A blank URL leaves the web view hidden, with no callbacks registered and nothing loaded.
        if (data.bannerUrl.trim().isEmpty()) {
            view.visibility = View.GONE
            binding.inEmaty.root.visibility = View.VISIBLE
            return binding.root
        }
        binding.inEmaty.root.visibility = View.GONE
        // The fragment and the callback are attached before loadUrl, so the earliest page events
        // and any file chooser already reach this fragment.
        view.setFragment(this)
        view.registerWebViewOperationCallback(this)
        // Other business types load without the bridge handlers.
        if (data.bizType == WebViewActivity.BizTypeDefault || data.bizType == WebViewActivity.BizTypeCloud) {
            CloudDiskHybridOperation().registerHandler(view, this)
        }
        // Blob downloads come back from the page as a data: URL.
        view.addJavascriptInterface(BlobReceiver(), "AndroidBlod")
        view.loadUrl(data.bannerUrl.trim(), data.headers)
        return binding.root
    }

    fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Permissions are requested through the activity, so its result arrives there. The
        // activity has to call this method to pass it on to the chrome client.
        webView?.infoWebChromeClient?.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A bridge pick takes priority over the page's chooser. It is cleared before handling, so
        // a later result cannot reach it a second time.
        pendingPick?.let { (cb, onPicked) ->
            pendingPick = null
            // A cancelled pick, or one whose content can't be read, is answered as a failed upload.
            try {
                if (resultCode == android.app.Activity.RESULT_OK) onPicked(intent) else uploadFailed(cb)
            } catch (e: IOException) {
                FileLog.e(e)
                uploadFailed(cb)
            }
            // Returning here keeps a bridge pick's result away from the page's chooser callback.
            return
        }
        val callback = uploadMessageArray ?: return
        // The callback is cleared before it is answered, so each chooser gets exactly one answer.
        uploadMessageArray = null
        if (resultCode != android.app.Activity.RESULT_OK) {
            // Answering null on cancel lets the page open its chooser again.
            callback.onReceiveValue(null)
            return
        }
        val camera = webView?.cameraFile
        callback.onReceiveValue(
            when {
                intent?.data != null -> arrayOf(intent.data!!)
                // Without a content URI, a result for the image request code falls back to the
                // camera file, if the chrome client made one.
                requestCode == WebViewGlobals.REQ_CODE_IMG && camera != null -> arrayOf(Uri.fromFile(camera))
                else -> null
            }
        )
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        val binding = binding ?: return
        val data = data ?: return
        // A fixed title from the data always wins, and an empty page title is ignored.
        if (!TextUtils.isEmpty(data.webTitle) || TextUtils.isEmpty(title)) return
        binding.tvTitleText.visibility = if (data.isShowTitle) View.VISIBLE else View.GONE
        binding.tvTitleText.text = title
    }

    override fun setValueCallback(callback: ValueCallback<Array<Uri>>?) {
        // A null callback is ignored, and any earlier one is kept.
        if (callback != null) {
            uploadMessageArray = callback
        }
    }

    override fun requestPermissionTip(tipType: String?) {
        org.calnelor.ui.tools.utils.PermissionTipUtils.showPermissionTips(tipType, binding?.frameLayout)
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun hideTitleBar(isHide: CloudDiskHybridOperation.HideTitleBar?) {
        isHide ?: return
        binding?.rlBg?.visibility = if (isHide.hide) View.GONE else View.VISIBLE
    }

    /** The status bar's height in CSS pixels (dp). */
    override fun getStatusBarHeight(cb: JSCallBackListener) {
        // Example: a 72 px status bar at density 3.0 gives 24, which is sent as the string "24".
        cb.callbackResult((AndroidUtilities.statusBarHeight / AndroidUtilities.density).toInt().toString())
    }

    override fun openNewWebPage(newPageWindowParams: CloudDiskHybridOperation.NewWebPageParams) {
        context?.let { WebViewActivity.open(it, newPageWindowParams.url) }
    }

    override fun savePhoto(url: String) {
        val listener = AndroidUtilities.DownloadImageListener { success ->
            AndroidUtilities.runOnUIThread { ToastUtils.showShort(if (success) "已保存" else "保存失败") }
        }
        when {
            // data: URLs are decoded with the toast listener. blob: URLs need the web view to read
            // them inside the page, and the result comes back through BlobReceiver. Any other URL
            // goes to a plain download without a toast.
            url.startsWith("data:") -> WebURLUtils.handleDataUrlDownload(url, listener)
            url.startsWith("blob:") -> webView?.let { WebURLUtils.handleBlobDownload(url, it) }
            else -> WebURLUtils.handleNormalDownload(url)
        }
    }

    /** The chat with the user opens on the main screen. */
    override fun openChat(bean: CloudDiskHybridOperation.OpenChat?) {
        bean ?: return
        startActivity(Intent(context, LaunchActivity::class.java).setAction(BuildVars.NotifyOpenAction)
            .putExtra(Constants.notifyIntent, "{\"user_id\":${bean.id}}"))
    }

    /** Pictures picked in the system picker are uploaded, with their progress shown; the page gets their links. */
    override fun openMediaPicker(cb: JSCallBackListener) {
        pick(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), WebViewGlobals.REQ_CODE_IMG, cb) { data ->
            val clip = data?.clipData
            // With several pictures picked, clipData holds them all. A single pick may only fill
            // data.
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            // every pick is read before any upload starts, so that one unreadable pick fails the call once
            val files = uris.map { copy(it) }
            val urls = ArrayList<String>()
            // Example: 3 pictures with one failed upload end with resultCount 3 and 2 links. A
            // failure adds no link, but every upload counts toward the total.
            val picker = MultiPickerDto().apply { listener = cb; photoTotalCount = uris.size; list = urls }
            picker.updatePhotoStatus(activity)
            for (file in files) {
                upload(file) { url ->
                    url?.let { urls.add(it) }
                    picker.resultCount++
                    picker.updatePhotoStatus(activity)
                }
            }
        }
    }

    /** A photo from the camera, uploaded; the page gets its link. */
    override fun intentPhoto(cb: JSCallBackListener) {
        val context = context ?: return
        // Without the camera permission, a tip is shown and the permission is requested. cb is not
        // answered on this path, so the page has to call again after the grant.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionTip("cameraTakePicture")
            activity?.requestPermissions(arrayOf(Manifest.permission.CAMERA), WebViewGlobals.REQ_CODE_IMG)
            return
        }
        pick(Intent(MediaStore.ACTION_IMAGE_CAPTURE), WebViewGlobals.REQ_CODE_IMG, cb) { data ->
            val bitmap = data?.extras?.get("data") as? Bitmap ?: return@pick uploadFailed(cb)
            val photo = File(context.cacheDir, "IMG_${System.currentTimeMillis()}.jpg")
            // The image is written as JPEG at quality 90 into the timestamped cache file.
            photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            upload(photo) { url ->
                cb.callbackResult(Gson().toJson(CloudDiskHybridOperation.PhotoInfo(if (url != null) 0 else -1, if (url != null) "ok" else "upload failed", url)))
            }
        }
    }

    /** A file picked in the system picker, uploaded; the page gets its link and name. */
    override fun getUploadedFile(type: CloudDiskHybridOperation.UploadType, cb: JSCallBackListener) {
        pick(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), WebViewGlobals.REQ_CODE_CHOOSE_FILE, cb) { data ->
            val file = copy(data?.data ?: return@pick)
            upload(file) { url ->
                cb.callbackResult(Gson().toJson(CloudDiskHybridOperation.PhotoInfo(if (url != null) 0 else -1, if (url != null) "ok" else "upload failed", url, file.name.substringAfter('_'))))
            }
        }
    }

    /** The QR code of a picked picture; the page gets what it holds. */
    override fun intentScan(cb: JSCallBackListener) {
        pick(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), WebViewGlobals.REQ_CODE_IMG, cb) { data ->
            ScanCodeUtils.scanImageFromFile(data?.data ?: return@pick, object : ScanCodeUtils.ScanResultListener {
                override fun onResult(isSuccess: Boolean, result: String) {
                    // A failed scan answers code -1 with the scanner's result string.
                    cb.callbackResult(Gson().toJson(if (isSuccess) CloudDiskHybridOperation.ScanInfo(result) else CloudDiskHybridOperation.ScanInfo(-1, "no QR code", result)))
                }
            })
        }
    }

    private fun pick(intent: Intent, requestCode: Int, cb: JSCallBackListener, onPicked: (Intent?) -> Unit) {
        // Only one call can be pending. A second pick before the first one's result replaces it.
        pendingPick = cb to onPicked
        startActivityForResult(intent, requestCode)
    }

    /** What the page gets for an upload that failed. */
    private fun uploadFailed(cb: JSCallBackListener) {
        cb.callbackResult(Gson().toJson(CloudDiskHybridOperation.PhotoInfo(-1, "upload failed", null)))
    }

    /**
     * A picked file's copy in the cache folder, under a name of its own (a fresh id, "_", its
     * display name), which it is uploaded under: picks of the same name get links of their own.
     */
    private fun copy(uri: Uri): File {
        val resolver = requireContext().contentResolver
        // The name comes from the provider's DISPLAY_NAME, then the URI's last path segment, then
        // "file".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
        // Example: "3f2a…-…_photo.png". A UUID contains no "_", so the first underscore always
        // separates it from the display name.
        val file = File(requireContext().cacheDir, UUID.randomUUID().toString() + "_" + (name ?: uri.lastPathSegment ?: "file"))
        // Any IOException thrown while opening or copying is caught in onActivityResult and
        // answered as a failed upload.
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    /** Uploads a file into the day's folder of the cloud disk's uploads; done gets its link, or null. */
    private fun upload(file: File, done: (String?) -> Unit) {
        CloudOperateHelper.getAuthDomainToken(object : CloudOperateHelper.GetTokenListener {
            override fun onGetTokenSuccess(response: TLObject) {
                // A response that is not a token, or a null token, reports failure through done.
                val token = (response as? TLCloudDiskModels.TL_CloudDisk_AuthDomainToken)?.token ?: return done(null)
                // The same day string names the upload folder and is put into the link, so the two
                // always match.
                val day = TimeFormatUtil.getYyyyMMdd()
                val liveData = StateLiveData<Unit>()
                liveData.observeForever(object : BaseHttpObserver<Unit>() {
                    override fun onDataSuccess(data: Unit?, version: String?) {
                        // The observer removes itself on success and on error, so done is called
                        // once and the observer is not left attached.
                        liveData.removeObserver(this)
                        // Uri.encode escapes the file name's spaces and other reserved characters
                        // in the link.
                        done(RetrofitServiceManager.mBaseUrl + "remote.php/dav/files/gongyongyunpan/uploads/$day/" + Uri.encode(file.name))
                    }

                    override fun onError(msg: String) {
                        super.onError(msg)
                        liveData.removeObserver(this)
                        done(null)
                    }
                })
                // The upload runs on an IO coroutine and reports through liveData to the observer
                // above.
                CoroutineScope(Dispatchers.IO).launch { UserApiRepo().uploadImage(file, file.name, token, day, liveData) }
            }

            // A failure to get a token reaches the page as a failed upload.
            override fun onGetTokenFailed(error: TLRPC.TL_error) = done(null)
        })
    }

    /** Receives a blob the page read as a data: URL, for WebURLUtils.handleBlobDownload. */
    inner class BlobReceiver {
        @JavascriptInterface
        fun onBlobDataReady(dataUrl: String) {
            // This is called on the JavaScript bridge thread. The data: branch of savePhoto posts
            // its toast to the UI thread.
            savePhoto(dataUrl)
        }
    }

    override fun onDestroyView() {
        // Destroying the web view also sets its destroyed flag before the references are dropped.
        webView?.destroy()
        webView = null
        binding = null
        super.onDestroyView()
    }
}
