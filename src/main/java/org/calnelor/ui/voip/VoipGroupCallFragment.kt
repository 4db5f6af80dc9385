/*
 * Shows the full-screen group voice call and mirrors the state of the shared VoIPService. At
 * creation it reads the call's user from the service, then builds the header texts and avatar and
 * picks which button bar to show. It registers itself as the service's state listener.
 * onStateChanged passes each new numeric state to updateViewState, which swaps bars, shows error
 * or hang-up text, or closes the activity after a one-second delay. Mic and speaker clicks change
 * the service first and then redraw through showMute and showSpeaker. A sticky "voip_call_time"
 * observer writes the call duration, and both the listener and the observer are removed in
 * onDestroy.
 */
package org.calnelor.ui.voip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.huawei.hms.framework.common.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoUser
import java.util.ArrayList
import java.util.HashMap
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ContactsController
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.UserObject
import org.calnelor.messenger.databinding.FragmentVoipGroupCallBinding
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.base.BaseNewFragment
import org.calnelor.ui.group.ContactsAddActivityDelegate
import org.calnelor.ui.group.GroupCreateWithOrganizationActivity
import org.calnelor.utils.ToastUtils
import org.calnelor.utils.debounceClick
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC

/**
 * 群呼 - 页面
 */
class VoipGroupCallFragment : BaseNewFragment(), VoIPService.StateListener,
    NotificationCenter.NotificationCenterDelegate {

    companion object {
        const val KEY: String = "key"

        /**
         * Attaches an empty Bundle so arguments is non-null; all call data is read from
         * VoIPService rather than passed in.
         */
        fun newInstance(): VoipGroupCallFragment {
            val fragment = VoipGroupCallFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreate from the running service and stays null when no service instance exists;
     * used for the header name, the avatar and the peer-specific error texts.
     */
    var callingUser: TLRPC.User? = null

    // The ID of the currently active state
    private var currentState: Int = 0
    /**
     * Holds the value currentState had before the most recent distinct change in onStateChanged.
     */
    private var previousState = 0

    /**
     * Assigned in onCreateView; every later view access goes through safe calls, so updates made
     * while it is null do nothing.
     */
    private var binding: FragmentVoipGroupCallBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        callingUser = VoIPService.getSharedInstance()?.user
        // 获取屏幕交互状态
        val pm = ContextCompat.getSystemService(requireContext(), Context.POWER_SERVICE) as PowerManager
       val isScr = pm.isInteractive
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVoipGroupCallBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hides the floating call window while this full-screen view is attached; the ibSmall
        // button does the reverse by showing it and finishing the activity.
        VoipManager.getInstance()?.hideGlobalWindow()
    }

    /**
     * 初始化View
     */
    private fun initView() {
      // The same calling user's name fills all three header lines: creator, inviter and initiator.
      var userName = UserObject.getUserName(callingUser)
        // The avatar view is built in code with a 12dp corner radius and appended to layoutAvatar,
        // so each initView call adds another child.
        val iconView = BackupImageView(context)
        iconView.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        iconView.setForUserOrChat(callingUser, AvatarDrawable(callingUser))
        binding?.groupTop?.tvMeetingUser?.text = LocaleController.formatString(
            "voip_group_call_who_create", R.string.voip_group_call_who_create, userName
        )
        binding?.groupTop?.layoutAvatar?.addView(iconView)
        binding?.groupTop?.tvInviter?.text = LocaleController.formatString(
            "voip_who_invitation_join", R.string.voip_who_invitation_join, userName
        )
        binding?.groupTop?.tvInitiator?.text = LocaleController.formatString(
            "voip_who_create_meeting", R.string.voip_who_create_meeting, userName
        )
        // These read the service's current state directly, so the screen is correct at creation
        // even before any onStateChanged arrives.
        showImComingCall()
        showMute()
        showSpeaker()

    }

    private fun initListener() {
        // 注册通话服务状态监听器
        VoIPService.getSharedInstance().registerStateListener(this)
        // Enabled from the start, so it takes every back press; leaving through back is possible
        // only by confirming the end-meeting action in the dialog.
        activity?.onBackPressedDispatcher?.addCallback(object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                run {
                    val dialog = VoipMeetingDialog(requireContext())
                    // Ending the meeting hangs up and releases the call manager before closing the
                    // activity; leaving or dismissing it does nothing, so the back press is swallowed.
                    dialog.setCallBack({}) {
                        VoipManager.getInstance()?.hangUp()
                        VoipManager.getInstance()?.release()
                        requireActivity().finish()
                    }
                    dialog.show()
                }
            }
        })
        // The screen shrinks to the floating window only when the overlay-permission check returns
        // true; otherwise this click does nothing more here.
        binding?.ibSmall?.let {
            it.debounceClick {
                if (VoipManager.checkWindowPermission(requireActivity())) {
                    VoipManager.getInstance()?.showGlobalWindow()
                    requireActivity().finish()
                }
            }
        }

        binding?.action?.ivAdd?.let {
            it.debounceClick {
                openAddMember()
            }
        }

        // 挂断
        binding?.call?.ibRefuse?.let {
            // Only asks the manager to hang up; this screen is closed from updateViewState once
            // the service reports an end state.
            it.debounceClick {
                VoipManager.getInstance()?.hangUp()
            }
        }
        // 接电话
        binding?.call?.ibReceive?.let {
            it.debounceClick {
                // Answering does not switch bars here; state 12 in updateViewState hides the call
                // bar and shows the action bar.
                VoipManager.getInstance()?.receive()
            }
        }

        // 麦克风
        binding?.action?.ibMic?.let {
            it.debounceClick {
                // With audio permission the click toggles mute; without it the RECORD_AUDIO
                // request is launched and micCheckLaunch handles the answer.
                if (VoipManager.checkAudioPermission(requireActivity())) {
                    val vListener = VoIPService.getSharedInstance()
                    // Flips the current flag, treating a missing value as unmuted: isMicMute false
                    // gives true, so the mic becomes muted. With no service instance nothing is
                    // called and showMute still redraws.
                    vListener?.setMicMute(!(VoIPService.getSharedInstance()?.isMicMute ?: false),
                        false, true)
                    showMute()
                } else {
                    micCheckLaunch.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
        }

        // 挂断电话
        binding?.action?.ibEnd?.let {
            it.debounceClick {
                VoipManager.getInstance()?.hangUp()
            }
        }

        // 扬声器
        binding?.action?.ibHf?.let {
            it.debounceClick {
                // showSpeaker reads isSpeakerphoneOn right after this call, so the button shows
                // whatever the service reports at that moment.
                VoIPService.getSharedInstance()
                    ?.toggleSpeakerphoneOrShowRouteSheet(activity, false)
                showSpeaker()
            }
        }

        // Only onError affects the screen; room-user and sound-level updates are received and
        // ignored.
        VoipManager.getInstance()?.setZegoEventHandler(object : ZegoDelegate {
            override fun onRoomUserUpdate(
                roomID: String,
                updateType: ZegoUpdateType,
                userList: ArrayList<ZegoUser>
            ) {
            }

            /**
             * 错误信息回调用现显示UI
             *
             * @param errorMsg
             */
            override fun onError(errorMsg: String?) {
                // A null message clears the status text.
                binding?.action?.tvExceptionStatus?.text = errorMsg

            }

            /**
             * 远端音量改变
             */
            override fun onRemoteSoundLevelUpdate(soundLevels: java.util.HashMap<String, Float>) {
            }
        })

        // 计时器事件监听
        LiveEventBus.get<String>("voip_call_time").observeStickyForever(timeObs)
    }

    /**
     * Chooses between the in-call action bar and the answer/refuse bar. Outgoing calls, or
     * callState 3 or 5, get the action bar; anything else, including no service instance, gets the
     * call bar. Both branches show groupEstablished and hide groupComing. Example: incoming call
     * with callState 5 gives the action bar.
     */
    fun showImComingCall() {
        if (VoIPService.getSharedInstance()?.isOutgoing == true
            || VoIPService.getSharedInstance()?.callState == 3 || VoIPService.getSharedInstance()?.callState == 5
        ) {
            binding?.groupTop?.groupComing?.visibility = View.GONE
            binding?.groupTop?.groupEstablished?.visibility = View.VISIBLE
            binding?.action?.root?.visibility = View.VISIBLE
            binding?.call?.root?.visibility = View.GONE
        } else {
            binding?.groupTop?.groupComing?.visibility = View.GONE
            binding?.groupTop?.groupEstablished?.visibility = View.VISIBLE
            binding?.action?.root?.visibility = View.GONE
            binding?.call?.root?.visibility = View.VISIBLE
        }
    }

    /**
     * 添加成员
     */
    private fun openAddMember() {
        val args2 = Bundle()
        // The member picker receives chatType 20 in its arguments.
        args2.putInt("chatType", 20)
        val fragment: GroupCreateWithOrganizationActivity = GroupCreateWithOrganizationActivity(args2)
        // The SparseArray serves as a set of user ids to hide from the picker, with null values:
        // the call's user_2 id (0 when absent) and the signed-in account's own id.
        val contacts = SparseArray<TLObject>()
        contacts.put(VoIPService.getSharedInstance().user_2?.id ?: 0,null)
        contacts.put(UserConfig.getInstance(UserConfig.selectedAccount)!!.clientUserId,null)

        fragment.setIgnoreUsers(contacts)
        // Users picked in the picker are passed straight to the service's inviteUsers; the cast
        // requires this fragment to be hosted by a VoipActivity.
        fragment.setDelegate(ContactsAddActivityDelegate { users, _ ->
            VoIPService.getSharedInstance()?.inviteUsers(users)
        })
        (requireActivity() as VoipActivity).presentFragment(fragment)
    }

    override fun onStateChanged(state: Int) {
        // A repeated state is ignored, so updateViewState runs once per distinct change. Example:
        // reports 3, 3, 5 trigger it for 3 and 5 only; because currentState starts at 0, a first
        // report of 0 does nothing.
        if (currentState != state) {
            previousState = currentState
            currentState = state

            updateViewState()
        }
    }


    /**
     * 根据状态更新UI
     */
    private fun updateViewState() {
        // There is no else branch, so states not listed leave the screen unchanged.
        when (currentState) {
            // 通话结束
            11 -> {
                // The end toast appears only for a call that was established; a call that ends
                // before connecting closes without it.
                if (VoIPService.getSharedInstance()?.isEstablished == true) {
                    ToastUtils.showShort("voip_call_end", R.string.voip_call_end)
                }

                finish()
            }

            // 通话失败
            4 -> {
                // The generic failure text is set first and a branch may overwrite it. Branches
                // that call finish leave their text visible for the one-second delay.
                binding?.action?.tvExceptionStatus?.text =
                    LocaleController.getString("VoipFailed", R.string.VoipFailed)
                // A missing service or a null error both count as ERROR_UNKNOWN and close the
                // screen.
                val lastError = VoIPService.getSharedInstance()?.getLastError() ?: "ERROR_UNKNOWN"
                if (TextUtils.equals(lastError, "ERROR_UNKNOWN")) {
                    finish()
                    return
                } else if (TextUtils.equals(lastError, "ERROR_INCOMPATIBLE")) {
                    val userFirstName = callingUser?.first_name
                    val userLastNameNew = callingUser?.last_name
                    val name = ContactsController.formatName(userFirstName, userLastNameNew)
                    val errcontent = LocaleController.formatString(
                        "VoipPeerIncompatible",
                        R.string.VoipPeerIncompatible,
                        name
                    )
                    binding?.action?.tvExceptionStatus?.text = errcontent
                    return
                } else if (TextUtils.equals(lastError, "ERROR_PEER_OUTDATED")) {
                    val format = LocaleController.formatString(
                        "VoipPeerOutdated", R.string.VoipPeerOutdated,
                        UserObject.getFirstName(callingUser)
                    )
                    binding?.action?.tvExceptionStatus?.text = format
                    return
                } else if (TextUtils.equals(lastError, "ERROR_PRIVACY")) {
                    val userFirstName = callingUser?.first_name
                    val userLastNameNew = callingUser?.last_name
                    val name = ContactsController.formatName(userFirstName, userLastNameNew)
                    val errcontent: String =
                        LocaleController.formatString("CallNotAvailable", R.string.CallNotAvailable, name)
                    binding?.action?.tvExceptionStatus?.text = errcontent
                    return
                } else if (TextUtils.equals(lastError, "ERROR_AUDIO_IO")) {
                    // This message is a fixed English string, not a localized resource.
                    binding?.action?.tvExceptionStatus?.text = "Error initializing audio hardware"
                    return
                } else if (TextUtils.equals(lastError, "ERROR_LOCALIZED")) {
                    finish()
                    return
                } else if (TextUtils.equals(lastError, "ERROR_CONNECTION_SERVICE")) {
                    val string = LocaleController.getString("VoipErrorUnknown", R.string.VoipErrorUnknown)
                    binding?.action?.tvExceptionStatus?.text = string
                    return
                } else if (TextUtils.equals(lastError, "ERROR_JOIN_ROOM")) {
                    // The Zego error text is shown and the activity closes about one second later.
                    val sharedInstance = VoIPService.getSharedInstance()
                    binding?.action?.tvExceptionStatus?.text =
                        sharedInstance?.getZegoError()

                    finish()
                    return
                } else if (TextUtils.equals(lastError, "ERROR_NO_BODY_RECEIVE")) {
                    binding?.action?.tvExceptionStatus?.text =
                        LocaleController.getString(
                            "voip_answer_phone_not_find",
                            R.string.voip_answer_phone_not_find
                        )
                    finish()
                    return
                }
                // Any error code not matched above keeps the generic VoipFailed text and closes
                // after the delay.
                finish()
            }

            // 显示通话时长
            3, 5 -> {
                // Duration ticks also reach the screen only in states 3 and 5, because timeObs
                // filters on them.
                VoipManager.getInstance()?.showTime()
            }

            // 切换到通话操作栏
            12 -> {
                binding?.call?.root?.visibility = View.GONE
                binding?.action?.root?.visibility = View.VISIBLE
            }

            // 显示挂断原因
            10, 17 -> {
                // Maps the discard reason to a tip: 3 gives cancel, 4 gives busy, and 1 is used
                // only when the call was never established, giving cancel without a privateCall
                // and dial-again-later otherwise. Any other reason, or 1 on an established call,
                // leaves tipsStr null and clears the status text.
                var tipsStr: String? = null
                val callDiscardReason = VoIPService.getSharedInstance()?.getCallDiscardReason()
                if (callDiscardReason == 3) {
                    tipsStr = LocaleController.getString(
                        "voip_call_cancel",
                        R.string.voip_call_cancel
                    )
                } else if (callDiscardReason == 4) {
                    tipsStr = LocaleController.getString(
                        "voip_call_is_busy",
                        R.string.voip_call_is_busy
                    )
                } else if (callDiscardReason == 1) {
                    if (VoIPService.getSharedInstance()?.isEstablished == false) {
                        if (VoIPService.getSharedInstance()?.privateCall == null) {
                            tipsStr =
                                LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                        } else {
                            tipsStr = LocaleController.getString(
                                "voip_calling_dial_again_later",
                                R.string.voip_calling_dial_again_later
                            )
                        }
                    }
                }
                binding?.action?.tvExceptionStatus?.text =
                    tipsStr
            }
        }
    }

    /**
     * 麦克风权限
     */
    private val micCheckLaunch: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                // The result can arrive after the fragment is detached, and showMute calls
                // requireActivity. A grant always unmutes rather than toggling.
                if (activity != null) {
                    VoIPService.getSharedInstance()?.setMicMute(false, false, true)
                    showMute()
                }
            } else {
                // On denial the mute state is left unchanged.
                ToastUtils.showShort("PermissionNoAudio", R.string.PermissionNoAudio)
            }
        }

    fun showMute() {
        val activity: Activity = requireActivity()
        // isGranted is true when audio permission is missing or the mic is muted. Example:
        // permission denied gives the mute icon, white background and the close-mute label.
        // Because of requireActivity this must run while attached.
        val isGranted = if (!VoipManager.checkAudioPermission(activity)) true else VoIPService.getSharedInstance()?.isMicMute ?: false
        val text = if (isGranted) LocaleController.getString(
            "voip_close_mute_txt",
            R.string.voip_close_mute_txt
        ) else {
            LocaleController.getString("voip_mute", R.string.voip_mute)
        }
        val res = if (isGranted) R.drawable.ic_voip_mute else R.drawable.ic_voip_mic
        val background = if (isGranted) {
            R.drawable.bg_circle_white
        } else {
            R.drawable.bg_circle_grey
        }
        binding?.action?.ibMic?.setImageResource(res)
        binding?.action?.ibMic?.setBackgroundResource(background)
        binding?.action?.tvMicTxt?.text = text
    }

    fun showSpeaker() {
        // With no service instance the speaker counts as off and the grey, unselected button is
        // shown.
        val isSpeakerphoneOn = VoIPService.getSharedInstance()?.isSpeakerphoneOn ?: false
        val text = if (isSpeakerphoneOn) {
            LocaleController.getString("voip_close_hf_text", R.string.voip_close_hf_text)
        } else {
            LocaleController.getString("voip_hf", R.string.voip_hf)
        }
        val res = if (isSpeakerphoneOn) R.drawable.ic_voip_hf_black else R.drawable.ic_voip_hf
        val background = if (isSpeakerphoneOn) R.drawable.bg_circle_white else R.drawable.bg_circle_grey
        binding?.action?.ibHf?.setImageResource(res)
        binding?.action?.ibHf?.setBackgroundResource(background)
        binding?.action?.tvHfTxt?.text = text
    }

    /**
     * Each call posts its own close one second later on the UI thread. The isAdded check keeps
     * requireActivity from throwing if the fragment was detached in the meantime.
     */
    fun finish() {
        AndroidUtilities.runOnUIThread({
            if (isAdded) requireActivity().finish()
        }, 1000)
    }


    private val timeObs = Observer<String> {

        val sharedInstance = VoIPService.getSharedInstance()
        // Writes the time only when callState is 3, or when it is 5 and the fragment is added and
        // visible. Example: state 5 while hidden is skipped, while state 3 is written even when
        // hidden. A null instance fails both tests and returns.
        if (sharedInstance?.callState != 3
            && (sharedInstance?.callState != 5 || !isAdded || !isVisible)) {
            return@Observer
        }

        binding?.groupTop?.tvMeetingTime?.text = it
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销通话服务状态监听器
        (VoIPService.getSharedInstance()?: null)?.unregisterStateListener(this)
        LiveEventBus.get<String>("voip_call_time").removeObserver(timeObs)
    }


    /**
     * Notifications delivered here have no effect.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
    }

}
