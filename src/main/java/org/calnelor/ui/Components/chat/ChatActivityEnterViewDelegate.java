/*
 * Callbacks from the chat input area to the chat screen: starting a call and the photo, document
 * and poll buttons.
 */
package org.calnelor.ui.Components.chat;

/**
 * What the chat's input area (and its attachment panel) asks of the chat screen.
 */
public interface ChatActivityEnterViewDelegate {
    void openVoip();

    void didPressPhotoButton();

    void didPressDocumentButton();

    void didPressPollButton();
}
