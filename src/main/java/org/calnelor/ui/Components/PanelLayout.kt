/*
 * Shows the chat attachment panel: a four-column grid of action tiles whose clicks go to a
 * ChatActivityEnterViewDelegate or, for reporting, to a report dialog. Every constructor inflates
 * the panel binding, adds its root at full width and wrapped height, and then runs initView.
 * initView reads the selected account's group state, builds the item list and wires the adapter,
 * grid layout and spacing. Delegate calls are null-safe, so voice, photo, file and poll taps do
 * nothing until setDelegate has been called. The tile list is built once during construction, so
 * setting isGroup afterwards does not add or remove the poll tile.
 */
package org.calnelor.ui.Components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.calnelor.aim.R

import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.databinding.LayoutPanelBinding
import org.calnelor.ui.Adapters.PanelAdapter
import org.calnelor.ui.Adapters.PanelItem
import org.calnelor.ui.Adapters.PanelType
import org.calnelor.ui.Components.chat.ChatActivityEnterViewDelegate
import org.calnelor.ui.report.ReportDialog
import org.calnelor.utils.ClickUtil
import org.calnelor.utils.getGridItemDecoration

class PanelLayout : FrameLayout {
    private var selectPickerCallBack: (() -> Unit)? = null
    private var deleteCallBack: (() -> Unit)? = null

    private var delegate: ChatActivityEnterViewDelegate? = null

    private var binding: LayoutPanelBinding? = null

    /**
     * Gates the call tile in initPanelList and is read only during construction.
     */
    private var isShowCall = false
    /**
     * Assigned in initView before initPanelList runs, because initPanelList reads it to decide
     * whether the poll tile is included.
     */
    var isGroup = false

    constructor(context: Context) : super(context) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(context))
        addView(binding?.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT))
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(context))
        addView(binding?.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT))
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = LayoutPanelBinding.inflate(LayoutInflater.from(context))
        addView(binding?.root, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT))
        initView()
    }

    fun setDelegate(delegate: ChatActivityEnterViewDelegate){
        this.delegate = delegate
    }


    private fun initView(){
        isGroup = MessagesController.getInstance(UserConfig.selectedAccount).isGroup()
        val panelList = initPanelList()
        // The listener looks up the tile by position in the same list given to the adapter, so the
        // order in initPanelList decides what each position does. For example, with isShowCall
        // false, position 0 is the photo tile.
        val panelPickerAdapter = PanelAdapter(context,panelList,RecyclerListView.OnItemClickListener { _, position ->
            val item = panelList[position]
            // There is no else branch, so any type not listed here is ignored.
            when(item?.type){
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
                    // The report dialog opens only when ClickUtil.isFastClick returns false for
                    // this position.
                    if (!ClickUtil.isFastClick(position)){
                        // A success toast is shown only when the callback's Boolean is true;
                        // nothing is shown otherwise.
                        ReportDialog.leaveGroup(context){
                            if(it){
                                Toast.makeText(context, LocaleController.getString("submitSuccess", R.string.submitSuccess),Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
                PanelType.TYPE_POLL -> {
                    delegate?.didPressPollButton()
                }
            }
        })

        binding?.recyclerView?.apply {
            adapter = panelPickerAdapter
        }

        binding?.recyclerView?.apply {
            // Four columns: with isShowCall false, a group gets four tiles in one row (photo,
            // file, report, poll) and a non-group gets three.
            layoutManager = GridLayoutManager(this@PanelLayout.context,4)
        }

        binding?.recyclerView?.apply {
            addItemDecoration(getGridItemDecoration(10))
        }
    }

    /**
     * The order here is the display order: the optional call tile, then photo, file and report in
     * every case, then poll only for groups.
     */
    private fun initPanelList():MutableList<PanelItem>{
        val list = mutableListOf<PanelItem>()
        if(isShowCall){
            list.add(
                PanelItem(
                    PanelType.TYPE_VOICE,
                    R.drawable.ic_panel_call,
                    LocaleController.getString("CallAlertTitle", R.string.CallAlertTitle)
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

        if (isGroup){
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

    fun setCallBack(selectPickerCallBack:()->Unit, deleteCallBack:()->Unit){
        this.selectPickerCallBack = selectPickerCallBack
        this.deleteCallBack = deleteCallBack
    }

}
