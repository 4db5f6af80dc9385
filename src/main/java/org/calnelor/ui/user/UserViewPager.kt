/*
 * Shows a user's profile page inside a LinearLayout: a header cell, help, agreement, privacy and
 * settings rows, and a list of micro-app entries. For the signed-in user it also changes the
 * avatar through ImageUpdater. The init block inflates the binding, sets up the rows and click
 * handlers, and registers for four NotificationCenter events. didReceivedNotification then
 * refreshes the header or refills the list. An avatar change runs through two didUploadPhoto
 * calls: one stores the local image locations, and the next sends the upload request and applies
 * the server's photo. The host must forward activity results, permission results and onResume, and
 * must call onDestroy so the observers are removed.
 */
package org.calnelor.ui.user

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import java.io.File

import org.calnelor.messenger.AccountInstance
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.FileLoader
import org.calnelor.messenger.ImageLoader
import org.calnelor.messenger.ImageLocation
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.PermissionsSetting
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.UserObject
import org.calnelor.messenger.databinding.TabViewpageUserBinding
import org.calnelor.ui.ActionBar.BaseFragment
import org.calnelor.ui.Cells.DrawerProfileAIMCell
import org.calnelor.ui.Cells.TextSettingsItemView2
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.ImageUpdater
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.ui.dialog.FileManagerDialog
import org.calnelor.ui.message.DialogsActivity
import org.calnelor.ui.tools.ToolsController
import org.calnelor.ui.webview.WebURLUtils
import org.calnelor.yknet.TLMicroApp
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

/**
 * The view is only built in code with these arguments and has no standard view constructors, so
 * the ViewConstructor lint check is suppressed.
 */
