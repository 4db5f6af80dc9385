/*
 * Drives the in-call screen for the one-to-one call held by VoIPService's shared instance. It
 * draws the peer's avatar, name and first organisation, and switches between the answer panel and
 * the in-call action panel. initListener registers the fragment as a state listener, and each
 * onStateChanged records the state and lets updateViewState rewrite the status lines or close the
 * host activity. Button taps go to VoipManager or VoIPService, and showMute and showSpeaker then
 * read the new state back rather than tracking it locally. Call duration text arrives on the
 * sticky "voip_call_time" LiveEventBus channel, which onDestroy detaches along with the state
 * listener.
 */
package org.calnelor.ui.voip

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
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.calnelor.aim.R
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoUser
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.ContactsController
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.NotificationCenter
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.UserObject
import org.calnelor.messenger.databinding.FragmentVoipCallBinding
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.yknet.TLObject
import org.calnelor.yknet.TLRPC
import org.calnelor.ui.Components.AvatarDrawable
import org.calnelor.ui.Components.BackupImageView
import org.calnelor.ui.Components.voip.VoIPOverlayView
import org.calnelor.ui.base.BaseNewFragment
import org.calnelor.ui.group.ContactsAddActivityDelegate
import org.calnelor.ui.group.GroupCreateWithOrganizationActivity
import org.calnelor.ui.tools.utils.PermissionTipUtils
import org.calnelor.utils.ToastUtils
import org.calnelor.utils.debounceClick

/**
 * Only the StateListener side does work here; the NotificationCenter callback has an empty body,
 * so any notification delivered to it has no effect.
 */
class VoipCallFragment:BaseNewFragment(),VoIPService.StateListener,NotificationCenter.NotificationCenterDelegate {

