/*
 * Serializable holder for one message entity span; user_id defaults to -1 when unset.
 */
package org.calnelor.messenger.bean

import java.io.Serializable

data class MessageEntityObject(
    var type:Int,


    var offset:Int = 0,
    var length:Int = 0,
    var url:String? = null,
    var language:String? = null,
    var user_id:Int = -1
):Serializable