@SuppressLint("ViewConstructor", "CheckResult")
class UserViewPager @JvmOverloads constructor(
    private val mContext: Activity,
    private val user: TLRPC.User,
    private val logoutListener: LogoutListener?,
    openChatListener: OpenChatListener?,
    private val baseFragment: BaseFragment,
    private var accountInstance: AccountInstance,
    isNestedView: Boolean = false
) :
    LinearLayout(mContext), DrawerProfileAIMCell.DrawerProfileDelegate,
    ImageUpdater.ImageUpdaterDelegate, NotificationCenter.NotificationCenterDelegate {
    /**
     * Inflating with attachToParent set to true adds the layout to this LinearLayout on first
     * access, which happens in init; every later access returns the same binding.
     */
    private val binding by lazy {
        TabViewpageUserBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    /**
     * Created only when the shown user is the signed-in user, in setImageUpdater.
     */
    private var avatarDrawable: AvatarDrawable? = null

    /**
     * Local location of the small picked image, set by the first didUploadPhoto call. After a
     * successful upload it is used to move the cached file to the server's key, then cleared; the
     * menu's callback in imageClickListener also clears it.
     */
    private var avatar: TLRPC.FileLocation? = null

    /**
     * Local location of the big picked image; it follows the same lifecycle as avatar.
     */
    private var avatarBig: TLRPC.FileLocation? = null

    /**
     * Set while an upload is pending and cleared when the server reply arrives, whether or not the
     * reply is an error.
     */
    private var uploadingImageLocation: ImageLocation? = null

    /**
     * Stays null unless the user is self, which is why the forwarding methods call it with the
     * safe-call operator.
     */
    private var imageUpdater: ImageUpdater? = null

    /**
     * Starts empty and is filled only by userSettingItem notifications.
     */
    private var adapter = Adapter(context)

    init {
        // 判断当前用户是否是自己
        val isSelf = UserObject.isUserSelf(user)
        binding.drawerProfileCell.initView(context, 58)
        binding.drawerProfileCell.setUser(user, isSelf)
        // Taps on the header's avatar and status come back to imageClickListener and
        // statusClickListener.
        binding.drawerProfileCell.setDrawerProfileDelegate(this)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The position is the one captured in onBindViewHolder. The row's url opens with its
        // app_name only when the host fragment is a DialogsActivity; otherwise the tap does
        // nothing.
        adapter.setOnItemClickListener(RecyclerListView.OnItemClickListener { _, position ->
            val item = adapter.list[position]
            if (baseFragment is DialogsActivity) baseFragment.intentToWebView(
                item.app_name, item.url
            )
        })

        // 初始化点击事件
        binding.layoutHelp.setOnClickListener {// 帮助
            openChatListener?.openChat(true)
        }

        // 日志管理
        binding.layoutHelp.setOnLongClickListener {
            // The long press opens a file browser on the app's external files folder, where
            // FileLog keeps the logs. Returning true consumes the long click.
            mContext.getExternalFilesDir(null)?.let { openLogPathFile(it) }
            true
        }

        binding.layoutHelp.setTextAndIcon(
            R.string.customer_service, R.drawable.icon_customer_service
        )

        binding.layoutUser.setTextAndIcon(
            R.string.text_user_agreement, R.drawable.icon_user_protocol
        )

        binding.layoutPrivacy.setTextAndIcon(
            R.string.text_privacy_agreement, R.drawable.icon_user_privacy
        )

        binding.layoutSetting.setTextAndIcon(
            R.string.settings, R.drawable.icon_setting, false
        )

        val text = context.getString(R.string.LogOff)
        val underlinedText = SpannableString(text)
        underlinedText.setSpan(UnderlineSpan(), 0, underlinedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A nested page gets 40dp of top padding on the header, while its other paddings stay as
        // they are.
        if (isNestedView) {
            binding.drawerProfileCell.setPadding(
                binding.drawerProfileCell.paddingLeft,
                AndroidUtilities.dp(40f),
                binding.drawerProfileCell.paddingRight,
                binding.drawerProfileCell.paddingBottom
            )
        }

        // Only the signed-in user gets an ImageUpdater; for any other user, bot or not, groupSelf
        // is hidden.
        if (isSelf) {
            setImageUpdater(baseFragment)
        } else {
            // 机器人
            if (user.bot) {
                binding.groupSelf.visibility = GONE
            } else binding.groupSelf.visibility = GONE
        }
        // 设置用户协议和隐私权协议
        setPrivacyUserAgreement(isSelf)

        // Registers with the fragment's notification center; onDestroy must remove these
        // observers, or the center keeps a reference to this view.
        addOrRemoveObserver()
    }

    /**
     * 隐私权协议和用户协议跳转
     * @param isSelf Boolean
     */
    private fun setPrivacyUserAgreement(isSelf: Boolean) {
        // The agreement, privacy and settings handlers exist only for the signed-in user; for
        // others the whole group is hidden again.
        if (isSelf) {
            binding.layoutPrivacy.setOnClickListener {
                if (baseFragment is DialogsActivity) baseFragment.intentToWebView(WebURLUtils.PRIVACY_AGREEMENT)
            }
            binding.layoutUser.setOnClickListener {
                if (baseFragment is DialogsActivity) baseFragment.intentToWebView(WebURLUtils.USER_AGREEMENT)
            }
            binding.layoutSetting.setOnClickListener {
                if (baseFragment is DialogsActivity) {
                    // The settings page gets the same user and logout listener, so a logout
                    // started there reaches this page's listener.
                    baseFragment.presentFragment(SettingViewPager(user, logoutListener))
                }
            }
        } else binding.groupSelf.visibility = GONE
    }

    /**
     * Returns true when there is no ImageUpdater, and otherwise returns ImageUpdater's answer; for
     * example, if ImageUpdater answers false, this returns false.
     */
    fun dismissDialogOnPause(dialog: Dialog): Boolean {
        return !(imageUpdater != null && !imageUpdater!!.dismissDialogOnPause(dialog))
    }

    /**
     * Passes in the fragment as parent and this view as delegate, so picked and uploaded images
     * come back to didUploadPhoto.
     */
    private fun setImageUpdater(baseFragment: BaseFragment) {
        imageUpdater = ImageUpdater(-1)
        imageUpdater?.setSearchAvailable(true)
        imageUpdater?.parentFragment = baseFragment
        imageUpdater?.setDelegate(this)
        avatarDrawable = AvatarDrawable()
        avatarDrawable?.setInfo(5, null, null)
    }

    override fun imageClickListener() {
        // Passes whether a local avatar is currently held; the callback given clears both local
        // locations.
        imageUpdater!!.openMenu(avatar != null, {
            avatar = null
            avatarBig = null
        }, null)
    }

    override fun statusClickListener() {
        // Status editing is pushed on the host fragment's stack for any user, self or not.
        baseFragment.presentFragment(EditUserStatusActivity())
    }

    /**
     * All work is posted to the UI thread, so avatar, avatarBig and uploadingImageLocation are
     * only read and written there. A call with neither photo nor video takes the else branch and
     * only records the local sizes; a call with an uploaded file sends the profile-photo request.
     */
    override fun didUploadPhoto(
        photo: TLRPC.InputFile?,
        video: TLRPC.InputFile?,
        videoStartTimestamp: Double,
        videoPath: String?,
        bigSize: TLRPC.PhotoSize?,
        smallSize: TLRPC.PhotoSize?
    ) {
        AndroidUtilities.runOnUIThread {
            if (photo != null || video != null) {
                // Flag bits mark the optional fields: 1 for file, 2 for video, 4 for
                // video_start_ts. Photo only gives 1, and photo with video gives 1|2|4 = 7.
                val req = TLRPC.TL_photos_uploadProfilePhoto()
                if (photo != null) {
                    req.file = photo
                    req.flags = req.flags or 1
                }
                if (video != null) {
                    req.video = video
                    req.flags = req.flags or 2
                    req.video_start_ts = videoStartTimestamp
                    req.flags = req.flags or 4
                }
                accountInstance.connectionsManager.sendRequest(
                    req
                ) { response: TLObject?, error: TLRPC.TL_error? ->
                    AndroidUtilities.runOnUIThread {
                        if (uploadingImageLocation != null) {
                            uploadingImageLocation = null
                        }
                        if (error == null) {
                            val newUser: TLRPC.User = accountInstance.messagesController.getUser(
                                accountInstance.userConfig.getClientUserId()
                            )
                            accountInstance.userConfig.setCurrentUser(newUser)

                            // The cast assumes a successful response is always a TL_photos_photo.
                            val photo = response as TLRPC.TL_photos_photo
                            val sizes = photo.photo.sizes
                            // The sizes closest to 150 and 800 become the small and big profile
                            // locations, and the one closest to 50 supplies the stripped thumbnail
                            // bytes.
                            var smallSize = FileLoader.getClosestPhotoSizeWithSize(sizes, 150)
                            var bigSize = FileLoader.getClosestPhotoSizeWithSize(sizes, 800)
                            val videoSize =
                                if (photo.photo.video_sizes.isEmpty()) null else photo.photo.video_sizes[0]
                            newUser.photo = TLRPC.TL_userProfilePhoto()
                            newUser.photo.stripped_thumb = FileLoader.getClosestPhotoSizeWithSize(sizes, 50)?.bytes
                            newUser.photo.dc_id = photo.photo.dc_id
                            newUser.photo.photo_id = photo.photo.id
                            if (smallSize != null) {
                                newUser.photo.photo_small = smallSize.location
                            }
                            if (bigSize != null) {
                                newUser.photo.photo_big = bigSize.location
                            }

                            // Renames the locally picked small file to the server size's path,
                            // then moves its cache entry to the new key. For volume_id 10 and
                            // local_id 3, the old key is "10_3@50_50".
                            if (smallSize != null && avatar != null) {
                                val destFile = FileLoader.getPathToAttach(smallSize, true)
                                FileLoader.getPathToAttach(avatar, true).renameTo(destFile)
                                val oldKey = avatar!!.volume_id.toString() + "_" + avatar!!.local_id + "@50_50"
                                val newKey = smallSize.location.volume_id.toString() + "_" + smallSize.location.local_id + "@50_50"
                                ImageLoader.getInstance().replaceImageInCache(
                                    oldKey, newKey, ImageLocation.getForUser(newUser, 1), false
                                )
                            }
                            // The big file is only renamed; no cache key is replaced for it.
                            if (bigSize != null && avatarBig != null) {
                                val destFile = FileLoader.getPathToAttach(bigSize, true)
                                FileLoader.getPathToAttach(avatarBig, true).renameTo(destFile)
                            }
                            // A recorded video is moved to the mp4 path of the first server video
                            // size.
                            if (videoSize != null && videoPath != null) {
                                val destFile = FileLoader.getPathToAttach(videoSize, "mp4", true)
                                File(videoPath).renameTo(destFile)
                            }
                            // Cached photos for the user are cleared first, then the updated user
                            // is written to storage.
                            accountInstance.messagesStorage.clearUserPhotos(newUser.id)
                            val users = ArrayList<TLRPC.User>()
                            users.add(newUser)
                            accountInstance.messagesStorage.putUsersAndChats(
                                users,
                                null,
                                false,
                                true
                            )
                            val bigLocation: ImageLocation = ImageLocation.getForUser(newUser, 0)
                            val smallLocation: ImageLocation = ImageLocation.getForUser(newUser, 1)
                            val localLocation = ImageLocation.getForLocal(avatarBig) ?: ImageLocation.getForLocal(avatar)
                            // Refreshes the header with the new photo, then drops the local
                            // locations, since their files were renamed.
                            binding.drawerProfileCell.setUser(newUser, newUser.self)
                            avatar = null
                            avatarBig = null
                        }
                        // These notifications and the config save run on both success and error.
                        accountInstance.notificationCenter.postNotificationName(
                            NotificationCenter.updateInterfaces, 1535
                        )
                        accountInstance.notificationCenter.postNotificationName(
                            NotificationCenter.mainUserInfoChanged
                        )
                        accountInstance.userConfig.saveConfig(true)
                    }
                }
            } else {
                // Both sizes are dereferenced with the not-null operator, so a call without files
                // must supply them; the big one also becomes the pending upload location.
                avatar = smallSize!!.location
                avatarBig = bigSize!!.location
                uploadingImageLocation = ImageLocation.getForLocal(avatarBig)
            }
        }
    }

    /**
     * Adds by default and removes with false; both branches must name the same four ids, or an
     * observer stays registered after onDestroy.
     */
    private fun addOrRemoveObserver(add: Boolean = true) {
        val notificationCenter = baseFragment.notificationCenter
        if (add) {
            notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
            notificationCenter.addObserver(this, NotificationCenter.userEmojiStatusUpdated)
            notificationCenter.addObserver(this, NotificationCenter.userInfoDidLoad)
            notificationCenter.addObserver(this, NotificationCenter.userSettingItem)
        } else {
            notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
            notificationCenter.removeObserver(this, NotificationCenter.userEmojiStatusUpdated)
            notificationCenter.removeObserver(this, NotificationCenter.userInfoDidLoad)
            notificationCenter.removeObserver(this, NotificationCenter.userSettingItem)
        }
    }

    fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host forwards picker and camera results here; for any user other than self, there is
        // no ImageUpdater and nothing happens.
        imageUpdater?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        // Permission results reach only ImageUpdater; the log-folder request from openLogPathFile
        // is not handled here.
        imageUpdater?.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.updateInterfaces) {
            // For example, a mask of 3 or 2 refreshes the header, and a mask of 4 does nothing.
            val mask = args[0] as Int
            // avatar (2) or name (1) changed
            if (mask and 2 != 0 || mask and 1 != 0) {
                // 主要用于监听到用户信息更新 重新调用刷新数据方法不然数据无法同步更新
                val newUser = MessagesController.getInstance(UserConfig.selectedAccount).getUser(user.id)
                // Reads the user from the selected account's controller, not from accountInstance.
                binding.drawerProfileCell.setUser(newUser, UserObject.isUserSelf(newUser))
            }
        } else if (id == NotificationCenter.userEmojiStatusUpdated) {
            val user = args[0] as TLRPC.User
            // Emoji status changes for other users are ignored.
            if (user.id == this.user.id) binding.drawerProfileCell.setUser(user, UserObject.isUserSelf(user))
        } else if (id == NotificationCenter.userInfoDidLoad) {
            // The first argument is the user id and the second is the loaded UserFull; the header
            // only updates for this page's user.
            val uid = args[0] as Int
            if (uid == this.user.id) {
                val userFull = args[1] as TLRPC.UserFull
                binding.drawerProfileCell.setUser(userFull.user, UserObject.isUserSelf(userFull.user))
            }
        } else if (id == NotificationCenter.userSettingItem) {
            val list: List<TLMicroApp.MicroApp> = args[0] as List<TLMicroApp.MicroApp>
            // The whole list is replaced with the new one, never merged with it.
            adapter.setList(list)
        }
    }

    private fun openLogPathFile(attachFile: File) {
        // When the legacy read permission is still needed, it is only requested, with request code
        // 4, and no dialog opens; the user has to long-press again after granting it.
        if (PermissionsSetting.needsLegacyReadExternalStorage(mContext)) {
            mContext.requestPermissions(PermissionsSetting.getLegacyReadExternalStoragePermissions(), 4)
        } else {
            // Closes any earlier dialog before the field is overwritten, so only one file browser
            // stays open.
            dismissFileDialog()
            fileManagerDialog = FileManagerDialog(mContext, attachFile)
            fileManagerDialog!!.show()
        }
    }

    private var fileManagerDialog: FileManagerDialog? = null

    private fun dismissFileDialog() {
        fileManagerDialog?.dismiss()
    }

    fun onDestroy() {
        imageUpdater?.clear()
        // Must be paired with the registration in init, and this page should not be used after it.
        addOrRemoveObserver(false)
    }

    fun onResume() {
        // Lets ImageUpdater resume whatever it was doing before the pause; it does nothing when
        // there is no updater.
        imageUpdater?.onResume()
    }

    fun loadData() {
        // Only starts a load; the rows appear when a userSettingItem notification delivers the
        // list.
        ToolsController.getInstance().loadUserSettingItem()
    }

    /**
     * Has a single view type, in which every row is a TextSettingsItemView2 bound to one MicroApp.
     */
    private class Adapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listener: RecyclerListView.OnItemClickListener? = null
        val list = ArrayList<TLMicroApp.MicroApp>()

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not show, and then redraws every row.
         */
        fun setList(list: List<TLMicroApp.MicroApp>) {
            this.list.clear()
            this.list.addAll(list)
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(listener: RecyclerListView.OnItemClickListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = TextSettingsItemView2(context)
            // Rows fill the width and take their own height.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT,
            )
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {
            (holder.itemView as TextSettingsItemView2).setData(list[position])

            // The click handler captures the bound position; since setList redraws every row, the
            // captured positions stay current.
            holder.itemView.setOnClickListener {
                listener?.onItemClick(it, position)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }
}
