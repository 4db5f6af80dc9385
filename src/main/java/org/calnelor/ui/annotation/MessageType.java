/*
 * Integer codes 0 to 8 naming kinds of message text entity, such as mentions, code, bold, italic
 * and links.
 */
package org.calnelor.ui.annotation;

public @interface MessageType {
    int TL_inputMessageEntityMentionName = 0;
    int TL_messageEntityMentionName = 1;
    int TL_messageEntityCode = 2;
    int TL_messageEntityPre = 3;
    int TL_messageEntityBold = 4;
    int TL_messageEntityItalic = 5;
    int TL_messageEntityStrike = 6;
    int TL_messageEntityUnderline = 7;
    int TL_messageEntityTextUrl = 8;
}
