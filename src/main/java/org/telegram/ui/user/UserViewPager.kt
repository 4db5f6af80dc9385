/*
 * Shows a user's profile card plus help, user agreement, privacy and settings rows, and lets the
 * signed-in account change its avatar through ImageUpdater. Construction inflates the binding,
 * wires the row click listeners, and registers with the host fragment's NotificationCenter, whose
 * updateInterfaces, userEmojiStatusUpdated and userInfoDidLoad events refresh the profile cell.
 * Avatar changes arrive through didUploadPhoto in two steps: first the local small and big
 * locations are remembered, then the uploaded files are sent as a profile-photo request whose
 * success renames cached files and saves the user. The host must forward onResume, permission
 * results and dialog pause checks, and call onDestroy so the observers are removed.
 */
package org.telegram.ui.user

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.calnelor.aim.R
import java.io.File
import org.telegram.messenger.AccountInstance
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLoader
import org.telegram.messenger.ImageLoader
import org.telegram.messenger.ImageLocation
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.UserConfig
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.TabViewpageUserBinding
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Cells.DrawerProfileAIMCell
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.ImageUpdater
import org.telegram.ui.dialog.FileManagerDialog
import org.telegram.ui.message.DialogsActivity
import org.telegram.ui.webview.WebURLUtils

