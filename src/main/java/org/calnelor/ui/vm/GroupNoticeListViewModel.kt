/*
 * The editor creates the list with initMentionListView, stores it in mentionListView and then
 * calls initListener. As the text changes, it calls searchUsernameOrHashtag on mentionsAdapter.
 * That search fills searchResult from chatInfo's participants, and drives showing, hiding and
 * fading the list through GroupNoticesInterface. A tap wraps the member in a mention span and
 * passes it, with resultStartLength, to replaceWithText.
 */
package org.calnelor.ui.vm

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.calnelor.messenger.MessageObject
import org.calnelor.messenger.MessagesController
import org.calnelor.messenger.UserConfig
import org.calnelor.messenger.UserObject
import org.calnelor.ui.Cells.UserCell
import org.calnelor.ui.Components.RecyclerListView
import org.calnelor.ui.Components.URLSpanUserMention
import org.calnelor.yknet.TLRPC

/**
 * The mention list of the notice editor: the group's members matching what follows an "@"
 * before the cursor; a picked member goes into the text as a mention.
 */
class GroupNoticeListViewModel(
    val context: Context,
    private val groupNoticesInterface: GroupNoticesInterface,
    val dialogId: Long
) {
    val mentionsAdapter = MentionsAdapter()
    var mentionListView: RecyclerListView? = null

    /**
     * The view is returned but not kept. The caller must assign it to mentionListView before
     * calling initListener.
     */
    fun initMentionListView(): RecyclerListView {
        val listView = RecyclerListView(context)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = mentionsAdapter
        return listView
    }

    /** A tap on a member puts "@name " into the text, as a mention of that member. */
    fun initListener() {
        // If mentionListView is still null, no listener is set and taps do nothing.
        mentionListView?.setOnItemClickListener { _, position ->
            val user = mentionsAdapter.getItem(position)
            val text = SpannableString("@" + UserObject.getUserName(user) + " ")
            // The span runs from 0 to length - 1, which covers "@name" but not the trailing space.
            // Example: "@Ann " has 5 characters and the span covers 0 to 4.
            text.setSpan(URLSpanUserMention("" + user.id, 3), 0, text.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            groupNoticesInterface.replaceWithText(mentionsAdapter.resultStartLength, text, false)
        }
    }

    inner class MentionsAdapter : RecyclerListView.SelectionAdapter() {
        private var chatInfo: TLRPC.ChatFull? = null
        /**
         * When this is false, every search ends with an empty list and the list hidden.
         */
        private var needUsernames = true
        private val searchResult = ArrayList<TLRPC.User>()

        /** The length of the "@" and the typed name the picked mention stands for. */
        var resultStartLength = 0
            private set

        fun setChatInfo(info: TLRPC.ChatFull?) {
            chatInfo = info
        }

        fun setNeedUsernames(value: Boolean) {
            needUsernames = value
        }

        /** Bots take no inline queries here, so the list holds members only. */
        fun setNeedBotContext(value: Boolean) {
        }

        fun setBotsCount(count: Int) {
        }

        fun getItem(position: Int): TLRPC.User = searchResult[position]

        /**
         * Looks for an "@" with no space up to the cursor (position); the members (the account itself left
         * out) whose name starts with what follows it are listed, and the list shows while there
         * are any.
         */
        fun searchUsernameOrHashtag(text: String, position: Int, messageObjects: ArrayList<MessageObject>?, usernameOnly: Boolean, forSearch: Boolean) {
            // a cursor outside the text (the @ button's "@" with the field's cursor) reads all of it
            val end = if (position in 1..text.length) position else text.length
            // The scan runs backwards from the character before the cursor and stops at an "@" or
            // at whitespace. Example: with "hi @jo" and the cursor at 6, it steps over 'o' and 'j'
            // and stops at index 3.
            var start = end - 1
            while (start >= 0 && text[start] != '@' && !Character.isWhitespace(text[start])) {
                start--
            }
            // The list is cleared before the test, so text with no matching "@" empties and hides
            // it.
            searchResult.clear()
            val participants = chatInfo?.participants?.participants
            // If the scan stopped at whitespace, ran off the start, or chatInfo has no
            // participants, nothing is searched.
            if (needUsernames && start >= 0 && text[start] == '@' && participants != null) {
                // A bare "@" gives an empty query. Every string starts with "", so every member
                // other than the account itself is listed.
                val query = text.substring(start + 1, end).lowercase()
                // For "hi @jo" with the cursor at 6, this is 6 - 3 = 3: the length of "@jo".
                resultStartLength = end - start
                val controller = MessagesController.getInstance(UserConfig.selectedAccount)
                val selfId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
                for (participant in participants) {
                    // Members whose user is not in the controller's cache are skipped.
                    val user = controller.getUser(participant.user_id) ?: continue
                    // Matching is a case-insensitive prefix test on the display name, the first
                    // name or the last name. A null first or last name counts as "".
                    if (user.id != selfId && (UserObject.getUserName(user).lowercase().startsWith(query) || (user.first_name ?: "").lowercase().startsWith(query) || (user.last_name ?: "").lowercase().startsWith(query))) {
                        searchResult.add(user)
                    }
                }
            }
            notifyDataSetChanged()
            groupNoticesInterface.refreshMentionContainer()
            // An empty result cancels any running fade and hides the list.
            if (searchResult.isEmpty()) {
                groupNoticesInterface.cancelAnimation()
                groupNoticesInterface.setMentionLiveZoneVisible(View.GONE, null)
            } else if (groupNoticesInterface.getMentionListviewZoneVisible() != View.VISIBLE) {
                groupNoticesInterface.cancelAnimation()
                groupNoticesInterface.setMentionLiveZoneVisible(View.VISIBLE, null)
                // Alpha is set to 0 before initAnimation so the list fades in from fully
                // transparent.
                groupNoticesInterface.setMentionAlpha(0f)
                groupNoticesInterface.initAnimation()
            }
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true

        override fun getItemCount(): Int = searchResult.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RecyclerListView.Holder(UserCell(context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as UserCell).setData(searchResult[position], null, null)
        }
    }
}
