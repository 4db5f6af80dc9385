/*
 * Claims a line made of just a bullet marker ('-', '+' or '*') or an ordered marker of one to nine
 * digits followed by '.' or ')', allowing only trailing spaces or tabs, and turns it into a
 * one-line Paragraph. tryStart consumes the whole line, and tryContinue always returns none, so
 * each such line stays a separate block. Inline parsing then runs only on the marker text, without
 * the trailing whitespace.
 */
package org.calnelor.ui.views;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;

import org.commonmark.node.Block;
import org.commonmark.node.Paragraph;
import org.commonmark.parser.InlineParser;
import org.commonmark.parser.Parser;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Keeps list markers without content, such as "-" or "1.", as literal
 * paragraph text instead of empty list items.
 */
public final class EmptyListMarkerPlugin extends AbstractMarkwonPlugin {

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        // The factory is offered each line that starts a new block.
        builder.customBlockParserFactory(new EmptyListMarkerBlockParser.Factory());
    }

    private static final class EmptyListMarkerBlockParser extends AbstractBlockParser {

        /**
         * A new Paragraph per matched line; the marker becomes its inline content.
         */
        private final Paragraph block = new Paragraph();

        private final String marker;

        private EmptyListMarkerBlockParser(String marker) {
            this.marker = marker;
        }

        @Override
        public Block getBlock() {
            return block;
        }

        @Override
        public BlockContinue tryContinue(ParserState parserState) {
            // Never continues, so the block ends after its one line.
            return BlockContinue.none();
        }

        @Override
        public void parseInlines(InlineParser inlineParser) {
            // Keep the exact source marker.
            inlineParser.parse(marker, block);
        }

        private static final class Factory extends AbstractBlockParserFactory {

            @Override
            public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
                // An indent of four or more columns is indented code, which is left to the
                // standard parsers.
                if (state.getIndent() >= 4) {
                    return BlockStart.none();
                }

                CharSequence line = state.getLine();
                int index = state.getNextNonSpaceIndex();
                int markerEnd = findEmptyListMarkerEnd(line, index);
                if (markerEnd < 0) {
                    return BlockStart.none();
                }

                String marker = line.subSequence(index, markerEnd).toString();
                // Starting at the line's length consumes the rest of the line, trailing whitespace
                // included.
                return BlockStart.of(new EmptyListMarkerBlockParser(marker)).atIndex(line.length());
            }

            private int findEmptyListMarkerEnd(CharSequence line, int index) {
                int length = line.length();
                if (index >= length) {
                    return -1;
                }

                int markerEnd;
                char first = line.charAt(index);
                if (first == '-' || first == '+' || first == '*') {
                    markerEnd = index + 1;
                } else if (first >= '0' && first <= '9') {
                    markerEnd = index;
                    // Reads at most nine digits; for example "1234567890." stops at the tenth
                    // digit, which is not '.' or ')', so it returns -1.
                    while (markerEnd < length
                            && line.charAt(markerEnd) >= '0'
                            && line.charAt(markerEnd) <= '9'
                            && markerEnd - index < 9) {
                        markerEnd++;
                    }

                    // The digits must be followed by '.' or ')'; "12)" matches, while "12" at the
                    // end of the line does not.
                    if (markerEnd == index
                            || markerEnd >= length
                            || (line.charAt(markerEnd) != '.' && line.charAt(markerEnd) != ')')) {
                        return -1;
                    }
                    markerEnd++;
                } else {
                    return -1;
                }

                // Any other character after the marker, as in "- x", rejects the line so normal
                // list parsing handles it.
                for (int i = markerEnd; i < length; i++) {
                    char value = line.charAt(i);
                    if (value != ' ' && value != '\t') {
                        return -1;
                    }
                }
                return markerEnd;
            }
        }
    }
}
