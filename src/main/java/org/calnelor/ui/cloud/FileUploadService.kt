/*
 * Runs file uploads one at a time inside a foreground service. A caller uses uploadNewFile, which
 * stores the listener, parameters and paths in companion fields and then starts the service.
 * onStartCommand reads those fields and passes a single file to uploadFile. uploadFile either
 * starts the upload through the repository or queues it by absolute path while another upload is
 * running. The repository's state callback is posted to the UI thread, forwards each state to the
 * listener, and on a terminal state starts the next queued file or stops the service. Bound
 * clients reach the instance through LocalBinder.
 */
package org.calnelor.ui.cloud

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.brivivel.android.lib.common.utils.ThemeColorUtils
import com.calnelor.aim.R
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ForegroundServiceUtils
import org.calnelor.network.DingDingFileUploadApiRepo
import java.io.File

class FileUploadService : Service() {
    private lateinit var mNotificationManager: NotificationManager
    private var mNotification: Notification? = null

    companion object {
        /**
         * The foreground start and every notification cancel in this service use this ID, so
         * cancelling it removes the upload notification.
         */
        const val FOREGROUND_SERVICE_ID = 511
        const val KEY_LOCAL_FILE = "LOCAL_FILE"
        val TAG: String = FileUploadService::class.java.simpleName

        /**
         * The values are not put into the Intent. They are written to companion fields that
         * onStartCommand reads, so onStartCommand sees whatever the latest call stored.
         */
        fun uploadNewFile(
            context: Context,
            accessToken: String?,
            localPaths: Array<String>?,
            remotePaths: Array<String>?,
            mimeTypes: Array<String>?,
            behaviour: Int?,
            createRemoteFolder: Boolean?,
            newFolderName: String?,
            prams :HashMap<String, Any>?,
            uploadListener: UploadStateListener?,
        ){
            val intent=Intent(context, FileUploadService::class.java).apply {
                mUploadListener=uploadListener
                this@Companion.accessToken=accessToken
                this@Companion.prams=prams
                this@Companion.localPaths=localPaths
            }
            // startForegroundService requires the service to call startForeground soon after it
            // starts, and onStartCommand does that before anything else.
            context.startForegroundService(intent)
        }

        var mUploadListener: UploadStateListener? = null
        var accessToken: String? = null
        var prams: HashMap<String, Any>? = null
        /**
         * onCreate sets this and onBind returns it.
         */
        var binder: LocalBinder? = null
        var localPaths: Array<String>? = null
    }



    // Service状态管理
    private lateinit var repository: DingDingFileUploadApiRepo
    /**
     * Queued files are keyed by absolute path in insertion order. Queueing the same path again
     * replaces its file and listener but keeps its place, and startNextPendingUpload takes the
     * oldest entry.
     */
    private val pendingUploads = mutableMapOf<String, File>()
    private val pendingListeners = mutableMapOf<String, UploadStateListener?>()
    /**
     * This is non-null while an upload is in flight, and uploadFile queues instead of starting
     * whenever it is set.
     */
    private var currentUploadId: String? = null
    /**
     * This listener is fixed for the in-flight upload, so states keep reaching the listener chosen
     * when this file started even if mUploadListener changes later.
     */
    private var currentListener: UploadStateListener? = null

