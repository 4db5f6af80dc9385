/*
 * GroupNoticeListViewModel calls this after every mention search to refresh the container and set
 * its visibility. When a member is tapped, it calls replaceWithText with the typed length and the
 * mention text.
 */
package org.calnelor.ui.vm

/**
 * What the notice editor does for its view model: puts a picked mention into the text and
 * shows or hides the mention list (with its fade-in).
 */
interface GroupNoticesInterface {
    fun replaceWithText(len: Int, text: CharSequence, parseEmoji: Boolean)

    fun setMentionLiveZoneVisible(visible: Int, tag: Any?)

    fun getMentionListviewZoneVisible(): Int

    fun refreshMentionContainer()

    fun setMentionAlpha(fl: Float)

    fun cancelAnimation()

    fun initAnimation()
}
