/*
 * Bottom bar for picking members: it shows how many are chosen, a horizontal strip of their
 * avatars, a confirm button and an expand control. Callers push state through setTotalNumber,
 * setCurrentState and setSelectMember. setSelectMember rewrites the texts, decides whether confirm
 * is enabled and hands the selected id list to the avatar adapter. The expand control opens
 * VoipUserListDialog over the same id list and forwards removals to listener, while confirm calls
 * listener.onClick after a size check. listener must be assigned before either control is tapped.
 */
package org.calnelor.ui.group

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.LocaleController
import org.calnelor.messenger.databinding.LayoutMemberChosseBinding
import org.calnelor.ui.group.adapter.GroupUserAvatarAdapter
import org.calnelor.utils.ToastUtils
import org.calnelor.utils.getHorizontalItemDecoration

class CreateGroupBottomView : ConstraintLayout {
    /**
     * 已选择人数
     */
    private var currentNumber = 0

    /**
     * 群组最大人数
     */
    private var maxNumber = 0

    /**
     * 总人数
     */
    private var totalNumber = 0
    private var adapter: GroupUserAvatarAdapter? = null
    private var binding: LayoutMemberChosseBinding? = null

    /**
     * This list is replaced by reference in setSelectMember, so the adapter and the list dialog
     * work on the caller's own list and see any later changes made to it.
     */
    private var ids = CopyOnWriteArrayList<Int>()
    /**
     * A value of 1 selects the session wording and skips the size check on confirm. Any other
     * value, including the initial -1, uses the member wording and checks totalNumber against
     * maxNumber.
     */
    private var state = -1

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = LayoutMemberChosseBinding.inflate(LayoutInflater.from(context))
        addView(binding!!.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedMember",R.string.alreadySelectedMember,0)
        adapter = GroupUserAvatarAdapter(context)
        binding?.recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        binding?.recyclerView?.addItemDecoration(getHorizontalItemDecoration(0, AndroidUtilities.dp(2f),0,0, false))
        binding?.recyclerView?.adapter = adapter
        binding?.groupUp?.setOnClickListener {
            // The list dialog only opens while confirm is enabled, so an empty selection cannot
            // open it.
            if (binding?.btConfirm == null || binding?.btConfirm?.isEnabled == false) {
                return@setOnClickListener
            }
            val dialog = VoipUserListDialog(context, ids, object : RemoveListener {
                override fun onRemove(id: Int) {
                    listener.onRemove(id)
                }
            })
            dialog.show()
        }
        binding?.btConfirm?.setOnClickListener {
            // Outside state 1, a total above the maximum shows a toast and stops. For example,
            // totalNumber 201 with maxNumber 200 is blocked, while 200 with 200 passes.
            if (state != 1 && totalNumber > maxNumber){
                ToastUtils.makeText(context,LocaleController.formatString("createGroupMaxCount",
                    R.string.createGroupMaxCount,totalNumber,maxNumber))
                return@setOnClickListener
            }
            listener.onClick()
        }
    }

    /**
     * This is lateinit, so tapping confirm or removing an entry in the list dialog before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var listener: CreateGroupListener

    interface CreateGroupListener {
        /**
         * btn 被点击
         */
        fun onClick()

        /**
         * 删除一个
         */
        fun onRemove(id: Int)
    }

    /**
     * maxNumber stays 0 until this overload is called. Until then, outside state 1, any positive
     * total counts as over the limit.
     */
    fun setTotalNumber(totalNumber: Int, maxNumber: Int) {
        this.totalNumber = totalNumber
        this.maxNumber = maxNumber
    }

    fun setTotalNumber(totalNumber: Int) {
        this.totalNumber = totalNumber
    }

    fun setCurrentState(currentState: Int) {
        this.state = currentState
    }

    fun setSelectMember(number: Int, selectedIds: CopyOnWriteArrayList<Int>) {
        // This overload uses a limit of 2, so confirm needs more than two selected.
        setSelectMember(number,selectedIds,2)
    }

    fun setSelectMember(number: Int, selectedIds: CopyOnWriteArrayList<Int>, limit: Int) {
        this.ids = selectedIds
        this.currentNumber = number
        if (state == 1) {
            binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedSession",R.string.alreadySelectedSession,number)
            binding?.btConfirm?.text = LocaleController.getString("sure",R.string.sure)
            binding?.btConfirm?.isEnabled = selectedIds.size > 0
        } else {
            binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedMember",R.string.alreadySelectedMember,number)
            binding?.btConfirm?.text = LocaleController.formatString("SelectedMemberConfirm",R.string.SelectedMemberConfirm,number,maxNumber)
            // Confirm needs a non-empty list and a number strictly above limit. With limit 2,
            // number 2 leaves it disabled and number 3 enables it.
            binding?.btConfirm?.isEnabled = selectedIds.size > 0 && number > limit
        }
        // The expand arrow is visible only while confirm is enabled. INVISIBLE keeps its space, so
        // the layout does not shift.
        binding?.ivUp?.visibility = if (binding?.btConfirm?.isEnabled == true)  View.VISIBLE else View.INVISIBLE
        updateAdapter()
    }

    fun updateAdapter() {
        adapter?.setData(ids)
    }
}
