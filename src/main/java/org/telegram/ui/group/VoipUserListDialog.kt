/*
 * Shows the caller's selected ids in a 170dp, non-fullscreen bottom sheet where each entry can be
 * removed. The same CopyOnWriteArrayList is passed to VoipAddUserAdapter, so a removal in the
 * click handler changes the caller's list and the adapter's data together. After each removal the
 * count label is refreshed and listener receives the removed id; Confirm only closes the sheet.
 */
package org.telegram.ui.group

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnelor.aim.R
import java.util.concurrent.CopyOnWriteArrayList
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.databinding.DialogVoipUserListBinding
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.group.adapter.VoipAddUserAdapter
import org.telegram.utils.debounceClick
import org.telegram.utils.getVerticalItemDecoration

class VoipUserListDialog(
    context: Context,
    val selectedContacts: CopyOnWriteArrayList<Int>,
    val listener: RemoveListener? = null,
) : BottomSheet(context, false) {
    private var binding: DialogVoipUserListBinding? = null

    init {
        initView()
    }

    private fun initView() {
        setDialogHeight(AndroidUtilities.dp(170f))
        setApplyTopPadding(true)
        isFullscreen = false

        // Inflation must come before initListener, which reaches every view through binding.
        binding = DialogVoipUserListBinding.inflate(LayoutInflater.from(context))
        setCustomView(binding?.root)
        initListener()
    }

    private fun initListener() {
        val adapter = VoipAddUserAdapter(context, currentAccount, selectedContacts)
        // Removing an entry updates the counter and closes the dialog once the list is empty
        adapter.setOnClickListener { _, position ->
            val userId = selectedContacts[position]
            // The id is read before removal because later entries shift down; removing position 1
            // of [7, 8, 9] reports 8.
            selectedContacts.removeAt(position)
            val size = selectedContacts.size
            binding?.tvCount?.text = context.getString(R.string.voip_user_select, size)
            listener?.onRemove(userId)
            // A full refresh rebinds every row, so each remove button picks up its new position.
            adapter.notifyDataSetChanged()
            if (size <= 0) {
                dismiss()
            }
        }
        binding?.tvConfirm?.debounceClick { dismiss() }
        binding?.tvCount?.text = context.getString(R.string.voip_user_select, selectedContacts.size)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.addItemDecoration(getVerticalItemDecoration(0, 5, 0, 5))
    }
}
