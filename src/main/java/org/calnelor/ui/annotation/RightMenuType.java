/*
 * String keys for right-hand menu variants; each value equals its constant's name.
 */
package org.calnelor.ui.annotation;

public @interface RightMenuType {
    String chatMain = "chatMain";
    String forwardTo = "forwardTo";
    String selectChats = "selectChats";
    String reset = "reset";
}
