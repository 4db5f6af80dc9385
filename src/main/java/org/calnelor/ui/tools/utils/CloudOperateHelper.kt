/*
 * Runs the app's cloud-disk work from one singleton: it gets a login token over the messaging
 * connection, signs in, checks quota, uploads files and folders, creates share links and copies
 * shared files into the user's own disk. Each remote operation started here is executed with the
 * object itself as listener. Its result comes back to onRemoteOperationFinish, which picks the
 * next step by operation type. A file upload runs upload, judgeFreeSpace, getSpaceInfo, the quota
 * callback, a local copy and then uploadFile. A folder upload goes through
 * judgeIfFolderExistAndCreate and the folder-created callback before uploadFolder. Paths,
 * listeners and the rename counter are object fields, so each call replaces the previous call's
 * state.
 */
package org.calnelor.ui.tools.utils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.dormerex.http.BaseHttpObserver
import com.dormerex.http.StateLiveData
import com.dormerex.http.RetrofitServiceManager
import com.nextcloud.android.lib.resources.users.GetUserMetaDataInfoOperation
import com.brivivel.android.lib.common.CopyForwardResult
import com.brivivel.android.lib.common.OwnCloudClient
import com.brivivel.android.lib.common.OwnCloudClientFactory
import com.brivivel.android.lib.common.OwnCloudCredentialsFactory
import com.brivivel.android.lib.common.UserInfo
import com.brivivel.android.lib.common.network.DataTransferProgressListener
import com.brivivel.android.lib.common.network.UploadListener
import com.brivivel.android.lib.common.operations.OnRemoteOperationListener
import com.brivivel.android.lib.common.operations.RemoteOperation
import com.brivivel.android.lib.common.operations.RemoteOperationResult
import com.brivivel.android.lib.common.utils.CloudLoginInfoRecorder
import com.brivivel.android.lib.common.utils.Log_OC
import com.brivivel.android.lib.common.utils.StringUtils
import com.brivivel.android.lib.resources.files.ChunkedFileUploadRemoteOperation
import com.brivivel.android.lib.resources.files.CopyFileRemoteOperation
import com.brivivel.android.lib.resources.files.CreateFolderRemoteOperation
import com.brivivel.android.lib.resources.files.services.FileUploader
import com.brivivel.android.lib.resources.files.services.NameCollisionPolicy
import com.brivivel.android.lib.resources.shares.CreateShareRemoteOperation
import com.brivivel.android.lib.resources.shares.OCShare
import com.brivivel.android.lib.resources.shares.ShareType
import java.io.File
import java.io.IOException
import java.util.Date
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ApplicationLoader
import org.calnelor.messenger.FileLoader
import org.calnelor.messenger.FileLog
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.calnelor.network.DingDingFileApi
import org.calnelor.network.DingDingFileRepo
import org.calnelor.network.bean.UserInfoResp
import org.calnelor.ui.cloud.FileUploadService
import org.calnelor.ui.cloud.UploadState
import org.calnelor.ui.cloud.UploadStateListener
import org.calnelor.ui.cloud.model.AccessTokenEntity
import org.calnelor.yknet.ConnectionsManager
import org.calnelor.yknet.TLCloudDiskModels
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC
import org.calnelor.ui.vm.CloudViewModel
import org.calnelor.utils.ToastUtils

/**
 * Implements OnRemoteOperationListener so that quota queries, folder creation, shares and copies
 * can all pass `this` to execute and share one result handler.
 */
object CloudOperateHelper : OnRemoteOperationListener {

    /**
     * Marker supertype with no members; only the token and login listeners extend it.
     */
    interface BaseCloudOperateListener

    /**
     * 获取网盘用户token的回调
     */
    interface GetTokenListener : BaseCloudOperateListener {
        fun onGetTokenSuccess(response: TLObject)
        fun onGetTokenFailed(error: TLRPC.TL_error)
    }

    /**
     * 文件分享成功的回调
     */
    interface ShareFileListener {
        fun onShareFileSuccess(ocShare: OCShare);
    }

    /**
     * 转发网盘文件到自己网盘成功的回调
     */
    interface ForwardCloudFileListener {
        fun onForwardLinkSuccess(forwardResult: CopyForwardResult)
    }

