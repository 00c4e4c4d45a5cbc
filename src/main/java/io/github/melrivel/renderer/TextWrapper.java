/*
 * Breaks text into display lines that fit a pixel width, measuring each character through the font
 * metrics. The wrap method splits on newlines, and wrapSingleLine greedily fills each piece,
 * preferring a break after a space or hyphen. The height and line-count helpers rerun the full
 * wrap on every call.
 */
package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper {
    private final FontMetrics fontMetrics;
    private final int maxWidth;

    public TextWrapper(FontMetrics fontMetrics, int maxWidth) {
        this.fontMetrics = fontMetrics;
        this.maxWidth = maxWidth;
    }

    public List<WrappedLine> wrap(String text, boolean bold) {
        List<WrappedLine> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            lines.add(new WrappedLine("", 0, 0));
            return lines;
        }

        // A limit of -1 keeps trailing empty strings, so "a\n" yields two lines and the final
        // newline is not lost.
        String[] rawLines = text.split("\n", -1);
        for (String rawLine : rawLines) {
            wrapSingleLine(rawLine, bold, lines);
        }
        return lines;
    }

    /**
     * Greedy fill. If every character has width 2 and maxWidth is 10, then for "ab cdef" the space
     * sets lastBreak=3, and 'e' would reach 12. The line becomes "ab", stripped to width 4, and
     * "cdef" follows. Offsets count from the start of this piece, not from the whole text.
     */
    private void wrapSingleLine(String text, boolean bold, List<WrappedLine> lines) {
        if (text.isEmpty()) {
            lines.add(new WrappedLine("", 0, 0));
            return;
        }

        int start = 0;
        int lineStartOffset = 0;
        while (start < text.length()) {
            int end = start;
            int lastBreak = -1;
            int width = 0;

            while (end < text.length()) {
                char c = text.charAt(end);
                int cw = fontMetrics.charWidth(c, bold);

                if (c == '\n') {
                    end++;
                    break;
                }

                if (width + cw <= maxWidth) {
                    width += cw;
                    if (c == ' ' || c == '-') {
                        lastBreak = end + 1;
                    }
                    end++;
                } else {
                    if (lastBreak > start) {
                        end = lastBreak;
                    } else {
                        // When not even one character fits, it is taken anyway so that start
                        // always advances.
                        if (end <= start) end = start + 1;
                    }
                    break;
                }
            }

            // Trailing spaces are stripped before measuring, so the recorded width excludes the
            // break space.
            String lineText = text.substring(start, Math.min(end, text.length())).stripTrailing();
            int lineWidth = fontMetrics.stringWidth(lineText, bold);
            lines.add(new WrappedLine(lineText, lineStartOffset, lineWidth));

            if (end <= start) {
                break;
            }
            start = end;
            lineStartOffset = start;
        }
    }

    /**
     * Empty or null text still counts as one line, so the height is never zero when lineHeight is
     * positive.
     */
    public int calculateHeight(String text, boolean bold) {
        return wrap(text, bold).size() * fontMetrics.lineHeight();
    }

    public int calculateLineCount(String text, boolean bold) {
        return wrap(text, bold).size();
    }

    /**
     * Measures the whole string without wrapping or splitting on newlines.
     */
    public boolean fitsOnOneLine(String text, boolean bold) {
        return fontMetrics.stringWidth(text, bold) <= this.maxWidth;
    }

    public record WrappedLine(String text, int startOffset, int width) {
        public WrappedLine {
            // The compact constructor turns null into "", so isEmpty and the callers never see
            // null.
            if (text == null) text = "";
        }

        public boolean isEmpty() {
            return text.isEmpty();
        }
    }
}
