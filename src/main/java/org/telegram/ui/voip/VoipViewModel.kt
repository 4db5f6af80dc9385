/*
 * Empty view model whose private constructor blocks creation from outside the class.
 */
package org.telegram.ui.voip

import org.telegram.network.BaseViewModel

class VoipViewModel private constructor():BaseViewModel() {

}
