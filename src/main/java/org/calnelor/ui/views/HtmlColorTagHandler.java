/*
 * Turns HTML font and span tags into foreground-color spans for Markwon rendering. getSpans picks
 * the color text in one of two ways: from a font tag's color attribute, or from the color
 * declaration inside a span's style attribute. parseColorOrNull then turns that text into a color.
 * A missing, blank or unparseable value gives no span, not an exception.
 */
package org.calnelor.ui.views;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlColorTagHandler extends SimpleTagHandler {
    /**
     * Matches color only at the start of the style or right after a semicolon, so
     * "background-color: red" is not taken; for "font-weight:bold; color: #ff0000" group 1 is
     * "#ff0000".
     */
    private static final Pattern COLOR_STYLE_PATTERN =
            Pattern.compile("(?:^|;)\\s*color\\s*:\\s*([^;]+)", Pattern.CASE_INSENSITIVE);

    @NonNull
    @Override
    public Collection<String> supportedTags() {
        return Arrays.asList("font", "span");
    }

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration,
                           @NonNull RenderProps renderProps,
                           @NonNull HtmlTag tag) {
        String colorValue = switch (tag.name()) {
            case "font" -> tag.attributes().get("color");
            case "span" -> extractColorFromStyle(tag.attributes().get("style"));
            default -> null;
        };

        Integer color = parseColorOrNull(colorValue);
        return color == null ? null : new ForegroundColorSpan(color);
    }

    @Nullable
    private static String extractColorFromStyle(@Nullable String style) {
        if (style == null || style.trim().isEmpty()) {
            return null;
        }

        Matcher matcher = COLOR_STYLE_PATTERN.matcher(style);
        if (!matcher.find()) {
            return null;
        }

        // The capture runs up to the next semicolon and can hold trailing spaces, so it is trimmed
        // before parsing.
        return matcher.group(1).trim();
    }

    @Nullable
    private static Integer parseColorOrNull(@Nullable String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }

        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read; that case
            // is mapped to null so the tag renders without color.
            return Color.parseColor(value.trim());
        } catch (@NonNull IllegalArgumentException ignored) {
            return null;
        }
    }
}