    // 网络监听
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var isNetworkAvailable = true

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            // Uses the notification that onCreate built, which already exists because onCreate
            // runs before the first onStartCommand.
            ForegroundServiceUtils.start(
                this,
                FOREGROUND_SERVICE_ID,
                mNotification,
                ForegroundServiceUtils.dataSyncType()
            )
        // Only a single path is uploaded. Null, empty or multi-file arrays start nothing, and the
        // service stops when no upload is running.
        if (localPaths!=null&&localPaths?.size == 1) {
            // Example: with localPaths of ["/a.txt"] this starts /a.txt, but if another upload is
            // running it is queued and the stop check below is skipped. A null prams also leaves
            // currentUploadId null here.
            uploadFile(File(localPaths!![0]))
        }
        if (currentUploadId == null) {
            mNotificationManager.cancel(FOREGROUND_SERVICE_ID)
            stopForeground(true)
            stopSelf()
        }
        //Service被杀后，系统不会自动重建该Service
        return Service.START_NOT_STICKY
    }

    override fun onCreate() {
        super.onCreate()
        binder = LocalBinder()
        mNotificationManager =
            this.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is set by id below, and Android 8 and later show the notification only if a
        // channel with that id is registered.
        val notificationBuilder = NotificationCompat.Builder(this)
            .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
            .setContentText(
                getApplicationContext().getResources()
                    .getString(R.string.foreground_service_upload)
            )
            .setSmallIcon(R.drawable.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setColor(
                    ThemeColorUtils.primaryColor(
                        getApplicationContext(),
                        true
                    )
                )

        notificationBuilder.setChannelId("NOTIFICATION_CHANNEL_UPLOAD")
        mNotification = notificationBuilder.build()
        repository = DingDingFileUploadApiRepo()
    }

    override fun onBind(intent: Intent?): IBinder {
        // The cast succeeds because onCreate sets binder before any bind reaches onBind.
        return binder as LocalBinder
    }

    // 网络监听配置
    private fun setupNetworkMonitoring() {
        val connectivityManager = getSystemService(Service.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                isNetworkAvailable = true
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                isNetworkAvailable = false
            }
        }

        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback!!
        )
    }

    // 对外接口：添加上传任务
    fun uploadFile(file: File){
        // Without prams the file is neither started nor queued, and no listener is called.
        if (prams==null){
            return
        }
        if (currentUploadId != null) {
            pendingUploads[file.absolutePath] = file
            pendingListeners[file.absolutePath] = mUploadListener
            return
        }
        // A file taken from the queue gets back the listener that was stored when it was queued; a
        // direct call uses the current companion listener.
        currentListener = if (pendingListeners.containsKey(file.absolutePath)) pendingListeners.remove(file.absolutePath) else mUploadListener
        // The repository returns an id for this upload, which cancelCurrentUpload uses later.
        // States are posted to the UI thread, so the listener and the queue handling below run
        // there.
        currentUploadId = repository.uploadFile(
            prams!!,
            file
        ) { state ->
            AndroidUtilities.runOnUIThread {
                currentListener?.listener(state)
                // Idle and Progress states only reach the listener.
                if (state is UploadState.Success || state is UploadState.Error) {
                    // Only a terminal state clears the current id so another upload can begin,
                    // and only then does the next queued upload start or the foreground service end.
                    currentUploadId = null
                    if (pendingUploads.isNotEmpty()) {
                        // Example: with A running and B then C queued, A's Success starts B here
                        // with B's stored listener, and C waits for B's terminal state.
                        startNextPendingUpload()
                    } else {
                        mNotificationManager.cancel(FOREGROUND_SERVICE_ID)
                        stopForeground(true)
                        stopSelf()
                    }
                }
            }
        }
    }


    // 对外接口：取消当前上传
    fun cancelCurrentUpload() {
        // Drops both listeners and frees currentUploadId, so the next uploadFile call starts at
        // once instead of queueing. Files already in pendingUploads stay queued.
        currentUploadId?.let {
            repository.cancelUpload(it)
            mUploadListener = null
            currentListener = null
            currentUploadId = null
        }
    }

    private fun startNextPendingUpload() {
        if (pendingUploads.isNotEmpty()) {
            val next = pendingUploads.entries.first()
            // The entry is removed before uploadFile runs so the same file cannot be taken from
            // the queue twice. Because currentUploadId is already null, uploadFile starts the file
            // instead of queueing it again.
            pendingUploads.remove(next.key)
            uploadFile(next.value)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the upload notification whenever the service is destroyed.
        mNotificationManager.cancel(FOREGROUND_SERVICE_ID)
    }

    // 绑定Service的LocalBinder
    inner class LocalBinder : Binder() {
        /**
         * Gives a bound client the running instance, so it can call uploadFile or
         * cancelCurrentUpload directly.
         */
        fun getService(): FileUploadService = this@FileUploadService
    }
}
