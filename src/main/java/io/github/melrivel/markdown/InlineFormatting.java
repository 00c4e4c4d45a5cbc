/*
 * Splits one line of text into a flat list of formatted segments for bold, strikethrough, inline
 * code and hex-colored spans, and can also strip those markers back to plain text. parse walks the
 * line left to right. At each step it runs the four patterns on the rest of the line, takes the
 * earliest match and emits any plain text before it. Segments do not nest: the inner text of a
 * match is kept as it is, so "**a `b`**" gives one BOLD segment "a `b`".
 */
package io.github.melrivel.markdown;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inline-level formatting for bold, strikethrough, inline code and hex colors.
 */
public class InlineFormatting {

    /**
     * Matches both the ** and __ forms; only the group of the branch that matched is set.
     */
    private static final Pattern BOLD_PATTERN = Pattern.compile("\\*\\*(.+?)\\*\\*|__(.+?)__");
    private static final Pattern ITALIC_PATTERN = Pattern.compile("\\*(.+?)\\*|_(.+?)_");
    private static final Pattern UNDERLINE_PATTERN = Pattern.compile("__(.+?)__");
    private static final Pattern STRIKETHROUGH_PATTERN = Pattern.compile("~~(.+?)~~");
    private static final Pattern INLINE_CODE_PATTERN = Pattern.compile("`([^`]+)`");
    private static final Pattern COLOR_PATTERN = Pattern.compile("&([0-9a-fA-F])");
    /**
     * Group 1 is the six hex digits without the '#', and group 2 is the text up to the first {/}.
     */
    private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("\\{#([0-9a-fA-F]{6})\\}(.+?)\\{/}");

    /**
     * Parse a line of text into inline formatted segments.
     */
    public List<FormattedSegment> parse(String text) {
        List<FormattedSegment> segments = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            // Null or empty input still yields one empty PLAIN segment rather than an empty list.
            segments.add(new FormattedSegment("", FormatType.PLAIN));
            return segments;
        }

        int pos = 0;
        while (pos < text.length()) {
            // Matchers run on the remaining substring, so their start and end offsets are relative
            // to pos, which is why pos advances by end().
            String remaining = text.substring(pos);

            // Try to match each pattern
            Matcher boldMatcher = BOLD_PATTERN.matcher(remaining);
            Matcher strikeMatcher = STRIKETHROUGH_PATTERN.matcher(remaining);
            Matcher codeMatcher = INLINE_CODE_PATTERN.matcher(remaining);
            Matcher hexMatcher = HEX_COLOR_PATTERN.matcher(remaining);

            // Find the earliest match
            int nextMatch = Integer.MAX_VALUE;
            int matchType = 0;

            // The strict < means ties at the same start go to the first check in the order bold,
            // strikethrough, code, hex.
            if (boldMatcher.find()) {
                if (boldMatcher.start() < nextMatch) {
                    nextMatch = boldMatcher.start();
                    matchType = 1;
                }
            }
            if (strikeMatcher.find()) {
                if (strikeMatcher.start() < nextMatch) {
                    nextMatch = strikeMatcher.start();
                    matchType = 3;
                }
            }
            if (codeMatcher.find()) {
                if (codeMatcher.start() < nextMatch) {
                    nextMatch = codeMatcher.start();
                    matchType = 4;
                }
            }
            if (hexMatcher.find()) {
                if (hexMatcher.start() < nextMatch) {
                    nextMatch = hexMatcher.start();
                    matchType = 6;
                }
            }

            // Add plain text before the match
            if (matchType == 0 || nextMatch > 0) {
                String plain = nextMatch == Integer.MAX_VALUE ? remaining : remaining.substring(0, nextMatch);
                if (!plain.isEmpty()) {
                    segments.add(new FormattedSegment(plain, FormatType.PLAIN));
                }
            }

            // No pattern matched the rest of the line, so the plain tail emitted above ends the
            // loop.
            if (nextMatch == Integer.MAX_VALUE) break;

            // Add formatted segment
            switch (matchType) {
                case 1: {
                    String content = boldMatcher.group(1) != null ? boldMatcher.group(1) : boldMatcher.group(2);
                    segments.add(new FormattedSegment(content, FormatType.BOLD));
                    // For example, with "a **b** c" the first pass emits PLAIN "a " and BOLD "b",
                    // and end() is 7. The next pass emits PLAIN " c" and stops.
                    pos += boldMatcher.end();
                    break;
                }
                case 3: {
                    segments.add(new FormattedSegment(strikeMatcher.group(1), FormatType.STRIKETHROUGH));
                    pos += strikeMatcher.end();
                    break;
                }
                case 4: {
                    segments.add(new FormattedSegment(codeMatcher.group(1), FormatType.CODE));
                    pos += codeMatcher.end();
                    break;
                }
                case 6: {
                    String color = hexMatcher.group(1);
                    String content = hexMatcher.group(2);
                    segments.add(new FormattedSegment(content, FormatType.COLORED, color));
                    pos += hexMatcher.end();
                    break;
                }
                default:
                    pos++;
                    break;
            }
        }

        return segments;
    }

    /**
     * Strip inline code, strikethrough and bold markers to get plain text.
     */
    public String stripFormatting(String text) {
        String result = text;
        result = INLINE_CODE_PATTERN.matcher(result).replaceAll("$1");
        result = STRIKETHROUGH_PATTERN.matcher(result).replaceAll("$1");
        // "$1$2" keeps the inner text of whichever bold form matched, and the group that did not
        // take part adds nothing. Code markers are removed first, so "`**x**`" ends as "x".
        result = BOLD_PATTERN.matcher(result).replaceAll("$1$2");
        return result;
    }

    public enum FormatType {
        PLAIN, BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, CODE, COLORED, HIGHLIGHT
    }

    public record FormattedSegment(String text, FormatType type, String color) {
        public FormattedSegment(String text, FormatType type) {
            this(text, type, null);
        }
    }
}
