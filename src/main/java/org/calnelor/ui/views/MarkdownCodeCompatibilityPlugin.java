/*
 * Makes Markdown that uses HTML code markup render as code, in two stages. Before parsing,
 * normalize rewrites the raw text line by line: a one-line "``` x ```" becomes a real three-line
 * fence, and Markdown that follows a closing </pre> on the same line moves to its own line. While
 * it does this it tracks open fences and open pre blocks, so their contents pass through
 * untouched. After parsing, the post processor walks the node tree and replaces balanced
 * <code>…</code> inline HTML with Code nodes, <hr> HTML blocks with thematic breaks, and a lone
 * <pre> HTML block with a fenced code block.
 */
package org.calnelor.ui.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.MarkwonHtmlParser;
import io.noties.markwon.html.MarkwonHtmlParserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Code;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Node;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;
import org.commonmark.parser.PostProcessor;

final class MarkdownCodeCompatibilityPlugin extends AbstractMarkwonPlugin {
    /**
     * Each match is one line plus its terminator; the last line matches with an empty ending. For
     * "a\nb" the matches are ("a","\n"), ("b",""), then a zero-length match at index 3 that the
     * loop's start < length test drops.
     */
    private static final Pattern LINES = Pattern.compile("([^\\r\\n]*)(\\r\\n|\\r|\\n|$)");
    /**
     * Exactly three backticks, one space, content, one space, three backticks and optional
     * trailing spaces or tabs, with no indentation.
     */
    private static final Pattern SINGLE_LINE_FENCE = Pattern.compile("^``` (.+) ```[\\t ]*$");
    /**
     * Group 1 is the run of backticks or tildes after at most three spaces of indent; group 2 is
     * the rest of the line (info string or trailing text).
     */
    private static final Pattern FENCE_LINE = Pattern.compile("^ {0,3}(`+|~+)(.*)$");
    /**
     * "<pre" must be followed by whitespace, ">" or the end of the line, so "<preview>" does not
     * start a pre block.
     */
    private static final Pattern PRE_OPEN = Pattern.compile("^ {0,3}<pre(?:\\s|>|$)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PRE_CLOSE = Pattern.compile("</pre>", Pattern.CASE_INSENSITIVE);
    /**
     * Applied to the trimmed block literal; accepts "<hr>", "<hr/>" and "<hr />" in any case.
     */
    private static final Pattern HTML_HORIZONTAL_RULE = Pattern.compile(
            "^<hr(?:\\s*/)?\\s*>$",
            Pattern.CASE_INSENSITIVE
    );

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        builder.postProcessor(new MarkdownCodePostProcessor());
    }

    @NonNull
    @Override
    public String processMarkdown(@NonNull String markdown) {
        return normalize(markdown);
    }

    @NonNull
    static String normalize(@NonNull String markdown) {
        if (markdown == null || markdown.length() == 0) {
            return markdown;
        }

        // Stays null until the first rewritten line; if no line changes, the input String itself
        // is returned with no copy.
        StringBuilder output = null;
        Matcher lineMatcher = LINES.matcher(markdown);
        Fence openFence = null;
        // True from a <pre> line with no closing tag until the line holding </pre>; lines in
        // between are kept as they are.
        boolean commonMarkExplicitCode = false;

        while (lineMatcher.find() && lineMatcher.start() < markdown.length()) {
            String line = lineMatcher.group(1);
            String ending = lineMatcher.group(2);
            String replacement = null;

            // Pre state is checked before fence state, and both before any opener, so text inside
            // a pre block or an open fence is never rewritten.
            if (commonMarkExplicitCode) {
                Matcher close = PRE_CLOSE.matcher(line);
                if (close.find()) {
                    commonMarkExplicitCode = false;
                    // In CommonMark a pre HTML block ends on the line holding </pre> and takes the
                    // whole line, so text after the tag is split off to be parsed as Markdown.
                    replacement = separateTrailingMarkdown(line, close.end(), ending, markdown);
                }
            } else if (openFence != null) {
                if (isFenceCloser(line, openFence)) {
                    openFence = null;
                }
            } else {
                Matcher preOpen = PRE_OPEN.matcher(line);
                if (preOpen.find()) {
                    Matcher close = PRE_CLOSE.matcher(line);
                    // Searching for the closer only after the opener handles a one-line
                    // <pre>…</pre> without entering pre state.
                    if (close.find(preOpen.end())) {
                        replacement = separateTrailingMarkdown(line, close.end(), ending, markdown);
                    } else {
                        commonMarkExplicitCode = true;
                    }
                } else {
                    Matcher singleLineFence = SINGLE_LINE_FENCE.matcher(line);
                    if (singleLineFence.matches() && hasNonSpace(singleLineFence.group(1))) {
                        String content = singleLineFence.group(1);
                        // On the last line the ending is empty, so the document's own line ending
                        // is used between the three new lines.
                        String lineEnding = ending.length() > 0 ? ending : preferredLineEnding(markdown);
                        // The fence must be longer than any backtick run in the content. For
                        // content "a ``` b" the longest run is 3, so a four-backtick fence is
                        // used; otherwise the minimum of three applies.
                        String fence = repeat('`', Math.max(3, longestBacktickRun(content) + 1));
                        replacement = fence + lineEnding + content + lineEnding + fence;
                    } else {
                        // Returns null for ordinary lines, so openFence is only set by a valid
                        // opener.
                        openFence = findFenceOpener(line);
                    }
                }
            }

            if (replacement != null) {
                if (output == null) {
                    output = new StringBuilder(markdown.length() + 16);
                    // Copies every earlier, unchanged line in one step when the first replacement
                    // appears.
                    output.append(markdown, 0, lineMatcher.start());
                }
                output.append(replacement).append(ending);
            } else if (output != null) {
                output.append(line).append(ending);
            }
        }

        return output == null ? markdown : output.toString();
    }