    /**
     * 登录网盘成功后的回调函数
     */
    interface UserLoginListener : BaseCloudOperateListener {
        fun onLoginSuccess(mClient: OwnCloudClient?)
        fun onLoginFailed(error: String)
    }

    /**
     * 网盘登录时获取该网盘可用空间后的回调
     */
    internal interface GetUserMetaDataInfoListener : BaseCloudOperateListener {
        /**
         * Receives the quota data that judgeFreeSpace compares against the upload size.
         */
        fun onUserMetaDataInfoFinished(userInfo: UserInfo)
    }

    /**
     * 创建上传文件夹完成后的回调
     */
    private interface CreateFolderFinishedListener {
        fun onCreateFolderFinish(isFolderExist: Boolean,operation: CreateFolderRemoteOperation)
    }

    /**
     * 创建文件夹和文件名称冲突时重命名操作的最大重复次数
     */
    private const val RENAME_MAX_TIME = 100
    /**
     * Log tag passed to FileLog.d here.
     */
    const val TAG = "CloudOperateHelper"
    private val fixCloudNoLogin = true
    /**
     * Set by upload from the chosen path and read later by the quota callback, uploadFile,
     * uploadFolder and judgeIfFolderExistAndCreate, so it must be assigned before any of them run.
     */
    lateinit var localBasePath: String
    lateinit var originalPath: String
    /**
     * Remote directory prefixed to every upload path; it is joined with a "/" in front of each
     * relative name.
     */
    var remotePathBaseCanEmpty: String? = null

    // 如果远程已存在文件时重命名中添加的序号
    private var renameTime = 0
    /**
     * Byte total of a folder upload, summed by listFilesRecursive; upload resets it to 0 before
     * the walk so earlier folders are not counted.
     */
    var uploadFolderSize = 0L

    var dataTransferProgressListener: DataTransferProgressListener? = null
    var uploadListener: UploadListener? = null
    private var getUserMetaDataInfoListener: GetUserMetaDataInfoListener? = null
    /**
     * Created once by initCloudClient and reused afterwards; the isInitialized checks in
     * getSpaceInfo, createShare and forwardFileToMyCloud decide whether a login must come first.
     */
    private lateinit var mClient: OwnCloudClient
    /**
     * Only recorded by createShare; nothing shown here reads it.
     */
    private var isCanEdit = false

    var shareFileListener: ShareFileListener? = null
    var forwardCloudFileListener: ForwardCloudFileListener? = null
    var localPaths:Array<String>? = null
    /**
     * Built on first use, so the view model exists only once a login is attempted.
     */
    private val VIEW_MODEL: CloudViewModel by lazy { CloudViewModel() }
    /**
     * Listener of the latest doLogin call; the shared error observer fails only this one and then
     * clears it, so a listener gets at most one failure from that path.
     */
    private var pendingLoginListener: UserLoginListener? = null
    /**
     * Ensures the error LiveData gets a single forever-observer across repeated doLogin calls,
     * instead of one more per call.
     */
    private var errorObserverAdded = false
    var mimeTypeArray: Array<String>? = null
    /**
     * Main-looper handler handed to each execute call alongside this listener.
     */
    var mHandler:Handler?

    init {
        // Runs on first access of the object, so library logging is started before any operation
        // executes.
        Log_OC.startLogging(ContextUtils.getContext());
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * 向Telegram服务端请求网盘登录token
     */
    @JvmStatic
    fun getAuthDomainToken(getTokenListener: GetTokenListener?) {
        // Builds the signed token request: sign is the MD5 of the app_id text, the millisecond
        // timestamp and the fixed key, joined with no separators.
        val getAuthDomainToken = TLCloudDiskModels.TL_CloudDisk_GetAuthDomainToken()
        // 网盘服务分配的应用ID与签名密钥
        getAuthDomainToken.app_id = 0
        getAuthDomainToken.timestamp = Date().time
        val temp = getAuthDomainToken.app_id.toString() + getAuthDomainToken.timestamp + "YOUR_CLOUD_DISK_SIGN_KEY"
        val md5Str = Utilities.MD5(temp)
        getAuthDomainToken.sign = md5Str
        // The reply is moved to the UI thread before the listener runs, which lets callers such as
        // the second upload overload call LiveData.observeForever from it. An error whose text is
        // null reaches neither callback.
        ConnectionsManager.getInstance(UserConfig.selectedAccount)
            .sendRequest(getAuthDomainToken) { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (error == null) {
                        getTokenListener?.onGetTokenSuccess(response)
                    } else if (error.text != null) {
                        getTokenListener?.onGetTokenFailed(error)
                    }
                }
            }
    }

