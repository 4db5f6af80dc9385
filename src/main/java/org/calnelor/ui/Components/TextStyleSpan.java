/*
 * A metric-affecting span that applies a run's style flags to the TextPaint both when text is
 * measured and when it is drawn, so widths match the glyphs on screen. The run object is shared,
 * not copied, so a change to its flags shows the next time the text is measured or drawn.
 */
package org.calnelor.ui.Components;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import org.calnelor.yknet.TLRPC;

/**
 * A run of styled text: bold, italic, monospace, strike and underline by the run's flags.
 */
public class TextStyleSpan extends MetricAffectingSpan {
    /**
     * These are bit flags that combine with OR: bold plus italic is 3.
     */
    public static final int FLAG_STYLE_BOLD = 1;
    public static final int FLAG_STYLE_ITALIC = 2;
    public static final int FLAG_STYLE_MONO = 4;
    public static final int FLAG_STYLE_STRIKE = 8;
    public static final int FLAG_STYLE_UNDERLINE = 16;

    private final TextStyleRun style;

    /** The flags of a run, and the link entity it came from when it is a link's. */
    public static class TextStyleRun {
        public int flags;
        public TLRPC.MessageEntity urlEntity;

        public TextStyleRun() {
        }

        public TextStyleRun(TextStyleRun run) {
            // The copy gets its own flags, but it refers to the same entity object as the source.
            flags = run.flags;
            urlEntity = run.urlEntity;
        }

        public void applyStyle(TextPaint p) {
            // Monospace wins over bold and italic. With flags 5 (bold plus monospace), the
            // typeface is plain monospace.
            if ((flags & FLAG_STYLE_MONO) != 0) {
                p.setTypeface(Typeface.MONOSPACE);
            } else if ((flags & (FLAG_STYLE_BOLD | FLAG_STYLE_ITALIC)) != 0) {
                // The bits are mapped to Typeface style bits: flags 3 become BOLD | ITALIC,
                // derived from the paint's current typeface.
                int style = ((flags & FLAG_STYLE_BOLD) != 0 ? Typeface.BOLD : 0) | ((flags & FLAG_STYLE_ITALIC) != 0 ? Typeface.ITALIC : 0);
                p.setTypeface(Typeface.create(p.getTypeface(), style));
                if ((style & Typeface.ITALIC) != 0) {
                    // The skew also slants the text for fonts that have no italic face of their
                    // own.
                    p.setTextSkewX(-0.25f);
                }
            }
            // Underline and strike are independent of the typeface branch and can be added on top
            // of either.
            if ((flags & FLAG_STYLE_UNDERLINE) != 0) {
                p.setFlags(p.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            if ((flags & FLAG_STYLE_STRIKE) != 0) {
                p.setFlags(p.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    public TextStyleSpan(TextStyleRun run) {
        style = run;
    }

    public TextStyleRun getStyle() {
        return style;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        style.applyStyle(p);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        style.applyStyle(p);
    }
}
