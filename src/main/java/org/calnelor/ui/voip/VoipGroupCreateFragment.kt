/*
 * Pre-join screen for a group call, where the user chooses to join with the mic on or off. The
 * starting choice comes from whether RECORD_AUDIO is granted. The mic button flips the choice and
 * redraws it, close finishes the hosting activity, and add applies the choice to VoIPService
 * before swapping in the group call screen. The choice lives only in isOpenMic and is re-read from
 * the permission each time the view is created.
 */
package org.calnelor.ui.voip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.calnelor.messenger.databinding.FragmentVoipCreateMeettingBinding
import org.calnelor.messenger.voip.VoIPService
import org.calnelor.ui.base.BaseNewFragment
import org.calnelor.ui.tools.utils.FragmentUtils
import org.calnelor.utils.debounceClick

class VoipGroupCreateFragment : BaseNewFragment() {
    private var binding: FragmentVoipCreateMeettingBinding? = null
    /**
     * True means joining unmuted; mic button, icon and the mute sent on add all follow this flag.
     */
    private var isOpenMic = true

    companion object {
        const val KEY = "key"

        fun newInstance() =
            VoipGroupCreateFragment().apply {
                arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentVoipCreateMeettingBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the permission this is false, so the screen opens with the white circle and the
        // mute icon.
        isOpenMic = VoipManager.checkAudioPermission(requireActivity())
        binding?.ibMic?.background = ContextCompat.getDrawable(
            requireContext(),
            if (isOpenMic) R.drawable.bg_circle_grey else R.drawable.bg_circle_white
        )
        binding?.ibMic?.setImageResource(if (isOpenMic) R.drawable.ic_voip_mic else R.drawable.ic_voip_mute)
        binding?.ibMic?.setOnClickListener {
            // Toggling changes the flag and its icon; the call takes the flag on add.
            isOpenMic = !isOpenMic
            binding?.ibMic?.background = ContextCompat.getDrawable(
                requireContext(),
                if (isOpenMic) R.drawable.bg_circle_grey else R.drawable.bg_circle_white
            )
            binding?.ibMic?.setImageResource(if (isOpenMic) R.drawable.ic_voip_mic else R.drawable.ic_voip_mute)
        }
        binding?.ibClose?.debounceClick {
            requireActivity().finish()
        }
        binding?.btAdd?.debounceClick {
            // The call starts with the mic state chosen here. Replaces this fragment with the
            // call screen, so going back does not return here.
            VoIPService.getSharedInstance()?.setMicMute(!isOpenMic, false, true)
            FragmentUtils.replace(this, VoipGroupCallFragment.newInstance())
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
