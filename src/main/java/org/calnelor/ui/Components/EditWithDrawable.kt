/*
 * Declares one empty class in this package, with no members or behavior.
 */
package org.calnelor.ui.Components

class EditWithDrawable