    /**
     * 使用token登录网盘
     */
    @JvmStatic
    fun doLogin(token:String, userLoginListener:UserLoginListener?) {
        // Recorded before the request starts so that the shared error observer below can reach
        // this caller.
        pendingLoginListener = userLoginListener
        VIEW_MODEL.doLogin(token)
        // A new forever-observer is attached on every call; each one hands itself to
        // resetViewModel once it gets a result or an error.
        VIEW_MODEL.getUserInfoLiveData().observeForever(object :BaseHttpObserver<UserInfoResp>() {
            override fun onDataSuccess(data: UserInfoResp?, version: String?) {
                VIEW_MODEL.resetViewModel(this)
                // Cleared only if no newer doLogin has replaced it, so a late success cannot drop
                // another caller's pending listener.
                if (pendingLoginListener === userLoginListener) {
                    pendingLoginListener = null
                }
                FileLog.d("云盘onDataSuccess $data")
                if (data != null) {
                    // A response with no user ends the flow silently: neither onLoginSuccess nor
                    // onLoginFailed is called.
                    data.user?.let {
                        initCloudClient(it,userLoginListener)
                    }
                }
            }

            override fun onError(msg: String) {
                super.onError(msg)
                VIEW_MODEL.resetViewModel(this)
                FileLog.e("云盘onError $msg")
                // This path calls the listener directly and leaves pendingLoginListener set.
                userLoginListener?.onLoginFailed(msg)
            }
        })
        if (!errorObserverAdded) {
            errorObserverAdded = true
            VIEW_MODEL.getErrorLiveData().observeForever {
                FileLog.e("云盘onError errorLiveData ${it.message}")
                val msg = it.message
                if (msg != null) {
                    val listener = pendingLoginListener
                    pendingLoginListener = null
                    listener?.onLoginFailed(msg)
                }
            }
        }
    }


    /**
     * Points the shared client at the HTTP base URL and replaces its credentials and user id on
     * every login. It also publishes the client and the user to CloudLoginInfoRecorder, and
     * cancelUpload later reads the user name from there.
     */
    private fun initCloudClient(userName:String, userLoginListener:UserLoginListener?) {
        FileLog.d("云盘initCloudClient userName:" + userName)
        val baseUri: Uri = Uri.parse(RetrofitServiceManager.mBaseUrl)
        //创建OwnCloudClient对象
        if (!::mClient.isInitialized) {
            mClient = OwnCloudClientFactory.createOwnCloudClient(
                baseUri,
                ContextUtils.getContext(),
                true
            )
        }
        //访问凭证
        mClient.credentials = OwnCloudCredentialsFactory.newBasicCredentials(userName, "")
        mClient.userId = userName

        CloudLoginInfoRecorder.baseUri = baseUri.host.toString()
        CloudLoginInfoRecorder.client = mClient
        CloudLoginInfoRecorder.userId = userName
        CloudLoginInfoRecorder.userName = userName
        userLoginListener?.onLoginSuccess(mClient)
    }

    /**
     * Stores the listener in a field because the answer arrives later in onRemoteOperationFinish.
     * With no client yet, it logs in through CookieHelper and calls itself again. A failed login
     * only shows a toast, and the listener is never called.
     */
    internal fun getSpaceInfo(getUserMetaDataInfoListener:GetUserMetaDataInfoListener?) {
        this.getUserMetaDataInfoListener = getUserMetaDataInfoListener
        if (!::mClient.isInitialized) {
            FileLog.e("网盘未登录, 开始登陆网盘")
            CookieHelper.refreshCookie(object : UserLoginListener {
                override fun onLoginSuccess(mClient: OwnCloudClient?) {
                    FileLog.e("网盘未登录, 登录成功")
                    getSpaceInfo(getUserMetaDataInfoListener)
                }

                override fun onLoginFailed(error: String) {
                    FileLog.e("网盘未登录，登录失败, error = $error")
                    ToastUtils.makeText(ContextUtils.getContext(), "网盘登录失败, error = $error")
                }
            })
            return
        }
        val remoteOperation: RemoteOperation<*> = GetUserMetaDataInfoOperation(mClient.userId)
        remoteOperation.execute(mClient, this, mHandler)
    }

