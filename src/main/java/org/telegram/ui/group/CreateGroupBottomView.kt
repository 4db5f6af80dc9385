/*
 * Provides a bottom bar for picking members, with a count label, a horizontal avatar row, a
 * confirm button and a control that opens a removable list of the picked ids. Callers push data
 * in: setCurrentState and setTotalNumber should come before setSelectMember, because it reads
 * state and maxNumber to build the label, the button text and the enabled flag. State 1 is the
 * only mode treated differently: its confirm skips the maximum check and it is enabled by any
 * non-empty selection. Clicks and removals are reported through listener, which must be set before
 * either happens.
 */
package org.telegram.ui.group

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnelor.aim.R

import java.util.concurrent.CopyOnWriteArrayList

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.databinding.LayoutMemberChosseBinding
import org.telegram.ui.group.adapter.GroupUserAvatarAdapter
import org.telegram.utils.ToastUtils
import org.telegram.utils.getHorizontalItemDecoration

class CreateGroupBottomView : ConstraintLayout {
    private var binding: LayoutMemberChosseBinding? = null
    /**
     * Replaced by the list handed to setSelectMember, so the adapter and the removal dialog see
     * the caller's own list rather than a copy.
     */
    private var ids = CopyOnWriteArrayList<Int>()
    private var adapter: GroupUserAvatarAdapter? = null
    private var currentNumber = 0
    private var maxNumber = 0
    /**
     * Stays -1 until setCurrentState; only the value 1 changes behaviour.
     */
    private var state = -1
    private var totalNumber = 0
    /**
     * Clicking confirm or removing an id before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: CreateGroupListener

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        binding = LayoutMemberChosseBinding.inflate(LayoutInflater.from(context))
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(binding?.root, FrameLayout.LayoutParams(-1, -2))
        binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedMember", R.string.alreadySelectedMember, 0)
        adapter = GroupUserAvatarAdapter(context)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.recyclerView?.addItemDecoration(getHorizontalItemDecoration(space = AndroidUtilities.dp(2f)))
        binding?.recyclerView?.adapter = adapter
        binding?.groupUp?.setOnClickListener {
            // The list dialog opens only while confirm is enabled; removals are only forwarded to
            // listener, so the caller must update the ids and call setSelectMember again.
            if (binding?.btConfirm?.isEnabled != true) {
                return@setOnClickListener
            }
            VoipUserListDialog(context, ids, object : RemoveListener {
                override fun onRemove(id: Int) {
                    listener.onRemove(id)
                }
            }).show()
        }
        binding?.btConfirm?.setOnClickListener {
            if (state != 1) {
                // Outside state 1, a totalNumber above maxNumber shows a toast and skips onClick;
                // total 201 with max 200 is blocked. Because maxNumber starts at 0, any positive
                // total is blocked until the two-argument setTotalNumber sets it.
                if (totalNumber > maxNumber) {
                    ToastUtils.makeText(
                        context,
                        LocaleController.formatString("createGroupMaxCount", R.string.createGroupMaxCount, totalNumber, maxNumber)
                    )
                    return@setOnClickListener
                }
            }
            listener.onClick()
        }
    }

    fun setTotalNumber(totalNumber: Int, maxNumber: Int) {
        this.totalNumber = totalNumber
        this.maxNumber = maxNumber
    }

    /**
     * Leaves maxNumber unchanged.
     */
    fun setTotalNumber(totalNumber: Int) {
        this.totalNumber = totalNumber
    }

    fun setCurrentState(currentState: Int) {
        this.state = currentState
    }

    fun setSelectMember(number: Int, selectedIds: CopyOnWriteArrayList<Int>) {
        // The default limit of 2 means at least 3 members are needed to enable confirm outside
        // state 1.
        setSelectMember(number, selectedIds, 2)
    }

    fun setSelectMember(number: Int, selectedIds: CopyOnWriteArrayList<Int>, limit: Int) {
        this.ids = selectedIds
        currentNumber = number
        if (state == 1) {
            binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedSession", R.string.alreadySelectedSession, number)
            binding?.btConfirm?.text = LocaleController.getString("sure", R.string.sure)
            binding?.btConfirm?.isEnabled = selectedIds.size > 0
        } else {
            binding?.tvPeopleCount?.text = LocaleController.formatString("alreadySelectedMember", R.string.alreadySelectedMember, number)
            binding?.btConfirm?.text = LocaleController.formatString("SelectedMemberConfirm", R.string.SelectedMemberConfirm, number, maxNumber)
            // Needs a non-empty list and number strictly above limit: with limit 2, number 3
            // enables and number 2 disables.
            binding?.btConfirm?.isEnabled = selectedIds.size > 0 && number > limit
        }
        binding?.ivUp?.visibility = if (binding?.btConfirm?.isEnabled == true) VISIBLE else GONE
        // ivUp ends up shown only when confirm is enabled, and otherwise becomes INVISIBLE, so it
        // keeps its layout space.
        binding?.ivUp?.visibility = if (binding?.btConfirm?.isEnabled == true) VISIBLE else INVISIBLE
        updateAdapter()
    }

    /**
     * Passes the current ids list to the adapter; callers can call it directly after changing that
     * list.
     */
    fun updateAdapter() {
        adapter?.setData(ids)
    }

    interface CreateGroupListener {
        fun onClick()
        fun onRemove(id: Int)
    }
}
