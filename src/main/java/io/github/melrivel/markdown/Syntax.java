package io.github.melrivel.markdown;

import java.util.Map;
import java.util.Set;

/**
 * Syntax configuration for markdown parsing.
 * Manages markers and escape sequences.
 */
public class Syntax {

    /** Markdown heading markers (# through ######) */
    public static final Set<String> HEADING_MARKERS = Set.of(
            "#", "##", "###", "####", "#####", "######"
    );

    /** List item markers */
    public static final Set<String> LIST_MARKERS = Set.of(
            "-", "*", "+", "1."
    );

    /** Inline formatting markers */
    public static final Set<String> FORMATTING_MARKERS = Set.of(
            "**", "__", "*", "_", "~~", "`"
    );

    /** Table markers */
    public static final Set<String> TABLE_SEPARATORS = Set.of(
            "|", "-|", "|-", "-|-"
    );

    /** Escape sequences */
    public static final Map<String, String> ESCAPE_SEQUENCES = Map.ofEntries(
            Map.entry("\\*", "*"),
            Map.entry("\\_", "_"),
            Map.entry("\\~", "~"),
            Map.entry("\\`", "`"),
            Map.entry("\\#", "#"),
            Map.entry("\\[", "["),
            Map.entry("\\]", "]"),
            Map.entry("\\(", "("),
            Map.entry("\\)", ")"),
            Map.entry("\\\\", "\\")
    );

    /**
     * Only the keys are read, by isValidMarker.
     */
    private final Map<String, String> customMarkers;

    public Syntax() {
        this.customMarkers = Map.of();
    }

    public Syntax(Map<String, String> customMarkers) {
        this.customMarkers = customMarkers;
    }

    /**
     * Check if a line starts with a heading marker.
     */
    public boolean isHeading(String line) {
        // The line is not trimmed here, so leading spaces fail, unlike isListItem. A space after
        // the marker is required, so "#Title" does not count.
        for (String marker : HEADING_MARKERS) {
            if (line.startsWith(marker + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the heading level (1-6) from a line.
     */
    public int getHeadingLevel(String line) {
        // Tried from six down. Example: "### x" gives 3, and "#x" or "####### x" gives 0.
        for (int i = 6; i >= 1; i--) {
            String marker = "#".repeat(i);
            if (line.startsWith(marker + " ")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Check if a line starts with a list marker.
     */
    public boolean isListItem(String line) {
        for (String marker : LIST_MARKERS) {
            // "1." is the only numbered marker, so "2. x" is not a list item.
            if (line.trim().startsWith(marker + " ")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a line starts a code fence.
     */
    public boolean isCodeFence(String line) {
        // Any line opening with three backticks counts, including "```java".
        return line.trim().startsWith("```");
    }

    /**
     * Check if a line is a blockquote.
     */
    public boolean isBlockquote(String line) {
        return line.trim().startsWith("> ");
    }

    /**
     * Check if a line is a horizontal rule.
     */
    public boolean isHorizontalRule(String line) {
        String trimmed = line.trim();
        // Only these exact three-character lines count, so "----" and "- - -" do not.
        return trimmed.equals("---") || trimmed.equals("***") || trimmed.equals("___");
    }

    /**
     * Check if a string is a known formatting marker or a custom marker.
     */
    public boolean isValidMarker(String marker) {
        return FORMATTING_MARKERS.contains(marker) || customMarkers.containsKey(marker);
    }

    /**
     * Get the escaped character for a sequence.
     */
    public String resolveEscape(String sequence) {
        // Unknown sequences are returned unchanged. Example: "\*" gives "*", and "\q" stays "\q".
        return ESCAPE_SEQUENCES.getOrDefault(sequence, sequence);
    }

    /**
     * Count how many times the marker character repeats at the start of the line.
     */
    public int getLeadingMarkerCount(String line, char marker) {
        // Counts only the leading run and does not trim: with '#', "## #" gives 2 and " ##" gives
        // 0.
        int count = 0;
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == marker) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }
}