    /**
     * Throws UninitializedPropertyAccessException if no login has created the client yet.
     */
    fun getOwnCloudClient(): OwnCloudClient {
        return mClient
    }


    /**
     * Java-facing wrapper that turns a list into the array that upload's mimeTypeArray parameter
     * takes.
     */
    @JvmStatic
    fun toTypedArray(arrayList: ArrayList<String>): Array<String>? {
        return arrayList.toTypedArray()
    }

    @JvmStatic
    fun upload(path: String, maxUploadSize:Long = 1024 * 1024 * 1024L, maxChunkSize: Long = ChunkedFileUploadRemoteOperation.CHUNK_SIZE_MOBILE, mimeTypeArray: Array<String>?, remotePathBaseCanEmpty:String?, dataTransferProgressListener: DataTransferProgressListener?, uploadListener: UploadListener?) {
        originalPath = path;
        // Sets a static on the library class, so the chunk size also applies to later uploads. A
        // value of 0 or less falls back to 1024·1000 = 1,024,000 bytes.
        ChunkedFileUploadRemoteOperation.CHUNK_SIZE_MOBILE = if (maxChunkSize <= 0) 1024 * 1000L else maxChunkSize
        // The path must contain "/" or substring(0, -1) throws. Example: "/sdcard/Docs/report.pdf"
        // gives "/sdcard/Docs", and the next line adds "/" to make "/sdcard/Docs/". The base then
        // ends with a slash, so stripping it leaves "report.pdf" and not "/report.pdf".
        localBasePath = path.substring(0, path.lastIndexOf("/"));
        localBasePath += if (localBasePath.endsWith("/")) ""  else "/"
        this.remotePathBaseCanEmpty = remotePathBaseCanEmpty
        this.dataTransferProgressListener = dataTransferProgressListener
        this.uploadListener = uploadListener
        this.mimeTypeArray = mimeTypeArray
        var uploadFile: File = File(originalPath)
        if (uploadFile.isFile) {
            if (uploadFile.length() > maxUploadSize) {
                throw FileUploadException(2)
            }
            judgeFreeSpace(uploadFile, path)
        } else {
            uploadFolderSize = 0L
            renameTime = 0
            localPaths = getFullFilePath();
            if (uploadFolderSize > maxUploadSize) {
                throw FileUploadException(2)
            }
            judgeFreeSpace(null, null)
        }
    }

