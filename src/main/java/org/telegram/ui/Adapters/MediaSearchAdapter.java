package org.telegram.ui.Adapters;

/**
 * Empty class with no members.
 */
public class MediaSearchAdapter {
}
