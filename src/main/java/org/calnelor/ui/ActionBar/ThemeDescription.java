package org.calnelor.ui.ActionBar;

/**
 * A screen's tie of one of its views to a colour key of the Theme, for a theme change to repaint.
 * No theme changes while the app runs, so screens list none.
 */
public class ThemeDescription {
}