    /**
     * Uploads one file to the docs service in the foreground FileUploadService: the service's
     * access token is asked for with the cloud-disk token unless a fresh one is kept, then put in
     * prams; each UploadState reaches uploadStateListener.
     */
    @JvmStatic
    fun upload(path: String, maxUploadSize: Long, maxChunkSize: Long, mimeTypeArray: Array<String>?, remotePathBaseCanEmpty: String?, prams: HashMap<String, Any>?, uploadStateListener: UploadStateListener?) {
        val uploadFile = File(path)
        // Unlike the other overload, this one does no quota or folder handling. A path that does
        // not exist has length 0 and passes this check.
        if (uploadFile.length() > maxUploadSize) {
            throw FileUploadException(2)
        }
        // Shared by the cached-token and fresh-token branches: it writes the token into prams,
        // when given, and starts the foreground service with one file and one remote path built
        // from the file's name.
        val start = { accessToken: String ->
            prams?.put(DingDingFileApi.KEY_PARAM_ACCESS_TOKEN, accessToken)
            FileUploadService.uploadNewFile(ContextUtils.getContext(), accessToken, arrayOf(path), arrayOf("$remotePathBaseCanEmpty/${uploadFile.name}"),
                mimeTypeArray, 2, true, null, prams, uploadStateListener)
        }
        if (!CloudInfoRecorder.tokenExpire(System.currentTimeMillis())) {
            start(CloudInfoRecorder.accessToken)
            return
        }
        getAuthDomainToken(object : GetTokenListener {
            override fun onGetTokenSuccess(response: TLObject) {
                // Any reply of another type is reported as an unbound cloud disk, and no token
                // exchange follows.
                if (response !is TLCloudDiskModels.TL_CloudDisk_AuthDomainToken) {
                    uploadStateListener?.listener(UploadState.Error(-1, "cloud disk not bound", uploadFile))
                    return
                }
                // A fresh LiveData is made per exchange. Each observer removes itself on its first
                // result, so it handles one emission and is not left registered.
                val liveData = StateLiveData<AccessTokenEntity>()
                liveData.observeForever(object : BaseHttpObserver<AccessTokenEntity>() {
                    override fun onDataSuccess(data: AccessTokenEntity?, version: String?) {
                        liveData.removeObserver(this)
                        if (data != null) {
                            // The new token and the time it was received are cached, so the
                            // cached-token branch above can skip this exchange while
                            // CloudInfoRecorder treats the token as unexpired.
                            CloudInfoRecorder.accessToken = data.access_token
                            CloudInfoRecorder.tokenTime = System.currentTimeMillis()
                            start(data.access_token)
                        }
                    }

                    override fun onError(msg: String) {
                        super.onError(msg)
                        liveData.removeObserver(this)
                        uploadStateListener?.listener(UploadState.Error(-1, msg, uploadFile))
                    }
                })
                // The repository call runs on the IO dispatcher and delivers its result through
                // liveData to the observer above.
                CoroutineScope(Dispatchers.IO).launch {
                    DingDingFileRepo().getAccessToken(response.token, liveData)
                }
            }

            override fun onGetTokenFailed(error: TLRPC.TL_error) {
                uploadStateListener?.listener(UploadState.Error(error.code, error.text, uploadFile))
            }
        })
    }

    /**
     * A null uploadFile selects the folder branch, which compares against uploadFolderSize. If the
     * quota is null, the let block is skipped and neither the upload nor a failure follows. Too
     * little free space is reported as errCode 1.
     */
    private fun judgeFreeSpace(uploadFile: File?, filePath: String?) {
        getSpaceInfo(object : GetUserMetaDataInfoListener {
            override fun onUserMetaDataInfoFinished(userInfo: UserInfo) {
                userInfo.quota?.let { quota ->
                    if (uploadFile != null) {
                        if (quota.free < uploadFile.length()) {
                            throwExceptionMsg(FileUploadException(1), filePath)
                            return
                        } else {
                            // The copy and the upload share one queued runnable, so uploadFile
                            // starts only after the copy has finished. A failed copy is caught
                            // inside and does not stop the upload.
                            Utilities.iOQueue.postRunnable {
                                copyUploadFileToDocFolder(filePath)
                                uploadFile()
                            }
                        }
                    } else {
                        if (quota.free < uploadFolderSize) {
                            throwExceptionMsg(FileUploadException(1), filePath)
                            return
                        } else {
                            judgeIfFolderExistAndCreate()
                        }
                    }
                }
            }
        })
    }

