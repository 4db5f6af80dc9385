/*
 * Tests how form cards in a chat are shown and how they answer. sendForm builds a form whose
 * description holds a title and a body split by a newline, with a bold entity and one row of
 * callback buttons. It stores the form as a message from the bot manager to the signed-in account
 * and pushes the update to account 0. lastCard and buttons then find the newest ChatMediaCell and
 * its rendered buttons in the open chat. Presses reach ChatExtrasService, which counts them under
 * the key "messageId/data", and the answers appear as toasts. The second test calls
 * MessageObject.addEntitiesToText and the ownership getters directly.
 */
package org.calnelor.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.util.ArrayList;
import java.util.List;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessageObject;
import org.calnelor.stubs.server.ChatExtrasService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.RobotsService;
import org.calnelor.ui.Cells.ChatMediaButton;
import org.calnelor.ui.Cells.ChatMediaCell;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatFormCardTest {
    /**
     * A fresh main activity is started before each test in setUp.
     */
    private LaunchActivity app;
    private final MessengerServer server = MessengerServer.getInstance();

    @Before
    public void setUp() {
        app = TestApp.startMain();
    }

    /**
     * Sleeps 850 ms first, so that consecutive clicks are always at least that far apart. It then
     * idles so that the handlers posted by the click run before the caller asserts. An interrupt
     * only cuts the wait short, and the click still happens.
     */
    private static void click(View view) {
        try {
            Thread.sleep(850);
        } catch (InterruptedException ignored) {
        }
        view.performClick();
        TestApp.idle();
    }

    /**
     * The callback data is the string's bytes in the platform default charset. extra_json holds
     * raw JSON text whose "style" value is itself a JSON string nested inside.
     */
    private static TLRPC.TL_keyboardButtonCallback button(String text, String data, String extra) {
        TLRPC.TL_keyboardButtonCallback button = new TLRPC.TL_keyboardButtonCallback();
        button.text = text;
        button.data = data.getBytes();
        button.extra_json = new TLRPC.TL_dataJSON();
        button.extra_json.data = extra;
        return button;
    }

    /** The bot manager sends the signed-in account a form card with one row of buttons. */
    private TLRPC.TL_message sendForm(TLRPC.KeyboardButton... buttons) {
        TLRPC.TL_messageMediaForm form = new TLRPC.TL_messageMediaForm();
        // The card shows the text before the newline as its title and the rest as its description,
        // as the first test checks.
        form.description = "Leave request\nApprove the leave of Ann?";
        form.showTime = true;
        TLRPC.TL_messageEntityBold bold = new TLRPC.TL_messageEntityBold();
        // Length 5 covers the five letters of the first word of the title.
        bold.length = 5;
        form.entities.add(bold);
        form.reply_markup = new TLRPC.TL_replyInlineMarkup();
        TLRPC.TL_keyboardButtonRow row = new TLRPC.TL_keyboardButtonRow();
        for (TLRPC.KeyboardButton button : buttons) {
            row.buttons.add(button);
        }
        form.reply_markup.rows.add(row);
        TLRPC.TL_peerUser self = new TLRPC.TL_peerUser();
        self.user_id = MessengerServer.SELF_ID;
        TLRPC.TL_message message;
        // The message is added and given its form under the server's lock, so no other holder of
        // that lock sees the message without its media.
        synchronized (server) {
            message = server.addMessage(RobotsService.BOT_FATHER_ID, self, "");
            message.media = form;
        }
        // Delivers the new-message updates to account 0, then idles so the chat can add the card
        // before it is searched.
        server.push(0, server.newMessageUpdates(message));
        TestApp.idle();
        return message;
    }

    /**
     * Cells are collected depth-first in child order and the last one is taken as the newest card.
     * With no card, get throws IndexOutOfBoundsException.
     */
    private ChatMediaCell lastCard(ChatActivity chat) {
        List<View> found = new ArrayList<>();
        collect(chat.getFragmentView(), found);
        return (ChatMediaCell) found.get(found.size() - 1);
    }

    private static void collect(View view, List<View> found) {
        // A ChatMediaCell is added without searching inside it, so nested cells are never counted.
        if (view instanceof ChatMediaCell) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static List<ChatMediaButton> buttons(ChatMediaCell cell) {
        List<ChatMediaButton> found = new ArrayList<>();
        ViewGroup list = cell.findViewById(R.id.llLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children of llLayout tagged "button" are button rows, and every child of such a
            // row is cast to ChatMediaButton.
            if ("button".equals(list.getChildAt(i).getTag())) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    found.add((ChatMediaButton) row.getChildAt(j));
                }
            }
        }
        return found;
    }

    private ChatExtrasService extras() {
        for (MessengerServer.Service service : server.services) {
            if (service instanceof ChatExtrasService) {
                return (ChatExtrasService) service;
            }
        }
        // Fails the test when the server has no ChatExtrasService registered.
        throw new AssertionError("no chat extras service");
    }

    @Test
    public void formCardButtonCallbackReachesTheServerAndItsAnswerShows() {
        Bundle args = new Bundle();
        args.putInt("user_id", RobotsService.BOT_FATHER_ID);
        ChatActivity chat = TestApp.present(app, new ChatActivity(args));
        // Three buttons: one with a text colour, one with a background colour that also asks for
        // confirmation, and one whose extra JSON is empty.
        TLRPC.TL_message message = sendForm(
                button("Approve", "ok", "{\"style\":\"{\\\"color\\\":255}\"}"),
                button("Reject", "no", "{\"style\":\"{\\\"bg_color\\\":16711680}\",\"confirm\":\"Reject it?\"}"),
                button("Hidden", "x", "{}"));
        ChatMediaCell card = lastCard(chat);
        assertEquals("Leave request", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Approve the leave of Ann?", ((TextView) card.findViewById(R.id.tvDes)).getText().toString());
        List<ChatMediaButton> buttons = buttons(card);
        // The button with "{}" has no style, so only the first two are rendered.
        assertEquals("a button without a style is not shown", 2, buttons.size());

        click(buttons.get(0));
        // Any toast counts as the answer here, because none has been shown before this press.
        TestApp.waitFor("the bot's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // One press of "ok" on this message is counted once under the key "id/ok".
        assertEquals(Integer.valueOf(1), extras().presses.get(message.id + "/ok"));
        assertEquals("Approve (1)", ShadowToast.getTextOfLatestToast());
        // Pressing the first button leaves the second fully opaque.
        assertEquals(1f, buttons.get(1).getAlpha(), 0f);

        // A button asking for confirmation sends nothing until it is given.
        click(buttons.get(1));
        // The press only opens the confirmation dialog, so no count exists yet for "no".
        assertEquals(null, extras().presses.get(message.id + "/no"));
        // Tapping ok_btn in that dialog gives the confirmation, and only then is the callback
        // sent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        TestApp.waitFor("the second answer", () -> "Reject (1)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(1), extras().presses.get(message.id + "/no"));
        assertEquals("Reject (1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entitiesStyleTheTextAndHandBackTheFloatImage() {
        ArrayList<TLRPC.MessageEntity> entities = new ArrayList<>();
        TLRPC.TL_messageEntityBold bold = new TLRPC.TL_messageEntityBold();
        bold.length = 4;
        entities.add(bold);
        TLRPC.TL_messageEntityTextUrl link = new TLRPC.TL_messageEntityTextUrl();
        link.offset = 5;
        link.length = 4;
        link.url = "https://example.org/a";
        entities.add(link);
        SpannableStringBuilder text = new SpannableStringBuilder("Form link");
        // Bold spans "Form" (0 to 4) and the link spans "link" (5 to 9). With no float-image
        // entity the method returns null.
        assertNull(MessageObject.addEntitiesToText(text, entities, null));
        assertEquals(1, text.getSpans(0, 4, StyleSpan.class).length);
        assertEquals("https://example.org/a", text.getSpans(5, 9, URLSpan.class)[0].getURL());

        TLRPC.TL_messageEntityFloatImage image = new TLRPC.TL_messageEntityFloatImage();
        entities.add(image);
        // Once a float-image entity is in the list, that same object is returned to the caller.
        assertSame(image, MessageObject.addEntitiesToText(new SpannableStringBuilder("Form link"), entities, null));

        // A card the signed-in account sent itself is its own; one from the bot names the bot.
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.from_id = new TLRPC.TL_peerUser();
        message.from_id.user_id = MessengerServer.SELF_ID;
        // A message whose from_id is SELF_ID counts as the account's own.
        assertTrue(new MessageObject(0, message).isOutOwner());
        message.from_id.user_id = RobotsService.BOT_FATHER_ID;
        // From the bot, getFromChatId gives the bot's id and the message is not the account's own.
        assertEquals(RobotsService.BOT_FATHER_ID, new MessageObject(0, message).getFromChatId());
        assertTrue(!new MessageObject(0, message).isOutOwner());
    }
}
