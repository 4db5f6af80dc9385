/*
 * Drives a group voice-call screen from the numeric call state that VoIPService reports.
 * onCreateView must inflate the binding before onViewCreated calls initView and then initListener.
 * Those two fill the caller labels, choose between the answer panel and the in-call action panel,
 * and wire the buttons to VoipManager (hang up, answer, floating window) and VoIPService (mic,
 * speaker). State changes go through onStateChanged into updateViewState, which updates status
 * text and may close the activity one second later. Call duration arrives as strings on the sticky
 * "voip_call_time" bus channel. onDestroy unregisters both listeners.
 */
package org.telegram.ui.voip

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.huawei.hms.framework.common.ContextCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoUser
import java.util.ArrayList
import java.util.HashMap
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ContactsController
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.UserConfig
import org.telegram.messenger.UserObject
import org.telegram.messenger.databinding.FragmentVoipGroupCallBinding
import org.telegram.messenger.voip.VoIPService
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.Components.AvatarDrawable
import org.telegram.ui.Components.BackupImageView
import org.telegram.ui.base.BaseNewFragment
import org.telegram.ui.group.GroupCreateWithOrganizationActivity
import org.telegram.utils.ToastUtils
import org.telegram.utils.debounceClick

class VoipGroupCallFragment : BaseNewFragment(), VoIPService.StateListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Null until onCreateView runs, and every access uses safe calls, so UI updates that arrive
     * without an inflated view do nothing.
     */
    private var binding: FragmentVoipGroupCallBinding? = null

    /**
     * 当前来电的用户
     */
    var callingUser: TLRPC.User? = null

    /**
     * Starts at 0, so the first state reported with a different value always reaches
     * updateViewState.
     */
    private var currentState = 0
    /**
     * Written on every real state change but not read anywhere in this class.
     */
    private var previousState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val getCall = arguments
        val pm: PowerManager = ContextCompat.getSystemService(requireContext(), Context.POWER_SERVICE) as PowerManager
        pm.isInteractive
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container, so the root view is not attached here and the fragment
        // manager attaches it.
        binding = FragmentVoipGroupCallBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hides VoipManager's global floating window as soon as the fragment attaches to its host.
        VoipManager.getInstance().hideGlobalWindow()

    }

    /**
     * Builds the avatar view in code and adds it to layoutAvatar, fills three labels with the same
     * user name, then lets showImComingCall choose the visible panel.
     */
    private fun initView() {
        val name = UserObject.getUserName(callingUser)
        val avatar = BackupImageView(context)
        // The 12dp corner radius is applied to the image receiver before the user image is set.
        avatar.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        avatar.setForUserOrChat(callingUser, AvatarDrawable(callingUser))
        binding?.groupTop?.tvMeetingUser?.text = LocaleController.formatString(
            "voip_group_call_who_create", R.string.voip_group_call_who_create,
            name
        )
        binding?.groupTop?.layoutAvatar?.addView(avatar)
        binding?.groupTop?.tvInviter?.text = LocaleController.formatString( "voip_who_invitation_join",R.string.voip_who_invitation_join,name)
        binding?.groupTop?.tvInitiator?.text = LocaleController.formatString( "voip_who_create_meeting",R.string.voip_who_create_meeting,name)
        //判断当前是否是连接中

        showImComingCall()


    }


    private fun initListener() {
        //添加监听
        VoIPService.getSharedInstance().registerStateListener(this)

        //返回键监听
        activity?.onBackPressedDispatcher?.addCallback(
            object : OnBackPressedCallback(true) {
                // Back no longer pops the screen. It opens a confirmation dialog, and only the
                // second callback releases VoipManager and finishes the activity, so cancelling
                // leaves the call untouched.
                override fun handleOnBackPressed() {
                    // 在这里处理返回按键事件
                    val dialog = VoipMeetingDialog(requireContext())
                    dialog.setCallBack({

                    }) {
                        VoipManager.getInstance().release()
                        requireActivity().finish()
                    }
                    dialog.show()
                }
            })

        //全局小窗
        binding?.ibSmall?.debounceClick {
            //打开全局窗口
            if (!VoipManager.checkWindowPermission(requireActivity())) return@debounceClick
            // Runs only after the overlay permission check passes; the activity finishes once the
            // floating window is shown.
            VoipManager.getInstance().showGlobalWindow()
            requireActivity().finish()
        }
        //添加用户
        binding?.action?.ivAdd?.debounceClick {
            openAddMember()
        }
        //拒绝
        binding?.call?.ibRefuse?.debounceClick {
            VoipManager.getInstance().hangUp()
        }
        //接通
        binding?.call?.ibReceive?.debounceClick {
            VoipManager.getInstance().receive()
        }
        //静音
        binding?.action?.ibMic?.debounceClick {
            //先判断有没有权限
            if (!VoipManager.checkAudioPermission(requireActivity())) {
                // Without audio permission the toggle is skipped and a request is started. The
                // micCheckLaunch result then unmutes on grant.
                micCheckLaunch.launch(Manifest.permission.RECORD_AUDIO)
                return@debounceClick
            }

            // Flips the current mute flag. If there is no service, nothing is called because the
            // outer safe call short-circuits; showMute still refreshes the button.
            VoIPService.getSharedInstance()?.setMicMute(!(VoIPService.getSharedInstance()?.isMicMute ?: false), false, true)
            showMute()
        }

        binding?.action?.ibEnd?.debounceClick {
            VoipManager.getInstance().hangUp()
        }
        //免提
        binding?.action?.ibHf?.debounceClick {
            // The speaker toggle may show a route sheet instead of switching at once, and
            // showSpeaker reads whatever state results right away.
            VoIPService.getSharedInstance()?.toggleSpeakerphoneOrShowRouteSheet(activity, false)
            showSpeaker()
        }

        // Of the three events, only onError is used: the engine's error text goes straight into
        // the status line.
        VoipManager.getInstance().setZegoEventHandler(object : ZegoDelegate {
            override fun onError(errorMsg: String?) {
                binding?.action?.tvExceptionStatus?.text = errorMsg
            }

            override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>) {

            }

            override fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>) {
            }
        })

        // Sticky delivery passes the last posted time at once. Forever observation is not tied to
        // the lifecycle, so onDestroy must remove it.
        LiveEventBus.get<String>("voip_call_time").observeStickyForever(timeObs)
    }

    /**
     * The time is written when the state is 3, or when it is 5 and the fragment is added and
     * visible. For example, state 5 with the fragment hidden is skipped, while state 3 writes even
     * when the fragment is hidden.
     */
    private val timeObs = Observer<String> {
        //判断是否处于连接中或者聊天中
        if (!(VoIPService.getSharedInstance()?.callState == 3) && !(VoIPService.getSharedInstance()?.callState == 5 && isAdded && isVisible)) {
            return@Observer
        }
        binding?.groupTop?.tvMeetingTime?.text = it
    }



    /**
     * Shows the answer/refuse panel only for a call that is not outgoing and whose state is
     * neither 3 nor 5; otherwise it shows the action panel. With no service, isOutgoing and
     * callState are null, which selects the answer panel. Both branches keep groupEstablished
     * visible and hide groupComing.
     */
    fun showImComingCall() {
        if (!(VoIPService.getSharedInstance()?.isOutgoing == true)
            && !(VoIPService.getSharedInstance()?.callState == 3) && !(VoIPService.getSharedInstance()?.callState == 5)
        ) {
            binding?.groupTop?.groupComing?.visibility = View.GONE
            binding?.groupTop?.groupEstablished?.visibility = View.VISIBLE
            binding?.action?.root?.visibility = View.GONE
            binding?.call?.root?.visibility = View.VISIBLE
        } else {
            binding?.groupTop?.groupComing?.visibility = View.GONE
            binding?.groupTop?.groupEstablished?.visibility = View.VISIBLE
            binding?.action?.root?.visibility = View.VISIBLE
            binding?.call?.root?.visibility = View.GONE
        }
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is created,
     * as the result API requires.
     */
    private val micCheckLaunch = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        if (it) {
            activity?.apply {
                VoIPService.getSharedInstance()?.setMicMute(false, false, true)
                showMute()
            }
        } else {
            // Permission denied: the mic state is left unchanged, and only a toast is shown.
            ToastUtils.showShort("PermissionNoAudio", R.string.PermissionNoAudio)
        }
    }

    //添加成员
    private fun openAddMember() {
        val args = Bundle()
        // Opens the member picker with chatType 20 and passes in the ids it must exclude.
        args.putInt("chatType", 20)
        val fragment = GroupCreateWithOrganizationActivity(args)
        val array = SparseArray<TLObject>()

        val user = VoIPService.getSharedInstance().getUser()
        // Only the keys matter, and the values are null. The call peer's id is used, or 0 when
        // getUser returns null, together with the current account's own id.
        array.put(user?.id ?: 0, null)
        array.put(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId(), null)
        fragment.setIgnoreUsers(array)
        // The delegate receives the picked ids but only builds an empty Bundle.
        fragment.setDelegate { ids, share ->
            Bundle()
        }

    }

    override fun onStateChanged(state: Int) {
        // Repeated reports of the same state are ignored, so updateViewState runs once per real
        // transition.
        if (currentState != state) {
            previousState = currentState
            currentState = state
            updateViewState()
        }
    }

    private fun updateViewState() {
        when (currentState) {
            // States 3 and 5 ask VoipManager to start showing the call time, which then arrives
            // through timeObs.
            3, 5 -> VoipManager.getInstance().showTime()
            11 -> {
                // The end-of-call toast is shown only if the call had been established. The screen
                // then closes after the one-second delay in finish.
                if (VoIPService.getSharedInstance()?.isEstablished == true) {
                    ToastUtils.showShort("voip_call_end", R.string.voip_call_end)
                }
                finish()
            }
            4 -> {
                // The generic failure text is set first, and the branches below replace it for
                // errors they recognise. A missing last error counts as "ERROR_UNKNOWN", which
                // just closes the screen.
                binding?.action?.tvExceptionStatus?.text = LocaleController.getString("VoipFailed", R.string.VoipFailed)
                val lastError: CharSequence = VoIPService.getSharedInstance()?.getLastError() ?: "ERROR_UNKNOWN"
                if (TextUtils.equals(lastError, "ERROR_UNKNOWN")) {
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_INCOMPATIBLE")) {
                    val name = callingUser?.first_name
                    val endRing = LocaleController.formatString("VoipPeerIncompatible", R.string.VoipPeerIncompatible, ContactsController.formatName(name, callingUser?.last_name))
                    binding?.action?.tvExceptionStatus?.text = endRing
                } else if (TextUtils.equals(lastError, "ERROR_PEER_OUTDATED")) {
                    val name = UserObject.getFirstName(callingUser)
                    val endRing = LocaleController.formatString("VoipPeerOutdated", R.string.VoipPeerOutdated, name)
                    binding?.action?.tvExceptionStatus?.text = endRing
                } else if (TextUtils.equals(lastError, "ERROR_PRIVACY")) {
                    val name = callingUser?.first_name
                    val endRing = LocaleController.formatString("CallNotAvailable", R.string.CallNotAvailable, ContactsController.formatName(name, callingUser?.last_name))
                    binding?.action?.tvExceptionStatus?.text = endRing
                } else if (TextUtils.equals(lastError, "ERROR_AUDIO_IO")) {
                    val error = "Error initializing audio hardware"
                    binding?.action?.tvExceptionStatus?.text = error
                } else if (TextUtils.equals(lastError, "ERROR_LOCALIZED")) {
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_CONNECTION_SERVICE")) {
                    val unknown = LocaleController.getString("VoipErrorUnknown", R.string.VoipErrorUnknown)
                    binding?.action?.tvExceptionStatus?.text = unknown
                } else if (TextUtils.equals(lastError, "ERROR_JOIN_ROOM")) {
                    val zegoError = VoIPService.getSharedInstance()?.getZegoError()
                    // The engine's own error text is shown for the second before finish closes the
                    // activity.
                    binding?.action?.tvExceptionStatus?.text = zegoError
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_NO_BODY_RECEIVE")) {
                    binding?.action?.tvExceptionStatus?.text = LocaleController.getString("voip_answer_phone_not_find", R.string.voip_answer_phone_not_find)
                    finish()
                } else {
                    finish()
                }

            }
            10, 17 -> {
                // Discard reason 3 gives the cancel text and 4 the busy text. Reason 1 gives text
                // only while the call is not established. Any other reason leaves text null, which
                // clears the status line.
                val discardReason: Int? = VoIPService.getSharedInstance()?.getCallDiscardReason()
                var text: String? = null
                if (discardReason == 3) {
                    val string = LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                    text = string
                } else if (discardReason == 4) {
                    val string = LocaleController.getString("voip_call_is_busy", R.string.voip_call_is_busy)
                    text = string
                } else if (discardReason == 1) {
                    if (VoIPService.getSharedInstance() != null && !VoIPService.getSharedInstance()!!.isEstablished) {
                        // For reason 1 without a privateCall, the cancel text is used; with one,
                        // the "dial again later" text is used.
                        if (VoIPService.getSharedInstance()?.privateCall == null) {
                            val string = LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                            text = string
                        } else {
                            val string = LocaleController.getString("voip_calling_dial_again_later", R.string.voip_calling_dial_again_later)
                            text = string
                        }
                    }
                }
                binding?.action?.tvExceptionStatus?.text = text
            }
            12 -> {
                // State 12 swaps the answer panel for the in-call action panel.
                binding?.call?.root?.visibility = View.GONE
                binding?.action?.root?.visibility = View.VISIBLE
            }
        }
    }


    fun showMute() {
        // isSpeak is true when the app lacks audio permission or the mic is muted; a null service
        // counts as unmuted. For example, with permission and isMicMute false, the button shows
        // the mic icon, the grey background and the "mute" label.
        val isSpeak = if (!VoipManager.checkAudioPermission(requireActivity())) {
            true
        } else {
            VoIPService.getSharedInstance()?.isMicMute ?: false
        }
        val mute_txt = if (isSpeak) {
            LocaleController.getString("voip_close_mute_txt", R.string.voip_close_mute_txt)
        } else {
            LocaleController.getString("voip_mute", R.string.voip_mute)
        }
        val drawableId = if (isSpeak) R.drawable.ic_voip_mute else R.drawable.ic_voip_mic
        val backdrawableId = if (isSpeak) R.drawable.bg_circle_white else R.drawable.bg_circle_grey
        binding?.action?.ibMic?.setImageResource(drawableId)
        binding?.action?.ibMic?.setBackgroundResource(backdrawableId)
        binding?.action?.tvMicTxt?.text = mute_txt
    }

    fun showSpeaker() {
        // A missing service counts as speaker off, so the button falls back to the plain icon and
        // the grey background.
        val isHf = VoIPService.getSharedInstance()?.isSpeakerphoneOn ?: false

        val hf_txt = if (isHf) {
            LocaleController.getString("voip_close_hf_text", R.string.voip_close_hf_text)
        } else {
            LocaleController.getString("voip_hf", R.string.voip_hf)
        }

        val drawableId = if (isHf) R.drawable.ic_voip_hf_black else R.drawable.ic_voip_hf
        val backdrawableId = if (isHf) R.drawable.bg_circle_white else R.drawable.bg_circle_grey
        binding?.action?.ibHf?.setImageResource(drawableId)
        binding?.action?.ibHf?.setBackgroundResource(backdrawableId)
        binding?.action?.tvHfTxt?.text = hf_txt

    }

    fun finish() {
        // Closes the activity after 1000 ms on the UI thread. The isAdded check is needed because
        // the fragment may have been detached by then, and requireActivity would throw.
        AndroidUtilities.runOnUIThread({
            if (isAdded) {
                requireActivity().finish()
            }
        }, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both removals are needed. The state listener and the forever time observer would
        // otherwise keep receiving events and holding this fragment after destruction.
        VoIPService.getSharedInstance()?.unregisterStateListener(this)
        LiveEventBus.get<String>("voip_call_time").removeObserver(timeObs)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
    }

    companion object {
        const val KEY = "key"
        /**
         * Returns a fragment with an empty argument bundle; callingUser still has to be assigned
         * separately.
         */
        fun newInstance(): VoipGroupCallFragment {
            val args = Bundle()
            val fragment = VoipGroupCallFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
