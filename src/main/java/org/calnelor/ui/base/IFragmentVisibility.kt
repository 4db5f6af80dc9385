package org.calnelor.ui.base

/**
 * Every callback has an empty default; implementers must supply only the two state queries.
 */
interface IFragmentVisibility {
    /**
     * 首次 Fragment 可见用这个
     * */

    fun onVisibleFirst(){}
    /**
     * 除了首次以外 Fragment 可见用这个
     * */
    fun onVisibleExceptFirst(){}
    /**
     * Fragment 可见
     * */

    fun onVisible(){}
    /**
     * Fragment 不可见
     * */
    fun onInvisible(){}
    /**
     * 判断 Fragment 的可见性
     * */
    fun isVisibleToUser():Boolean
    /**
     * 判断 Fragment 是不是首次显示
     * */
    fun isFirstVisible():Boolean



}
