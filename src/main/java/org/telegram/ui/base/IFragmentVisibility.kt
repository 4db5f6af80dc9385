/*
 * Contract for fragments that track whether they are really visible, with optional callbacks for
 * first, later, shown and hidden states.
 */
package org.telegram.ui.base

interface IFragmentVisibility {

    /*****
     * 作用于ViewPager或其他如framgent嵌套fragment的场景
     * 配合VisibilityFragment使用
     ****/
    fun isVisibleToUser(): Boolean

    /***
     * 第一次可见时的回调
     */
    fun onVisibleFirst(){}

    /***
     * 除第一次外可见时的回调
     */
    fun onVisibleExceptFirst(){}


    fun onVisible(){}
    fun onInvisible(){}

    fun isFirstVisible(): Boolean
}