    //copy
    private fun copyUploadFileToDocFolder(location: String?) {
        try {
            if (location != null) {
                val uploadFile = File(location)
                if (uploadFile.exists()) {
                    val dir: File = FileLoader.getDirectory(FileLoader.MEDIA_DIR_DOCUMENT)
                    val targetFile: File = File(dir, Utilities.MD5(location))
                    if (targetFile.exists() && targetFile.length() == uploadFile.length()) {
                        FileLog.e("copyUploadFileToDocFolder: target file already exists")
                        return
                    }
                    if (targetFile.exists()) {
                        targetFile.delete()
                    }
                    FileLog.e("copyUploadFileToDocFolder: copyFile result is: " + AndroidUtilities.copyFile( uploadFile,targetFile))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not throw: it maps errCode to a result code and reports on the UI thread. Codes 1 and 2
     * become QUOTA_EXCEEDED and every other code, 3 included, becomes FORBIDDEN. The failure is
     * reported against originalPath and shown as a toast.
     */
    private fun throwExceptionMsg(e:FileUploadException, path:String?) {
        AndroidUtilities.runOnUIThread {
            val code = when (e.errCode) {
                1 -> RemoteOperationResult.ResultCode.QUOTA_EXCEEDED
                2 -> RemoteOperationResult.ResultCode.QUOTA_EXCEEDED
                100 -> RemoteOperationResult.ResultCode.FORBIDDEN
                else -> RemoteOperationResult.ResultCode.FORBIDDEN
            }
            uploadListener?.onUploadFailed(originalPath, code, e.msg)
            ToastUtils.makeText(ApplicationLoader.applicationContext, e.msg);
        }
    }

    /**
     * 上传单文件
     */
    private fun uploadFile() {
        // Example: originalPath "/sdcard/Docs/report.pdf" with localBasePath "/sdcard/Docs/" gives
        // the remote path "<base>/report.pdf".
        val path = StringUtils.removePrefix(originalPath, localBasePath)
        val remotePath = "$remotePathBaseCanEmpty/$path";
        // 上传文件到服务器
        FileLog.d(TAG,"originalPath:" + originalPath + "\nremotePath:" + remotePath);
        // Only the first MIME type is used for a single file; an empty or null array passes null.
        val mimeType:String? = if (mimeTypeArray?.isNotEmpty() == true) mimeTypeArray!![0] else null
        FileUploader.uploadNewFile(
            ContextUtils.getContext(),
            originalPath,
            remotePath,
            2,//上传文件到服务器的权限
            mimeType,//文件的实际类型
            true,
            0,
            false,
            false,
            NameCollisionPolicy.RENAME,//如果远程已存在文件，则重命名
            dataTransferProgressListener,
            uploadListener
        )
    }

    /**
     * 上传文件夹时在网盘上创建的文件夹名称
     */
    private var newFolderName:String = ""

    /**
     * 上传文件夹
     */
    private fun uploadFolder() {
        // Builds a remote path for each local file in the same order, so the two arrays passed to
        // the uploader line up index by index.
        val currentFolderPaths = localPaths
        if (currentFolderPaths != null) {
            val remotePaths = arrayOfNulls<String>(currentFolderPaths.size)
            for (i in remotePaths.indices) {
                var fileName = "";
                fileName = StringUtils.removePrefix(currentFolderPaths[i], localBasePath)
                // Puts the rename suffix after the top folder name. Example: "Photos/a/b.jpg" with
                // renameTime 2 has its first "/" at index 6 and becomes "Photos(2)/a/b.jpg", which
                // matches the folder that judgeIfFolderExistAndCreate created.
                if (renameTime > 0) {
                    val index = fileName.indexOf("/")
                    fileName = fileName.substring(0, index) + "(" + renameTime + ")" + fileName.substring(
                        index
                    )
                }
                remotePaths[i] = "$remotePathBaseCanEmpty/$fileName";
                Log_OC.e("","uploadFolder:\n remotePaths[" + i + "] -> " + remotePaths[i] + "\n filePaths[" + i + "] -> " + currentFolderPaths[i]);
            }
            FileUploader.uploadNewFile(
                ContextUtils.getContext(), currentFolderPaths, remotePaths, mimeTypeArray, 2, true, 0, false,
                false, NameCollisionPolicy.RENAME, newFolderName, dataTransferProgressListener, uploadListener
            )
        }
    }

    /**
     * 深度遍历要上传的文件夹获取文件夹下所有文件的完整路径
     */
    private fun getFullFilePath(): Array<String> {
        // Starts the depth-first walk at originalPath; every file found also adds its length to
        // uploadFolderSize.
        val fullFilePathList = listFilesRecursive(mutableListOf(File(originalPath)))
        return fullFilePathList.toTypedArray()
    }

    /**
     * 深度遍历要上传的文件夹获取文件夹下所有文件的完整路径
     */
    private fun listFilesRecursive(files: Collection<File>): List<String> {
        val result = mutableListOf<String>()

        // Only files reach the result. Directories add their contents, so an empty directory adds
        // nothing, and files come out in listFiles order depth first.
        for (file in files) {
            if (file.isDirectory) {
                // 处理文件夹，递归调用
                result.addAll(listFilesRecursive(getFiles(file)))
                continue
            }

            // 处理文件并直接添加到结果中
            val fullPathString= file.absolutePath //真实路径
            result.add(fullPathString)
            uploadFolderSize += file.length()
        }
        return result
    }

    /**
     * 获取文件夹下所有子文件
     */
    private fun getFiles(directory: File): List<File> {
        // listFiles returns null when the path is not a readable directory; that case gives an
        // empty list, like an empty folder.
        val files = directory.listFiles()

        return if (files != null && files.isNotEmpty()) {
            files.toList()
        } else {
            listOf()
        }
    }

    /**
     * 取消上传
     */
    @JvmStatic
    fun cancelUpload(uploadPathToCancel: String) {
        // If no uploader binder is bound, or it is of another type, the cast gives null and
        // nothing is cancelled. The upload is matched by the user name stored at login and the
        // given path.
        val uploaderBinder: FileUploader.FileUploaderBinder? = FileUploader.getBinder() as? FileUploader.FileUploaderBinder
        uploaderBinder?.cancel(CloudLoginInfoRecorder.userName, uploadPathToCancel)
    }

    /**
     * 获取网盘的分享链接
     * @param isCanEdit true编辑模式，false查看模式
     */
    @JvmStatic
    fun createShare(remotePath: String, isCanEdit: Boolean, listener: ShareFileListener?) {
        this.isCanEdit = isCanEdit;
        shareFileListener = listener
        // 分享权限位：17 = 读 + 分享，19 在此基础上增加更新权限
        val permission =
            if (isCanEdit) 19 else 17

        // Requests a public link for remotePath with the chosen permission; the result reaches
        // shareFileListener through onRemoteOperationFinish and parseShareResults.
        val createShareRemoteOperation = CreateShareRemoteOperation(
            remotePath,
            ShareType.PUBLIC_LINK,
            "",
            false,
            null,
            permission
        )
        createShareRemoteOperation.setGetShareDetails(true)

        // Without a logged-in client the share is not started and the listener is never called.
        if (::mClient.isInitialized) {
            createShareRemoteOperation.execute(mClient, this, mHandler)
        }
    }

    private fun parseShareResults(
        operation: RemoteOperation<*>,
        result: RemoteOperationResult<*>
    ) {
        // Only the first list element is passed on, and only when it is an OCShare.
        if (result.resultData is List<*>) {
            val data = result.resultData as List<*>
            val share = data[0] as? OCShare
            if (share != null) {
                shareFileListener?.onShareFileSuccess(share);
            }
        }
    }

    /**
     * 转发网盘文件到自己网盘
     */
    @JvmStatic
    fun forwardFileToMyCloud(
        srcUrl: String,
        targetRelPath: String,
        forwardCloudFileListener: ForwardCloudFileListener?
    ) {
        // The copy runs on the logged-in client: with none yet, a login runs first (as getSpaceInfo
        // does for uploads) and the forward is tried again on success.
        if (!::mClient.isInitialized) {
            CookieHelper.refreshCookie(object : UserLoginListener {
                override fun onLoginSuccess(mClient: OwnCloudClient?) {
                    forwardFileToMyCloud(srcUrl, targetRelPath, forwardCloudFileListener)
                }

                // A failed login is only logged; forwardCloudFileListener is not called.
                override fun onLoginFailed(error: String) {
                    FileLog.e("网盘未登录，登录失败, error = $error")
                }
            })
            return
        }
        this.forwardCloudFileListener = forwardCloudFileListener
        // The result reaches forwardCloudFileListener through onRemoteOperationFinish.
        val copyFileRemoteOperation = CopyFileRemoteOperation(srcUrl, targetRelPath, false);
        copyFileRemoteOperation.execute(mClient, this, mHandler);
    }

    /**
     * 创建上传文件夹完成后的回调
     */
    private var createFolderFinishedListener = object : CreateFolderFinishedListener {
        override fun onCreateFolderFinish(isFolderExist: Boolean,operation: CreateFolderRemoteOperation) {
            val f = if (isFolderExist) {
                renameTime++
                judgeIfFolderExistAndCreate()
                NotDoElse(isFolderExist)
            } else {
                DoElse(isFolderExist)
            }
            f.elseLet {
                if (renameTime > 0) {
                    if (uploadListener != null) {
                        // Example: newFolderName "Photos(3)" cut after its last "(" gives
                        // "Photos(", so the listener gets "<base>/Photos(" along with the path
                        // actually created.
                        val remotePath = CloudOperateHelper.remotePathBaseCanEmpty + "/" + newFolderName.substring(0, newFolderName.lastIndexOf("(") + 1)
                        CloudOperateHelper.uploadListener?.onFileNameConflict(true, remotePath, operation.remotePath);
                    }
                }
                CloudOperateHelper.uploadFolder()
                CloudOperateHelper.renameTime = 0
            }
        }
    }

    /**
     * 上传文件夹时，判断要上传的文件夹是否存在，如果存在就重命名，如果不存在就创建
     */
    private fun judgeIfFolderExistAndCreate() {
        // The name is rebuilt from originalPath on each attempt, so suffixes do not pile up: the
        // third attempt makes "Photos(2)", not "Photos(1)(2)". After more than RENAME_MAX_TIME
        // renames, that is at 101, the upload stops with errCode 3.
        newFolderName = StringUtils.removePrefix(originalPath, localBasePath);
        var f = if (renameTime > 0) {
            if (renameTime > RENAME_MAX_TIME) {
                throwExceptionMsg(FileUploadException(3), null)
                return
            }
            newFolderName = "$newFolderName($renameTime)"
            NotDoElse(renameTime > 0)
        } else {
            DoElse(renameTime > 0)
        }
        val defaultRemotePath = "$remotePathBaseCanEmpty/$newFolderName"
        val createFolderRemoteOperation = CreateFolderRemoteOperation(defaultRemotePath, true)
        // The outcome comes back in onRemoteOperationFinish, as success or FOLDER_ALREADY_EXISTS,
        // and goes to createFolderFinishedListener.
        createFolderRemoteOperation.execute(CloudOperateHelper.mClient, this, CloudOperateHelper.mHandler)
    }

    /**
     * 对加载完成的结果进行处理
     * @param operation 对应的Operation 不同的Operation 回调中的逻辑不一样
     * @param result 数据加载的结果
     */
    override fun onRemoteOperationFinish(
        operation: RemoteOperation<*>?,
        result: RemoteOperationResult<*>
    ) {
        if (!result.isSuccess) {
            when (result.code) {
                // After a fresh login, the same operation is run again on the new client; the
                // lambda's mClient parameter shadows the field. `this@CloudOperateHelper` is
                // needed because plain `this` would be the anonymous login listener.
                RemoteOperationResult.ResultCode.UNAUTHORIZED -> {
                    CookieHelper.refreshCookie(object : UserLoginListener {
                        override fun onLoginSuccess(mClient: OwnCloudClient?) {
                            FileLog.d("网盘登录成功，重新执行操作")
                            operation?.clearExtraMethodParam()
                            operation?.execute(mClient, this@CloudOperateHelper, mHandler)
                        }

                        override fun onLoginFailed(error: String) {
                            FileLog.d(TAG, "onLoginFailed:$error")
                        }
                    })
                }
                RemoteOperationResult.ResultCode.FOLDER_ALREADY_EXISTS -> {
                    // Only folder creation turns this code into a rename retry; other operations
                    // with this code are only logged.
                    if (operation is CreateFolderRemoteOperation) {
                        createFolderFinishedListener.onCreateFolderFinish(true,operation)
                    }
                }
                else -> {
                    // IO exceptions and the failures of the upload's own steps (the quota query,
                    // the folder creation) reach the upload listener. Other failures (a share, a
                    // forward) are only logged: their listeners take no failure.
                    if ((result.isException && result.exception is IOException) || operation is GetUserMetaDataInfoOperation || operation is CreateFolderRemoteOperation) {
                        uploadListener?.onUploadFailed(originalPath, result.getCode(), result.getLogMessage())
                    }
                }
            }
            // Every failure is logged here, whatever branch ran above.
            FileLog.d(TAG,result.logMessage + "And the error is:" + result.exception)
        } else {
            // Success is routed by operation type. resultData is cast to the type that each branch
            // expects, and a success from any other operation type is ignored.
            if (operation is GetUserMetaDataInfoOperation) {
                getUserMetaDataInfoListener?.onUserMetaDataInfoFinished(result.resultData as UserInfo)
            } else if (operation is CreateFolderRemoteOperation) {
                createFolderFinishedListener.onCreateFolderFinish(false,operation)
            } else if (operation is CreateShareRemoteOperation) {
                parseShareResults(operation, result)
            } else if (operation is CopyFileRemoteOperation) {
                forwardCloudFileListener?.onForwardLinkSuccess(result.resultData as CopyForwardResult)
            }
        }
    }

}
