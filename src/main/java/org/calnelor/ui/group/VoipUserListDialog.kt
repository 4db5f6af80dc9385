/*
 * Bottom sheet listing the selected call members through VoipAddUserAdapter, with a live count and
 * a confirm button. Tapping a row removes it from the shared list and notifies RemoveListener.
 * Confirming passes the list to VoipUserSubmit and closes the sheet.
 */
package org.calnelor.ui.group

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager

import com.calnelor.aim.R

import java.util.concurrent.CopyOnWriteArrayList

import org.calnelor.messenger.AndroidUtilities
import org.calnelor.messenger.databinding.DialogVoipUserListBinding
import org.calnelor.ui.ActionBar.BottomSheet
import org.calnelor.ui.group.adapter.VoipAddUserAdapter
import org.calnelor.utils.debounceClick
import org.calnelor.utils.getVerticalItemDecoration

/**
 * Removing rows edits selectedContacts in place, so the caller sees the shrunken list as well as
 * the onRemove callback. Confirming hands the list as it is then to the submit callback, if any.
 */
class VoipUserListDialog(
    context: Context, val selectedContacts: CopyOnWriteArrayList<Int>,
    val listener: RemoveListener? = null
) : BottomSheet(context, false) {
    /**
     * Accessed with ?., so a null binding skips the UI updates; inflated in initView before
     * initListener reads it.
     */
    private var binding: DialogVoipUserListBinding? = null
    private var submit: VoipUserSubmit? = null

    /** The picked members of a call, confirmed through submit. */
    interface VoipUserSubmit {
        fun getVoipUser(userList: CopyOnWriteArrayList<Int>)
    }

    /**
     * The init block wires the confirm click before this body sets submit; this works because the
     * click lambda reads submit only when tapped. This constructor leaves listener null.
     */
    constructor(context: Context, selectedContacts: CopyOnWriteArrayList<Int>, submit: VoipUserSubmit) : this(context, selectedContacts) {
        this.submit = submit
    }

    init {
        initView()
    }

    private fun initView() {
        setDialogHeight(AndroidUtilities.dp(170f))
        setApplyTopPadding(true)
        isFullscreen = false
        binding = DialogVoipUserListBinding.inflate(LayoutInflater.from(context))
        setCustomView(binding?.root)
        initListener()
    }

    private fun initListener() {
        var adapter = VoipAddUserAdapter(context, currentAccount, selectedContacts)
        // The id is read before removeAt, since afterwards the index points at the next entry.
        // Example: with three ids, one tap leaves two and the count shows 2. Removing the last id
        // leaves 0 and closes the sheet without calling submit.
        adapter.setOnClickListener { _, index ->
            var removeId=selectedContacts[index];
            selectedContacts.removeAt(index)
            var size=selectedContacts.size
            binding?.tvCount?.text=context.getString(R.string.voip_user_select,size);
            listener?.onRemove(id = removeId)
            adapter.notifyDataSetChanged()
            if (size <= 0) {
                dismiss()
            }
        }
        binding?.tvConfirm?.let {
            it.debounceClick {
                submit?.getVoipUser(selectedContacts)
                dismiss()
            }
        }
        // Shows the starting count before any removal.
        binding?.tvCount?.text=context.getString(R.string.voip_user_select,selectedContacts.size);
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addItemDecoration(
            getVerticalItemDecoration(
                0,
                5,
                0,
                5
            )
        )
    }
}
