/*
 * Integer progress style codes 0 to 4, including one for deleting messages.
 */
package org.calnelor.ui.annotation;

public @interface ProgressStyle {
    int normal = 0;
    int one = 1;
    int two = 2;
    int three = 3;
    int deleteMessage = 4;
}
