/*
 * Generic serializable pair of a string type tag and nullable data of type T.
 */
package org.calnelor.messenger.bean

import java.io.Serializable

data class PlaceholderObject<T>(
    var type:String? = null,
    var data:T? = null,
):Serializable
