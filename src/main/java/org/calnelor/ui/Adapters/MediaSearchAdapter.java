/*
 * Declares an empty public adapter class with no fields or methods.
 */
package org.calnelor.ui.Adapters;

public class MediaSearchAdapter {
}
