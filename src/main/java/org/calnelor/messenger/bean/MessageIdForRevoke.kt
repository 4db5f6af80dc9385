/*
 * Serializable wrapper holding a single immutable messageID integer.
 */
package org.calnelor.messenger.bean

import java.io.Serializable

data class MessageIdForRevoke(
    val messageID:Int
):Serializable