class UserViewPager @JvmOverloads constructor(
    private val mContext: Activity,
    private val user: TLRPC.User,
    private val logoutListener: LogoutListener?,
    onOpenChatListener: OpenChatListener?,
    private val baseFragment: BaseFragment,
    private var accountInstance: AccountInstance,
    isNestedView: Boolean = false
) : LinearLayout(mContext), DrawerProfileAIMCell.DrawerProfileDelegate,
    NotificationCenter.NotificationCenterDelegate, ImageUpdater.ImageUpdaterDelegate {

    /**
     * Created only for the signed-in user, so it stays null for bots and other users; the
     * forwarding methods below check it for null first.
     */
    private var imageUpdater: ImageUpdater? = null
    /**
     * avatar and avatarBig hold the local locations of a picked image between the two
     * didUploadPhoto calls; they are cleared after a successful upload or from the delete callback
     * in imageClickListener.
     */
    private var avatar: TLRPC.FileLocation? = null
    private var avatarBig: TLRPC.FileLocation? = null
    private var avatarDrawable: AvatarDrawable? = null
    /**
     * Set when the local image is first reported and cleared as soon as the server answers,
     * whether or not the answer is an error.
     */
    private var uploadingImageLocation: ImageLocation? = null
    private var fileManagerDialog: FileManagerDialog? = null

    /**
     * The third inflate argument attaches the layout to this view, so the first access in init is
     * what adds the views.
     */
    private val binding: TabViewpageUserBinding by lazy {
        TabViewpageUserBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    init {
        val currentSelf = UserObject.isUserSelf(user)
        binding.drawerProfileCell.initView(context, 58)
        binding.drawerProfileCell.setUser(user, currentSelf)
        binding.drawerProfileCell.setDrawerProfileDelegate(this)
        binding.layoutHelp.setOnClickListener {
            onOpenChatListener?.openChat(true)
        }
        // Returning true consumes the long press.
        binding.layoutHelp.setOnLongClickListener {
            // The long press opens a file browser on the app's external files directory; without
            // storage permission it only requests it.
            openLogPathFile(File("sdcard/Android/data/com.calnelor.aim/files/"))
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
        val unString = SpannableString(context.getString(R.string.LogOff))
        unString.setSpan(UnderlineSpan(), 0, unString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A nested view gets 40dp of top padding on the profile cell while the other three
        // paddings stay as they were.
        if (isNestedView) {
            binding.drawerProfileCell.setPadding(
                binding.drawerProfileCell.paddingLeft,
                AndroidUtilities.dp(40f),
                binding.drawerProfileCell.paddingRight,
                binding.drawerProfileCell.paddingBottom
            )
        }

        // Only the signed-in user gets an ImageUpdater; bots and everyone else just have groupSelf
        // hidden.
        if (currentSelf) {
            setImageUpdater(baseFragment)
        } else if (user.bot) {
            binding.groupSelf.visibility = GONE
        } else {
            binding.groupSelf.visibility = GONE
        }

        setPrivacyUserAgreement(currentSelf)

        // Registers with the default isAdd = true; onDestroy removes the same three observers.
        addOrRemoveObserver()
    }

    /**
     * For the signed-in user the rows open the agreement pages or the settings screen, but only
     * when the host fragment is a DialogsActivity; with any other host the clicks do nothing. For
     * other users groupSelf is hidden, matching init.
     */
    private fun setPrivacyUserAgreement(currentSelf: Boolean) {
        if (currentSelf) {
            binding.layoutPrivacy.setOnClickListener {
                if (baseFragment is DialogsActivity) {
                    (baseFragment as DialogsActivity).intentToWebView(WebURLUtils.PRIVACY_AGREEMENT)
                }
            }
            binding.layoutUser.setOnClickListener {
                if (baseFragment is DialogsActivity) {
                    (baseFragment as DialogsActivity).intentToWebView(WebURLUtils.USER_AGREEMENT)
                }
            }
            binding.layoutSetting.setOnClickListener {
                if (baseFragment is DialogsActivity) {
                    (baseFragment as DialogsActivity).presentFragment(
                        SettingViewPager(
                            user, logoutListener
                        )
                    )
                }
            }
        } else {
            binding.groupSelf.visibility = GONE
        }
    }

    /**
     * Returns false only when an updater exists and it reports false; with no updater the answer
     * is always true.
     */
    fun dismissDialogOnPause(dialog: Dialog): Boolean {
        if (imageUpdater != null && !imageUpdater!!.dismissDialogOnPause(dialog)) {
            return false
        }
        return true
    }

    /**
     * Builds the updater with search enabled, parents it to the fragment so it can present its
     * pickers, and makes this view its delegate so picked and uploaded photos come back through
     * didUploadPhoto.
     */
    private fun setImageUpdater(baseFragment: BaseFragment) {
        imageUpdater = ImageUpdater(-1)
        imageUpdater!!.setSearchAvailable(true)
        imageUpdater!!.parentFragment = baseFragment
        imageUpdater!!.setDelegate(this)
        avatarDrawable = AvatarDrawable()
        avatarDrawable!!.setInfo(5, null, null)
    }

    override fun imageClickListener() {
        // The first argument tells the menu whether a picked photo is pending; the callback drops
        // both remembered local locations.
        imageUpdater!!.openMenu(avatar != null, {
            avatar = null
            avatarBig = null
        }, null)
    }

    override fun statusClickListener() {
        baseFragment.presentFragment(EditUserStatusActivity())
    }

    /**
     * Called first with no uploaded files but with local sizes, then again with the uploaded file
     * or video; the branch chosen depends on whether file or video is non-null.
     */
    override fun didUploadPhoto(
        file: TLRPC.InputFile?,
        video: TLRPC.InputFile?,
        videoStartTimestamp: Double,
        videoPath: String?,
        bigSize: TLRPC.PhotoSize?,
        smallSize: TLRPC.PhotoSize?
    ) {
        // Runs on the UI thread because it touches the binding and the fields that the request
        // callback also reads.
        AndroidUtilities.runOnUIThread {
            if (file != null || video != null) {
                val req = TLRPC.TL_photos_uploadProfilePhoto()
                if (file != null) {
                    req.file = file
                    // Each part sets its own flag bit: a photo file sets 1, a video sets 2 and its
                    // start time sets 4, so sending both sets bits 1, 2 and 4, which is 7 if no
                    // bits were set before.
                    req.flags = req.flags or 1
                }
                if (video != null) {
                    req.video = video
                    req.flags = req.flags or 2
                    req.video_start_ts = videoStartTimestamp
                    req.flags = req.flags or 4
                }
                accountInstance.connectionsManager.sendRequest(
                    req) { response: TLObject, error: TLRPC.TL_error? ->
                    AndroidUtilities.runOnUIThread {
                        if (uploadingImageLocation != null) {
                            uploadingImageLocation = null
                        }
                        if (error == null) {
                            // The current user is read again from MessagesController and stored as
                            // the config's current user before its photo is replaced.
                            val user: TLRPC.User = accountInstance.messagesController.getUser(accountInstance.userConfig.clientUserId)
                            accountInstance.userConfig.setCurrentUser(user)
                            val photo = response as TLRPC.TL_photos_photo
                            val sizes = photo.photo.sizes
                            // The closest sizes to 150 and 800 become the small and big photo, and
                            // the size closest to 50 supplies the stripped thumbnail bytes.
                            val smallSize = FileLoader.getClosestPhotoSizeWithSize(
                                sizes, 150
                            )
                            val bigSize = FileLoader.getClosestPhotoSizeWithSize(
                                sizes, 800
                            )
                            val videoSize: TLRPC.VideoSize?
                            if (!photo.photo.video_sizes.isEmpty()) {
                                videoSize = photo.photo.video_sizes[0]
                            } else {
                                videoSize = null
                            }
                            // A fresh TL_userProfilePhoto replaces whatever photo the user object
                            // held, filled from the server's photo id and data center.
                            user.photo = TLRPC.TL_userProfilePhoto()
                            user.photo.stripped_thumb = FileLoader.getClosestPhotoSizeWithSize(
                                sizes, 50
                            )?.bytes
                            user.photo.dc_id = photo.photo.dc_id
                            user.photo.photo_id = photo.photo.id
                            if (smallSize != null) {
                                user.photo.photo_small = smallSize.location
                            }
                            if (bigSize != null) {
                                user.photo.photo_big = bigSize.location
                            }
                            // Moving the local file to the path of the server size means the new
                            // avatar need not be downloaded again. The memory cache entry is
                            // re-keyed the same way; for volume 10 and local id 3 the key is
                            // "10_3@50_50".
                            if (smallSize != null && avatar != null) {
                                val destFile = FileLoader.getPathToAttach(
                                    smallSize, true)
                                val src = FileLoader.getPathToAttach(
                                    avatar, true)
                                src.renameTo(destFile)
                                val oldKey = avatar!!.volume_id.toString() + "_" + avatar!!.local_id + "@50_50"
                                val newKey = smallSize.location.volume_id.toString() + "_" + smallSize.location.local_id + "@50_50"
                                ImageLoader.getInstance().replaceImageInCache(
                                    oldKey, newKey, ImageLocation.getForUser(
                                        user, ImageLocation.TYPE_SMALL), false)
                            }
                            if (bigSize != null && avatarBig != null) {
                                val destFile = FileLoader.getPathToAttach(
                                    bigSize, true)
                                val src = FileLoader.getPathToAttach(
                                    avatarBig, true)
                                src.renameTo(destFile)
                            }
                            // The local video is moved to the mp4 path of the first server video
                            // size so it is reused too.
                            if (videoSize != null && videoPath != null) {
                                val destFile = FileLoader.getPathToAttach(
                                    videoSize, "mp4", true)
                                val src = File(videoPath)
                                src.renameTo(destFile)
                            }
                            // Stored photos for the user are cleared before the updated user is
                            // written back to storage.
                            accountInstance.messagesStorage.clearUserPhotos(user.id)
                            val users = ArrayList<TLRPC.User>()
                            users.add(user)
                            accountInstance.messagesStorage.putUsersAndChats(
                                users, null, false, true)
                            val bigPhoto: ImageLocation = ImageLocation.getForUser(user, ImageLocation.TYPE_BIG)
                            val smallPhoto: ImageLocation = ImageLocation.getForUser(user, ImageLocation.TYPE_SMALL)
                            val uploadingImage = ImageLocation.getForLocal(avatarBig)
                                ?: ImageLocation.getForLocal(avatar)
                            // Clearing both locations afterwards stops a later menu from treating
                            // this upload as still pending.
                            binding.drawerProfileCell.setUser(user, user.self)
                            avatar = null
                            avatarBig = null
                        }
                        // These notifications and the config save happen whether or not the
                        // request returned an error.
                        accountInstance.notificationCenter.postNotificationName(
                            NotificationCenter.updateInterfaces, 1535)
                        accountInstance.notificationCenter.postNotificationName(
                            NotificationCenter.mainUserInfoChanged)
                        accountInstance.userConfig.saveConfig(true)
                    }
                }
            } else {
                // First call: no upload yet, so the local locations are kept for the later rename
                // step; both sizes are assumed non-null here.
                avatar = smallSize!!.location
                avatarBig = bigSize!!.location
                uploadingImageLocation = ImageLocation.getForLocal(avatarBig)
            }
        }
    }

    /**
     * Adding and removing use the same three notification ids, so one call with false undoes
     * registration completely.
     */
    private fun addOrRemoveObserver(isAdd: Boolean = true) {
        val notificationCenter = baseFragment.notificationCenter
        if (isAdd) {
            notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
            notificationCenter.addObserver(this, NotificationCenter.userEmojiStatusUpdated)
            notificationCenter.addObserver(this, NotificationCenter.userInfoDidLoad)
        } else {
            notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
            notificationCenter.removeObserver(this, NotificationCenter.userEmojiStatusUpdated)
            notificationCenter.removeObserver(this, NotificationCenter.userInfoDidLoad)
        }
    }

    /**
     * Forwards permission results only when the updater exists.
     */
    fun onRequestPermissionsResultFragment(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (imageUpdater != null) {
            imageUpdater!!.onRequestPermissionsResultFragment(
                requestCode, permissions, grantResults)
        }
    }

    /**
     * Each branch refreshes the profile cell only when the event concerns the user this view
     * shows.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.updateInterfaces) {
            val mask = args[0] as Int
            // avatar (2) or name (1) changed
            if (mask and 2 != 0 || mask and 1 != 0) {
                // The user is re-read from the selected account's MessagesController; a mask of 4
                // alone skips this, while 1, 2 or 3 refreshes.
                val user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(user.id)
                binding.drawerProfileCell.setUser(user, UserObject.isUserSelf(user))
            }
        } else if (id == NotificationCenter.userEmojiStatusUpdated) {
            val newUser = args[0] as TLRPC.User
            if (newUser.id == user.id) {
                binding.drawerProfileCell.setUser(newUser, UserObject.isUserSelf(newUser))
            }
        } else if (id == NotificationCenter.userInfoDidLoad) {
            // The id arrives as an Int and is widened to Long before comparing with user.id.
            val uid = args[0] as Int
            if (uid.toLong() == user.id) {
                val userFull = args[1] as TLRPC.UserFull
                binding.drawerProfileCell.setUser(
                    userFull.user, UserObject.isUserSelf(userFull.user))
            }
        }
    }

    /**
     * On API 23 and above without read permission it requests it with request code 4 and returns
     * without opening anything, so the user has to long-press again after granting.
     */
    private fun openLogPathFile(attachFile: File) {
        if (Build.VERSION.SDK_INT >= 23 && mContext.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            mContext.requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 4
            )
            return
        }
        // Any dialog already showing is dismissed before a new one replaces the reference.
        dismissFileDialog()
        fileManagerDialog = FileManagerDialog(mContext, attachFile)
        fileManagerDialog?.show()
    }

    private fun dismissFileDialog() {
        fileManagerDialog?.dismiss()
    }

    /**
     * Clears the updater and removes the observers added in init; the host calls this when the
     * view is discarded.
     */
    fun onDestroy() {
        imageUpdater?.clear()
        addOrRemoveObserver(false)
    }

    /**
     * Passes resume on to the updater when one exists.
     */
    fun onResume() {
        imageUpdater?.onResume()
    }
}
