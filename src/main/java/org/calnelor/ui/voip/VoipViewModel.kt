/*
 * Declares a view model with only a private constructor and no members.
 */
package org.calnelor.ui.voip

import org.calnelor.network.BaseViewModel

class VoipViewModel private constructor() : BaseViewModel()