    companion object{
        const val KEY= "key"
        /**
         * The attached Bundle is empty, so arguments is non-null but carries nothing; the call
         * itself is always read from VoIPService's shared instance.
         */
        fun newInstance():VoipCallFragment{
            val fragment = VoipCallFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until onCreateView runs, and every access goes through ?., so a state callback or
     * bus event arriving before the view exists silently does nothing.
     */
    private var binding: FragmentVoipCallBinding?=null

    /**
     * Captured once in onCreate from the service; initView and the error texts in updateViewState
     * format names from it.
     */
    var callingUser: TLRPC.User?=null
    /**
     * Holds the last state passed to onStateChanged; the minimise button reads it to refuse
     * minimising in states 4, 10, 11 and 17.
     */
    private var currentState=0
    private var previousState=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        val sharedInstance = VoIPService.getSharedInstance()
        callingUser = sharedInstance?.user
        // Execution continues past this line, because Activity.finish only schedules teardown, so
        // later code still runs with a possibly null callingUser.
        if (VoIPService.getSharedInstance()==null|| callingUser==null){
            activity?.finish()
        }
        val powerManager =
            com.huawei.hms.framework.common.ContextCompat.getSystemService(requireContext(), Context.POWER_SERVICE) as PowerManager
        val screenOn: Boolean = powerManager.isInteractive
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVoipCallBinding.inflate(inflater)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()

    }
    /**
     * Each return to the foreground dismisses the floating overlay and VoipManager's global
     * window, so the call is shown only on this screen.
     */
    override fun onResume() {
        super.onResume()
        VoIPOverlayView.finish()
        VoipManager.getInstance().hideGlobalWindow()
    }

    /**
     * The avatar view is built in code and added into layoutAvatar with 12dp rounded corners. Only
     * the first organisation's name is written, and the company field keeps its layout text when
     * orgs is null or empty.
     */
    private fun initView(){
        val nickName = UserObject.getUserName(callingUser)
        val avatar = BackupImageView(context)
        avatar.imageReceiver.setRoundRadius(AndroidUtilities.dp(12f))
        avatar.setForUserOrChat(callingUser, AvatarDrawable(callingUser))
        binding?.privateTop?.layoutAvatar?.addView(avatar)
        binding?.privateTop?.tvNickName?.text=nickName

        var org = callingUser?.orgs
        if (org != null&&org.isNotEmpty()) {
            binding?.privateTop?.tvCompany?.text=org[0]?.org_Name
        }
        showCallUi()
    }

    /**
     * This runs after initView, so any state callback it triggers finds the views already filled.
     */
    private fun initListener(){
        VoIPService.getSharedInstance()?.registerStateListener(this)
        // The callback is enabled but its body is empty, so it consumes every back press: back
        // neither pops nor closes the call screen, and leaving happens through minimise, hang-up
        // or finish().
        activity?.onBackPressedDispatcher?.addCallback(object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {

            }

        })

        binding?.ibSmall?.debounceClick {
            // In any other state, once the overlay-permission check passes, the global window
            // takes over and the activity closes while the call continues. If the check fails,
            // nothing else happens here.
            if (currentState!=4&&currentState!=11
                &&currentState!=10
                &&currentState!=17){
                if (VoipManager.checkWindowPermission(requireActivity())) {
                    VoipManager.getInstance().showGlobalWindow()
                    requireActivity().finish()
                }
            }

        }
        binding?.action?.ivAdd?.debounceClick {
            openAddMember()
        }
        binding?.call?.ibRefuse?.debounceClick {
            VoipManager.getInstance().hangUp()
        }
        binding?.call?.ibReceive?.debounceClick {
            VoipManager.getInstance().receive()
        }

        binding?.action?.ibMic?.debounceClick {
            // Without record-audio permission, a tip is posted and the system request is launched,
            // and micCheckLaunch unmutes on grant. With permission, mute is flipped from
            // VoipManager's current value, and the toast text is picked by reading the state after
            // the flip.
            if (!VoipManager.checkAudioPermission(requireActivity())){
                PermissionTipUtils.postCurrentPermissionTip("audioVoip")
                micCheckLaunch.launch(Manifest.permission.RECORD_AUDIO)
            }else{
                VoIPService.getSharedInstance()
                    ?.setMicMute(!VoipManager.getInstance().isMuteMic(),false, true)
                showMute()
                ToastUtils.makeText(context,getString(if (VoipManager.getInstance().isMuteMic())R.string.voip_open_mute else R.string.voip_close_mute))
            }
        }
        binding?.action?.ibEnd?.debounceClick {
            VoipManager.getInstance().hangUp()
        }
        binding?.action?.ibHf?.debounceClick {
            // showSpeaker and the toast both read VoipManager.isSpeaker after the toggle, so they
            // reflect the new route. Example: speaker off before the tap gives the voip_open_hf
            // toast.
            VoIPService.getSharedInstance()?.toggleSpeakerphone()
            showSpeaker()
            ToastUtils.makeText(context,getString(if (VoipManager.getInstance().isSpeaker())R.string.voip_open_hf else R.string.voip_close_hf))
        }

        // Of the three handler callbacks, only onError has an effect: it writes the error message
        // verbatim into the exception status line. Room user and sound level updates are ignored.
        VoipManager.getInstance().setZegoEventHandler(object :ZegoDelegate{
            override fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>) {

            }

            override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>) {

            }

            override fun onError(errorMsg: String?) {
                binding?.action?.tvExceptionStatus?.text=errorMsg
            }

        })

        // A sticky observer receives the last posted duration at once, and a forever observer is
        // not bound to the lifecycle, which is why onDestroy removes it explicitly.
        LiveEventBus.get<String>("voip_call_time").observeStickyForever(timeObs)
    }

    /**
     * Writes the posted duration string into the call status line in white, guarded by the
     * service's call state and the fragment's visibility.
     */
    private val timeObs=Observer<String> {
        if (VoIPService.getSharedInstance()?.callState==3||
                    VoIPService.getSharedInstance()?.callState==5
            &&isAdded&& isVisible){
            binding?.privateTop?.tvCallStatus?.text=it
            context?.let {
                binding?.privateTop?.tvCallStatus?.setTextColor(ContextCompat.getColor(it, R.color.white))
            }
        }
    }

    /**
     * Registered as a property initialiser, so the launcher exists before the fragment starts, as
     * registerForActivityResult requires. On grant it unmutes only while an activity is attached;
     * on denial it only shows a toast.
     */
    private val micCheckLaunch =registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it){
            if (activity!=null){
                VoIPService.getSharedInstance()?.setMicMute(false, false, true)
                showMute()
            }
        }else{
            ToastUtils.makeText(context,getString(R.string.PermissionNoAudio))
        }

    }

    fun showMute() {
        // Missing audio permission forces the muted look whatever the service reports, and a null
        // service counts as unmuted. Muted gives the mute icon on a white circle; unmuted gives
        // the mic icon on a grey circle.
        val isMute =
            if (!VoipManager
                    .checkAudioPermission(requireActivity())
            ) true else VoIPService.getSharedInstance()
                ?.isMicMute?:false
        val tip = if (isMute) LocaleController.getString(
            "voip_close_mute_txt",
            R.string.voip_close_mute_txt
        ) else LocaleController.getString("voip_mute", R.string.voip_mute)
        val resource = if (isMute) R.drawable.ic_voip_mute else R.drawable.ic_voip_mic
        val bg = if (isMute)R.drawable.bg_circle_white else R.drawable.bg_circle_grey
        binding?.action?.ibMic?.setImageResource(resource)
        binding?.action?.ibMic?.setBackgroundResource(bg)
        binding?.action?.tvMicTxt?.text = tip
    }
    fun showSpeaker() {
        // Speaker on gives the black speaker icon on a white circle with the voip_close_hf_text
        // label; speaker off gives the plain icon on a grey circle.
        val tip = if (VoipManager.getInstance().isSpeaker()) LocaleController.getString(
            "voip_close_hf_text",
            R.string.voip_close_hf_text
        ) else LocaleController.getString("voip_hf", R.string.voip_hf)
        val resource =
            if (VoipManager.getInstance().isSpeaker()) R.drawable.ic_voip_hf_black else R.drawable.ic_voip_hf
        val bg = if (VoipManager.getInstance().isSpeaker())R.drawable.bg_circle_white
        else R.drawable.bg_circle_grey
        binding?.action?.ibHf?.setImageResource(resource)
        binding?.action?.ibHf?.setBackgroundResource(bg)
        binding?.action?.tvHfTxt?.text = tip
    }
    fun showCallUi(){
        // The action panel replaces the answer panel for outgoing calls or in states 3 and 5.
        // Otherwise both panels keep their inflated visibility until state 12 swaps them, and the
        // mic and speaker views are refreshed in every case.
        val isHide = VoIPService.getSharedInstance()!=null&&VoIPService.getSharedInstance()!!.isOutgoing||
                VoIPService.getSharedInstance()?.callState==3
                ||VoIPService.getSharedInstance()?.callState==5
        if (isHide){
            binding?.action?.root?.visibility=View.VISIBLE
            binding?.call?.root?.visibility=View.GONE
            showMute()
            showSpeaker()
        }else{
            showMute()
            showSpeaker()
        }
    }

    /**
     * The picker opens with chatType 20 and hides the peer (id 0 when there is no service) and the
     * current account. Chosen users go to VoIPService.inviteUsers, and the cast requires a
     * VoipActivity host or it throws ClassCastException.
     */
    private fun openAddMember(){
        val args = Bundle()
        args.putInt("chatType", 20)
        val fragment = GroupCreateWithOrganizationActivity(args)
        val ignoreUsers = SparseArray<TLObject?>()
        ignoreUsers.put(VoIPService.getSharedInstance()?.user?.id?:0,null)
        ignoreUsers.put(UserConfig.getInstance(UserConfig.selectedAccount).clientUserId,null)
        fragment.setIgnoreUsers(ignoreUsers)
        fragment.setDelegate(ContactsAddActivityDelegate { users, _ ->
            VoIPService.getSharedInstance()?.inviteUsers(users)
        })
        (requireActivity() as VoipActivity).presentFragment(fragment)

    }

    override fun onStateChanged(state: Int) {
        // The outgoing state is saved before the new one replaces it, and the screen is then
        // redrawn from currentState alone.
        previousState=currentState
        currentState=state
        updateViewState()
    }


    // Raw call states and error keys as reported by VoIPService
    private fun updateViewState(){
        // States not listed here, including the initial 0, leave the screen as it is.
        when(currentState) {
            15->{
                binding?.privateTop?.tvCallStatus?.text=LocaleController.getString(
                    "voip_invite_you_call",
                    R.string.voip_invite_you_call
                )
            }
            13->{
                binding?.privateTop?.tvCallStatus?.text=LocaleController.getString(
                    "voip_waiting_for_the_answer",
                    R.string.voip_waiting_for_the_answer
                )
            }
            3, 5->{
                binding?.action?.tvExceptionStatus?.text=LocaleController.getString(
                    "voip_answer_connected",
                    R.string.voip_answer_connected
                )
                VoipManager.getInstance().showTime()

            }
            10, 17->{
                // Discard reason 3 gives the cancel text and 4 the busy text. Reason 1 before
                // establishment gives the dial-again text when privateCall is non-null, and the
                // cancel text when it is null. Any other case yields null, which clears the status
                // line.
                val discardReason = VoIPService.getSharedInstance()?.callDiscardReason
                val deleteInviteMessage: String? = if (discardReason == 3) {
                    LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                } else if (discardReason == 4) {
                    LocaleController.getString("voip_call_is_busy", R.string.voip_call_is_busy)
                } else if (discardReason == 1) {
                    if (VoIPService.getSharedInstance()!=null&&!VoIPService.getSharedInstance()!!.isEstablished){
                        var isPrivate = VoIPService.getSharedInstance()?.privateCall
                        if (isPrivate==null)
                              LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                        else
                            LocaleController.getString("voip_calling_dial_again_later", R.string.voip_calling_dial_again_later)

                    }else{
                        null
                    }

                } else {
                   null
                }

                binding?.action?.tvExceptionStatus?.text=deleteInviteMessage


            }
            12->{
                binding?.call?.root?.visibility=View.GONE
                binding?.action?.root?.visibility=View.VISIBLE
            }
            11->{
                // The end-of-call toast appears only if the call had been established; the
                // activity closes after finish()'s delay either way.
                if (VoIPService.getSharedInstance()?.isEstablished == true){
                    ToastUtils.makeText(context,getString(R.string.voip_call_end))
                }
                finish()
            }
            21->{
                // Only the ERROR_NO_BODY_RECEIVE key shows a hint here; other errors in state 21
                // change nothing. MainScope dispatches on the main thread, so both text writes run
                // there, three seconds apart.
                if (TextUtils.equals(VoIPService.getSharedInstance()?.lastError, "ERROR_NO_BODY_RECEIVE")){
                    // Show the hint for a few seconds, then clear it
                    MainScope().launch {
                        binding?.action?.tvExceptionStatus?.text=LocaleController.getString(
                            "voip_answer_phone_not_find",
                            R.string.voip_answer_phone_not_find
                        )
                        delay(3000)
                        binding?.action?.tvExceptionStatus?.text=null
                    }
                }
            }
            4->{
                val sharedInstance = VoIPService.getSharedInstance()
                // A missing service is treated as ERROR_UNKNOWN and closes the screen.
                // Incompatible, outdated, privacy, audio and connection-service errors only set
                // the status text and keep the screen open.
                val lastError = if (sharedInstance != null) sharedInstance.lastError else "ERROR_UNKNOWN"
                if (TextUtils.equals(lastError, "ERROR_UNKNOWN")){
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_INCOMPATIBLE")){
                    val name1 = ContactsController.formatName(callingUser?.first_name, callingUser?.last_name)
                    val err1 = LocaleController.formatString("VoipPeerIncompatible", R.string.VoipPeerIncompatible, name1)
                    binding?.action?.tvExceptionStatus?.text=err1
                } else if (TextUtils.equals(lastError, "ERROR_PEER_OUTDATED")){
                    val err2 = LocaleController.formatString("VoipPeerOutdated", R.string.VoipPeerOutdated, UserObject.getFirstName(callingUser))
                    binding?.action?.tvExceptionStatus?.text=err2
                } else if (TextUtils.equals(lastError, "ERROR_PRIVACY")){
                    val name = ContactsController.formatName(callingUser?.first_name, callingUser?.last_name)
                    val err = LocaleController.formatString("CallNotAvailable", R.string.CallNotAvailable, name)
                    binding?.action?.tvExceptionStatus?.text=err
                } else if (TextUtils.equals(lastError, "ERROR_AUDIO_IO")){
                    binding?.action?.tvExceptionStatus?.text=
                    "Error initializing audio hardware"
                } else if (TextUtils.equals(lastError, "ERROR_LOCALIZED")){
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_CONNECTION_SERVICE")){
                     binding?.action?.tvExceptionStatus?.text=
                    LocaleController.getString("VoipErrorUnknown", R.string.VoipErrorUnknown)
                } else if (TextUtils.equals(lastError, "ERROR_JOIN_ROOM")){
                    // The text is set before finish(), so it stays visible for the one-second
                    // delay before the activity closes; the receive timeout below works the same
                    // way.
                    binding?.action?.tvExceptionStatus?.text=VoIPService.getSharedInstance()?.zegoError
                    finish()
                } else if (TextUtils.equals(lastError, "ERROR_TIME_OUT_RECEIVE")){
                    binding?.action?.tvExceptionStatus?.text=LocaleController.getString("voip_call_cancel", R.string.voip_call_cancel)
                    finish()
                } else {
                    // Any error key not matched above closes the screen without setting a message.
                    finish()
                }
            }
        }
    }

    // Closes the host activity after a short delay
    fun finish() {
        // Waits 1000 ms before closing. The isAdded check matters because the fragment may have
        // been detached during that delay, and requireActivity would throw then.
        AndroidUtilities.runOnUIThread({
            if (isAdded){
                requireActivity().finish()
            }

        },1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both registrations are dropped so that neither the service nor the bus calls into a
        // destroyed fragment. The bus observer must be removed by hand because it was added with
        // observeStickyForever.
        VoIPService.getSharedInstance()?.unregisterStateListener(this)
        LiveEventBus.get<String>("voip_call_time").removeObserver(timeObs)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {

    }

}
