/*
 * Plain holder, not Serializable, for a url, a disabled flag and the disabled message.
 */
package org.calnelor.messenger.bean

data class OpenClawObject(
    var url:String? = null,
    var is_disabled:Boolean = false,  // 是否禁用
    var disabled_msg:String? = null  // 禁用提示内容
)