    @Nullable
    private static String separateTrailingMarkdown(@NonNull String line,
                                                   int htmlEnd,
                                                   @NonNull String ending,
                                                   @NonNull String source) {
        // Returns null (no change) when only whitespace follows the tag. For "</pre> **b**" with
        // htmlEnd 6 the result is "</pre>", a line ending, then " **b**".
        if (!hasNonSpace(line.substring(htmlEnd))) {
            return null;
        }
        String lineEnding = ending.length() > 0 ? ending : preferredLineEnding(source);
        return line.substring(0, htmlEnd) + lineEnding + line.substring(htmlEnd);
    }

    @NonNull
    private static String preferredLineEnding(@NonNull String source) {
        // The first newline decides: CRLF if a '\r' precedes it, else LF. A text with only '\r'
        // gets CR, and text with no line break gets LF.
        int newline = source.indexOf('\n');
        if (newline >= 0) {
            return newline > 0 && source.charAt(newline - 1) == '\r' ? "\r\n" : "\n";
        }
        if (source.indexOf('\r') >= 0) {
            return "\r";
        }
        return "\n";
    }

    @Nullable
    private static Fence findFenceOpener(@NonNull String line) {
        Matcher fence = FENCE_LINE.matcher(line);
        if (!fence.matches()) {
            return null;
        }
        String marker = fence.group(1);
        char type = marker.charAt(0);
        // Follows CommonMark: a fence needs at least three markers, and a backtick fence cannot
        // have a backtick in its info string.
        if (marker.length() < 3 || (type == '`' && fence.group(2).indexOf('`') >= 0)) {
            return null;
        }
        return new Fence(type, marker.length());
    }

    private static boolean isFenceCloser(@NonNull String line, @NonNull Fence opener) {
        Matcher fence = FENCE_LINE.matcher(line);
        // A closer uses the same marker character, is at least as long as the opener and has only
        // spaces or tabs after it; a ```` opener is not closed by ```.
        return fence.matches()
                && fence.group(1).charAt(0) == opener.marker
                && fence.group(1).length() >= opener.length
                && isSpaceOrTabOnly(fence.group(2));
    }

