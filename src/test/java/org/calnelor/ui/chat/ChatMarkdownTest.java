/*
 * Tests that markdown messages render inside a chat and that markdown text can be reduced to plain
 * text. The rendering test serves an image from a stub HTTP server, pushes a markdown message
 * through MessengerServer, and waits for the ChatMarkdownView row to appear. It then walks the
 * row's view tree to check for the table, the texts, the colour span and the image span. Last, it
 * waits until the decoded image draws the served colour. The stub server is stopped in finally, so
 * it stops even when an assertion fails.
 */
package org.calnelor.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.noties.markwon.image.AsyncDrawableSpan;

import org.calnelor.TestApp;
import org.calnelor.stubs.HttpStubServer;
import org.calnelor.stubs.MarkdownImageEndpoints;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.views.ChatMarkdownView;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMarkdownTest {

    /**
     * Depth-first, with each parent added before its children; the root view is included.
     */
    private static void collect(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void markdownWithTableCodeColourAndWebImageRendersInAChat() throws Exception {
        LaunchActivity app = TestApp.startMain();
        Bundle args = new Bundle();
        args.putInt("user_id", 1002);
        ChatActivity chat = TestApp.present(app, new ChatActivity(args));
        HttpStubServer http = HttpStubServer.start();
        try {
            // Registers a 40 by 20 image of a single colour under chart.png and returns its URL,
            // which the markdown then links to.
            String image = MarkdownImageEndpoints.install(http).put("chart.png", 40, 20, 0x3366cc);
            // Bella sends a markdown message: the chat shows it in a markdown row
            MessengerServer server = MessengerServer.getInstance();
            TLRPC.TL_message message;
            // The markdown flag is set before the server lock is released, together with adding
            // the message.
            synchronized (server) {
                message = server.addMessage(1002, ChatScreenTest.user(MessengerServer.SELF_ID), "| Item | Qty |\n|---|---|\n| Tea | 2 |\n\n"
                        + "```\nint x = 1;\n```\n\n"
                        + "Status: <font color=\"#ff0000\">late</font>\n\n"
                        + "![chart](" + image + ")\n");
                message.markdown = true;
            }
            // Pushing the update to account 0 is what makes the open chat add the row.
            server.push(0, server.newMessageUpdates(message));
            TestApp.waitFor("the markdown row", () -> TestApp.find(chat.getFragmentView(), ChatMarkdownView.class) != null);
            ChatMarkdownView view = TestApp.find(chat.getFragmentView(), ChatMarkdownView.class);
            List<View> views = new ArrayList<>();
            // The tree is collected again on every poll, because rendering keeps changing the
            // row's children. The wait ends only once the stub has received the image request and
            // the tree holds more than 8 views.
            TestApp.waitFor("the rendered markdown and its image asked for", () -> {
                views.clear();
                collect(view, views);
                return !http.received("images/chart.png").isEmpty() && views.size() > 8;
            });
            assertTrue(view.hasRenderedMarkdown());
            List<String> texts = new ArrayList<>();
            boolean table = false;
            ForegroundColorSpan colour = null;
            AsyncDrawableSpan imageSpan = null;
            // A TableLayout anywhere sets table. Every TextView's text is trimmed and kept, and
            // across all texts the last colour span and the last image span found are the ones
            // kept.
            for (View v : views) {
                table |= v instanceof TableLayout;
                if (v instanceof TextView) {
                    CharSequence text = ((TextView) v).getText();
                    texts.add(text.toString().trim());
                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
                            colour = span;
                        }
                        for (AsyncDrawableSpan span : spanned.getSpans(0, spanned.length(), AsyncDrawableSpan.class)) {
                            imageSpan = span;
                        }
                    }
                }
            }
            assertTrue(table);
            // The font tag leaves only its words in the text, so the line reads "Status: late",
            // and the failure message lists every text seen.
            assertTrue(texts.toString(), texts.contains("Tea") && texts.stream().anyMatch(t -> t.contains("int x = 1;")) && texts.contains("Status: late"));
            // The tag's #ff0000 becomes the opaque ARGB value 0xffff0000.
            assertEquals(0xffff0000, colour.getForegroundColor());
            assertFalse(http.received("images/chart.png").isEmpty());
            // The span's destination is exactly the URL that was put into the markdown.
            assertEquals(image, imageSpan.getDrawable().getDestination());
            // The web image is what the bubble draws once it is decoded: the stand-in's blue.
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
            AsyncDrawableSpan span = imageSpan;
            TestApp.waitFor("the decoded web image", () -> {
                // getResult stays null until decoding finishes; after that it is drawn into the
                // bitmap on every poll.
                Drawable loaded = span.getDrawable().getResult();
                if (loaded != null) {
                    loaded.setBounds(0, 0, 40, 20);
                    loaded.draw(new android.graphics.Canvas(drawn));
                }
                return drawn.getPixel(20, 10) == 0xff3366cc;
            });
        } finally {
            http.stop();
        }
    }

    @Test
    public void plainTextOfMarkdownDropsItsSyntax() {
        TestApp.startMain();
        // The heading mark, the bold stars and the font tag are dropped, and the line breaks
        // become single spaces; null gives an empty string.
        assertEquals("Plan tea and cake", ChatMarkdownView.markdownToPlainText("# Plan\n**tea** and\n<font color=\"red\">cake</font>"));
        assertEquals("", ChatMarkdownView.markdownToPlainText(null));
    }
}
