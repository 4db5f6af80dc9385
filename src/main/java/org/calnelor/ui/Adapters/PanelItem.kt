/*
 * Mutable record of a panel entry's type, drawable resource and title.
 */
package org.calnelor.ui.Adapters

data class PanelItem(var type: Int, var resDrawable: Int, var title: String)
