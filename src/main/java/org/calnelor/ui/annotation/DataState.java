/*
 * Integer codes for data-loading states, both negative.
 */
package org.calnelor.ui.annotation;

public @interface DataState {
    // 状态:立即在请求网络数据
    int withoutQuery = -2;
    // 状态:数据库中已无数据
    int withoutData = -1;
}
