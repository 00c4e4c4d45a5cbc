package io.github.melrivel.editor;

/**
 * Represents the current text selection state.
 */
public record SelectionState(int start, int end, int cursor) {

    /**
     * An empty selection with the cursor at offset 0.
     */
    public static final SelectionState EMPTY = new SelectionState(0, 0, 0);

    /**
     * The cursor is not required to lie between start and end.
     */
    public SelectionState {
        if (start < 0) throw new IllegalArgumentException("start must be >= 0");
        if (end < start) throw new IllegalArgumentException("end must be >= start");
        if (cursor < 0) throw new IllegalArgumentException("cursor must be >= 0");
    }

    /**
     * Creates a selection state with a single cursor position (no selection).
     */
    public SelectionState(int cursor) {
        this(cursor, cursor, cursor);
    }

    /**
     * Returns true if there is a text selection (start != end).
     */
    public boolean hasSelection() {
        return start != end;
    }

    /**
     * Returns the length of the selected text.
     */
    public int selectionLength() {
        return end - start;
    }

    /**
     * Returns the selected text or empty string if no selection.
     */
    public String selectedText(String content) {
        if (!hasSelection()) return "";
        // Only end is clamped to the content length. A start beyond the length still throws.
        return content.substring(start, Math.min(end, content.length()));
    }

    /**
     * Creates a new SelectionState with updated start position.
     */
    public SelectionState withStart(int newStart) {
        // The withX copies re-run validation, so for example a newStart greater than end throws.
        return new SelectionState(newStart, end, cursor);
    }

    /**
     * Creates a new SelectionState with updated end position.
     */
    public SelectionState withEnd(int newEnd) {
        return new SelectionState(start, newEnd, cursor);
    }

    /**
     * Creates a new SelectionState with updated cursor position.
     */
    public SelectionState withCursor(int newCursor) {
        return new SelectionState(start, end, newCursor);
    }

    /**
     * Creates a new SelectionState with cursor moved to a new position,
     * clearing any selection.
     */
    public SelectionState moveTo(int offset) {
        return new SelectionState(offset);
    }

    /**
     * Returns the anchor position (the fixed point of a selection).
     */
    public int anchor() {
        // This is always start, whatever the cursor position, so selection direction is not
        // tracked.
        return start;
    }

    /**
     * Returns the active position (the moving point of a selection).
     */
    public int active() {
        return end;
    }
}