    private static int longestBacktickRun(@NonNull String value) {
        int longest = 0;
        int current = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '`') {
                current++;
                longest = Math.max(longest, current);
            } else {
                current = 0;
            }
        }
        return longest;
    }

    @NonNull
    private static String repeat(char value, int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Case-insensitive "<tag" at start, followed by the end of the text, whitespace or ">"; so
     * "<PRE class=x>" matches and "<prefix>" does not.
     */
    private static boolean startsTag(@NonNull String text, int start, @NonNull String tag) {
        int tagEnd = start + 1 + tag.length();
        return start < text.length()
                && text.charAt(start) == '<'
                && tagEnd <= text.length()
                && text.regionMatches(true, start + 1, tag, 0, tag.length())
                && (tagEnd == text.length()
                || Character.isWhitespace(text.charAt(tagEnd))
                || text.charAt(tagEnd) == '>');
    }

    private static boolean isSpaceOrTabOnly(@NonNull String value) {
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (current != ' ' && current != '\t') {
                return false;
            }
        }
        return true;
    }

    /**
     * Space, tab, LF, CR, form feed and vertical tab all count as blank.
     */
    private static boolean hasNonSpace(@NonNull String value) {
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (current != ' '
                    && current != '\t'
                    && current != '\n'
                    && current != '\r'
                    && current != '\f'
                    && current != 0x0B) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static String normalizeInlineCode(@NonNull String value) {
        // Line breaks become spaces, then one leading and one trailing space are stripped when
        // both exist and the value is not all spaces, as in CommonMark code spans. " a " gives
        // "a"; "   " stays as it is.
        String normalized = value.replace("\r\n", "\n").replace('\r', '\n').replace('\n', ' ');
        if (normalized.length() >= 3
                && normalized.charAt(0) == ' '
                && normalized.charAt(normalized.length() - 1) == ' '
                && hasNonSpace(normalized)) {
            return normalized.substring(1, normalized.length() - 1);
        }
        return normalized;
    }

    private static final class MarkdownCodePostProcessor implements PostProcessor {
        @NonNull
        @Override
        public Node process(@NonNull Node node) {
            rewriteChildren(node);
            return node;
        }

        /**
         * Walks one sibling list, reading next before any change so that unlinking nodes does not
         * break the walk.
         */
        private static void rewriteChildren(@NonNull Node parent) {
            Node child = parent.getFirstChild();
            HtmlInline codeStart = null;
            int nestedCodeCount = 0;
            while (child != null) {
                Node next = child.getNext();
                // While a <code> span is open, siblings are only counted, not recursed into; the
                // depth count makes the scan stop at the closing tag that balances the first
                // opener.
                if (codeStart != null) {
                    if (child instanceof HtmlInline candidate && isOpeningCodeTag(candidate)) {
                        nestedCodeCount++;
                    } else if (child instanceof HtmlInline candidate && isClosingCodeTag(candidate)) {
                        nestedCodeCount--;
                        if (nestedCodeCount == 0) {
                            // A null result means the span held some other node, such as emphasis
                            // or nested tags, and the span is left unchanged.
                            String content = collectInlineCode(codeStart.getNext(), child);
                            if (content != null) {
                                next = child.getNext();
                                // The Code node goes in before the opening tag, then every node
                                // from the opening tag through the closing tag is removed.
                                codeStart.insertBefore(new Code(normalizeInlineCode(content)));
                                unlinkRange(codeStart, child);
                            }
                            codeStart = null;
                        }
                    }
                } else if (child instanceof HtmlBlock htmlBlock) {
                    // The horizontal-rule check runs first; a block that is neither kind stays as
                    // raw HTML.
                    Node replacement = toThematicBreak(htmlBlock);
                    if (replacement == null) {
                        replacement = toFencedCodeBlock(htmlBlock);
                    }
                    if (replacement != null) {
                        child.insertBefore(replacement);
                        child.unlink();
                    }
                } else if (child instanceof HtmlInline htmlInline && isOpeningCodeTag(htmlInline)) {
                    codeStart = htmlInline;
                    nestedCodeCount = 1;
                } else {
                    // Recursion reaches code spans inside paragraphs, emphasis and other
                    // containers; an inline <code> opener is only paired with closers in its own
                    // sibling list.
                    rewriteChildren(child);
                }

                child = next;
            }
        }

        @Nullable
        private static String collectInlineCode(@NonNull Node start, @NonNull Node end) {
            StringBuilder builder = new StringBuilder();
            Node child = start;
            while (child != end) {
                if (child instanceof Text text) {
                    builder.append(text.getLiteral());
                } else if (child instanceof Code nestedCode) {
                    builder.append(nestedCode.getLiteral());
                } else if (child instanceof SoftLineBreak || child instanceof HardLineBreak) {
                    builder.append('\n');
                } else {
                    return null;
                }
                child = child.getNext();
            }
            return builder.toString();
        }

        private static void unlinkRange(@NonNull Node start, @NonNull Node end) {
            Node child = start;
            while (child != null) {
                // unlink clears the node's sibling links, so next is read first; the end node is
                // removed too.
                Node next = child.getNext();
                boolean last = child == end;
                child.unlink();
                if (last) {
                    break;
                }
                child = next;
            }
        }

        private static boolean isOpeningCodeTag(@NonNull HtmlInline htmlInline) {
            String tag = htmlInline.getLiteral().trim();
            // The trimmed literal must be "<code" in any case followed by ">" or whitespace; the
            // length test guarantees index 5 exists, and "<code/>" or "<codex>" are rejected.
            return tag.length() >= 6
                    && !tag.endsWith("/>")
                    && tag.charAt(0) == '<'
                    && tag.regionMatches(true, 1, "code", 0, 4)
                    && (tag.charAt(5) == '>' || Character.isWhitespace(tag.charAt(5)));
        }

        private static boolean isClosingCodeTag(@NonNull HtmlInline htmlInline) {
            String tag = htmlInline.getLiteral().trim();
            // Accepts "</code>" and "</code  >": only whitespace may lie between the name and the
            // final ">".
            if (tag.length() < 7 || !tag.regionMatches(true, 0, "</code", 0, 6)) {
                return false;
            }
            for (int i = 6; i < tag.length() - 1; i++) {
                if (!Character.isWhitespace(tag.charAt(i))) {
                    return false;
                }
            }
            return tag.charAt(tag.length() - 1) == '>';
        }

        @Nullable
        private static ThematicBreak toThematicBreak(@NonNull HtmlBlock htmlBlock) {
            String tag = htmlBlock.getLiteral().trim();
            return HTML_HORIZONTAL_RULE.matcher(tag).matches() ? new ThematicBreak() : null;
        }

        @Nullable
        private static FencedCodeBlock toFencedCodeBlock(@NonNull HtmlBlock htmlBlock) {
            String html = htmlBlock.getLiteral();
            int start = firstNonWhitespace(html);
            // Only blocks whose first non-blank text starts a pre tag are parsed.
            if (start < 0 || !startsTag(html, start, "pre")) {
                return null;
            }

            MarkwonHtmlParser parser = MarkwonHtmlParserImpl.create();
            StringBuilder output = new StringBuilder(html.length());
            List<HtmlTag.Block> tags = new ArrayList<>();
            try {
                // processFragment writes the tag-free text into output and records block tags with
                // start and end offsets into that text.
                parser.processFragment(output, html);
                parser.flushBlockTags(-1, tags::addAll);
            } finally {
                parser.reset();
            }

            // Exactly one block tag must come back, and it must be a closed pre with only
            // whitespace around it in the text. So "<pre>x</pre> tail" or an unclosed pre stays as
            // an HTML block.
            if (tags.size() != 1) {
                return null;
            }
            HtmlTag.Block pre = tags.get(0);
            if (!"pre".equals(pre.name()) || !pre.isClosed() || !isWhitespace(output, 0, pre.start())
                    || !isWhitespace(output, pre.end(), output.length())) {
                return null;
            }

            String content = output.substring(pre.start(), pre.end())
                    .replace("\r\n", "\n")
                    .replace('\r', '\n');
            // The content ends with a newline, as fenced-block literals from the parser do; empty
            // content stays empty.
            if (content.length() > 0 && content.charAt(content.length() - 1) != '\n') {
                content += "\n";
            }

            // Built as a plain triple-backtick fence with no info string, so no language is
            // attached.
            FencedCodeBlock block = new FencedCodeBlock();
            block.setFenceChar('`');
            block.setFenceLength(3);
            block.setFenceIndent(0);
            block.setInfo("");
            block.setLiteral(content);
            return block;
        }

        private static int firstNonWhitespace(@NonNull CharSequence value) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return i;
                }
            }
            // -1 means the text is empty or all whitespace.
            return -1;
        }

        /**
         * An empty range counts as whitespace.
         */
        private static boolean isWhitespace(@NonNull CharSequence value, int start, int end) {
            for (int i = start; i < end; i++) {
                if (!Character.isWhitespace(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Marker character and run length of the open fence, compared by isFenceCloser.
     */
    private static final class Fence {
        final char marker;
        final int length;

        Fence(char marker, int length) {
            this.marker = marker;
            this.length = length;
        }
    }
}
