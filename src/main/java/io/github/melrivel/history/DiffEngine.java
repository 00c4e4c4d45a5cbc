package io.github.melrivel.history;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes and represents differences between two text versions.
 *
 * <p>Compares the texts character by character, trimming the common prefix
 * and suffix and reporting the differing middle as deleted and inserted
 * segments.</p>
 */
public class DiffEngine {

    /**
     * Type of difference segment.
     */
    public enum DiffType {
        /** Content that exists in both versions. */
        EQUAL,
        /** Content that was added. */
        INSERT,
        /** Content that was removed. */
        DELETE
    }

    /**
     * A segment of the diff result.
     *
     * @param type the diff type
     * @param text the text content of this segment
     */
    public record DiffSegment(
            DiffType type,
            String text
    ) {
        public DiffSegment {
            if (type == null) {
                throw new IllegalArgumentException("type must not be null");
            }
            if (text == null) {
                text = "";
            }
        }
    }

    /**
     * The result of a diff operation.
     *
     * @param segments the diff segments in order
     */
    public record DiffResult(
            List<DiffSegment> segments
    ) {
        public DiffResult {
            if (segments == null) {
                segments = List.of();
            }
        }

        /**
         * Returns true if there are any actual changes.
         */
        public boolean hasChanges() {
            return segments.stream()
                    .anyMatch(s -> s.type() != DiffType.EQUAL);
        }

        /**
         * Counts the number of changed segments.
         */
        public int changeCount() {
            // This counts segments, not characters, so a replacement counts as 2.
            return (int) segments.stream()
                    .filter(s -> s.type() != DiffType.EQUAL)
                    .count();
        }
    }

    /**
     * Creates a new diff engine.
     */
    public DiffEngine() {
        // No state
    }

    /**
     * Computes the diff between two text versions.
     *
     * @param oldText the original text
     * @param newText the modified text
     * @return the diff result
     */
    public DiffResult computeDiff(String oldText, String newText) {
        List<DiffSegment> segments = new ArrayList<>();

        if (oldText == null) {
            oldText = "";
        }
        if (newText == null) {
            newText = "";
        }

        // Identical texts yield a single unchanged segment
        if (oldText.equals(newText)) {
            // Both texts being null or empty also lands here, giving one EQUAL segment with empty
            // text rather than an empty list.
            segments.add(new DiffSegment(DiffType.EQUAL, oldText));
            return new DiffResult(segments);
        }

        // Find common prefix
        int commonStart = 0;
        int minLen = Math.min(oldText.length(), newText.length());
        // This compares UTF-16 chars, so a surrogate pair can be split across segments.
        while (commonStart < minLen && oldText.charAt(commonStart) == newText.charAt(commonStart)) {
            commonStart++;
        }

        // Find common suffix
        int commonEnd = 0;
        // Bounding the suffix by what the prefix left unmatched keeps the two from overlapping.
        // For "aa" to "aaa" the prefix is 2 and the suffix limit is 0, so the middles are "" and
        // "a" rather than an inverted substring range.
        while (commonEnd < (minLen - commonStart)
                && oldText.charAt(oldText.length() - 1 - commonEnd)
                == newText.charAt(newText.length() - 1 - commonEnd)) {
            commonEnd++;
        }

        // Build segments
        if (commonStart > 0) {
            segments.add(new DiffSegment(DiffType.EQUAL, oldText.substring(0, commonStart)));
        }

        // The prefix plus the suffix never exceeds minLen, so both ranges are valid. For "cat" to
        // "cut" this gives "a" deleted and "u" inserted.
        String oldMiddle = oldText.substring(commonStart, oldText.length() - commonEnd);
        String newMiddle = newText.substring(commonStart, newText.length() - commonEnd);

        // Empty middles are skipped, so a pure insertion yields no DELETE. When both appear,
        // DELETE always comes before INSERT.
        if (!oldMiddle.isEmpty()) {
            segments.add(new DiffSegment(DiffType.DELETE, oldMiddle));
        }
        if (!newMiddle.isEmpty()) {
            segments.add(new DiffSegment(DiffType.INSERT, newMiddle));
        }

        if (commonEnd > 0) {
            // The suffix is taken from oldText, which matches newText's suffix by construction.
            segments.add(new DiffSegment(DiffType.EQUAL, oldText.substring(oldText.length() - commonEnd)));
        }

        return new DiffResult(segments);
    }
}
