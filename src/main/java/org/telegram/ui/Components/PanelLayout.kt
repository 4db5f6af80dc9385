/*
 * Hosts a four-column grid of attachment actions for the chat input area, built once from the
 * current account's chat state. Each constructor inflates the panel layout, attaches it, then
 * calls initView, which builds the item list and wires a click handler. Taps are dispatched by the
 * item's type and forwarded to the delegate given through setDelegate, except report, which opens
 * a report dialog itself. The handler reads the delegate at tap time, so the delegate may be set
 * after construction; until then those taps do nothing.
 */
package org.telegram.ui.Components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.calnelor.aim.R

import java.util.ArrayList

import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.LayoutPanelBinding
import org.telegram.ui.Adapters.PanelAdapter
import org.telegram.ui.Adapters.PanelItem
import org.telegram.ui.Adapters.PanelType
import org.telegram.ui.Components.chat.ChatActivityEnterViewDelegate
import org.telegram.ui.report.ReportDialog
import org.telegram.utils.ClickUtil
import org.telegram.utils.getGridItemDecoration

class PanelLayout : FrameLayout {
    private var binding: LayoutPanelBinding? = null;
    /**
     * Checked only while the list is built, where it decides whether the voice entry is included.
     */
    private var isShowCall = false
    /**
     * Assigned from MessagesController in initView before the list is built; the list is built
     * only there, so later assignments do not add or remove the poll entry.
     */
    var isGroup = false
    private var selectPickerCallBack: (() -> Unit)? = null
    private var deleteCallBack: (() -> Unit)? = null
    private var delegate: ChatActivityEnterViewDelegate? = null
    fun setDelegate(delegate: ChatActivityEnterViewDelegate) {
        this.delegate = delegate
    }

    constructor(context: Context) : super(context) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(getContext()))
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the root is inflated without a
        // parent and takes these params when added here.
        addView(binding?.root, LayoutParams(-1, -2))
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(getContext()))
        addView(binding?.root, LayoutParams(-1, -2))
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(getContext()))
        addView(binding?.root, LayoutParams(-1, -2))
        initView()
    }

    private fun initView() {
        isGroup = MessagesController.getInstance(UserConfig.selectedAccount).isGroup();
        val mPanelList = initPanelList()
        val mPanelAdapter = PanelAdapter(context, mPanelList) { view: View?, position: Int ->
            when (mPanelList[position].type) {
                PanelType.TYPE_VOICE -> {
                    delegate?.openVoip()
                }

                PanelType.TYPE_PHOTO -> {
                    delegate?.didPressPhotoButton()
                }

                PanelType.TYPE_FILE -> {
                    delegate?.didPressDocumentButton()
                }

                PanelType.TYPE_REPORT -> {
                    // A tap that ClickUtil.isFastClick reports as too quick returns from the
                    // lambda and opens no dialog.
                    if (ClickUtil.isFastClick(position)) return@PanelAdapter
                    // The dialog's boolean result decides the toast: only true shows the submitted
                    // message.
                    ReportDialog.leaveGroup(getContext()) {
                        if (it) Toast.makeText(
                            getContext(),
                            LocaleController.getString("submitSuccess", R.string.submitSuccess),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                PanelType.TYPE_POLL -> {
                    delegate?.didPressPollButton()
                }
            }
        }
        binding?.recyclerView?.adapter = mPanelAdapter
        // Four columns: a non-group list without voice has three items in one row, while a group
        // list with voice has five, wrapping as four plus one.
        binding?.recyclerView?.layoutManager = GridLayoutManager(getContext(), 4)
        binding?.recyclerView?.addItemDecoration(getGridItemDecoration(10))
    }

    /**
     * Builds entries in the fixed order voice, photo, file, report, poll, with voice and poll
     * added only when their flags are true; photo, file and report are always added, so the list
     * is never empty.
     */
    private fun initPanelList(): List<PanelItem> {
        val list = ArrayList<PanelItem>()
        if (isShowCall) {
            list.add(
                PanelItem(
                    PanelType.TYPE_VOICE,
                    R.drawable.ic_panel_call,
                    LocaleController.getString(
                        "CallAlertTitle",
                        R.string.CallAlertTitle
                    )
                )
            )
        }
        list.add(
            PanelItem(
                PanelType.TYPE_PHOTO,
                R.drawable.ic_panel_photo,
                LocaleController.getString("Gallery", R.string.Gallery)
            )
        )
        list.add(
            PanelItem(
                PanelType.TYPE_FILE,
                R.drawable.ic_panel_file,
                LocaleController.getString("FilesDataUsage", R.string.FilesDataUsage)
            )
        )
        list.add(
            PanelItem(
                PanelType.TYPE_REPORT,
                R.drawable.ic_panel_report,
                LocaleController.getString("ReportChat", R.string.ReportChat)
            )
        )
        if (isGroup) {
            list.add(
                PanelItem(
                    PanelType.TYPE_POLL,
                    R.drawable.ic_pannel_poll,
                    LocaleController.getString("Poll", R.string.Poll)
                )
            )
        }
        return list

    }

    /**
     * Only stores the two callbacks; a later call replaces both.
     */
    fun setCallBack(selectPickerCallBack: () -> Unit, deleteCallBack: () -> Unit) {
        this.selectPickerCallBack = selectPickerCallBack;
        this.deleteCallBack = deleteCallBack
    }

}
