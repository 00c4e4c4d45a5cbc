/*
 * Describes one text edit as an immutable record holding a type, a start offset, and the removed
 * and inserted text. Factory methods fill the unused text with an empty string. invert builds the
 * edit that undoes this one, and merge folds a following edit of the same kind into this one when
 * the two touch.
 */
package io.github.melrivel.editor;

public record EditOperation(EditOperation.Type type, int offset, String oldText, String newText) {

    public enum Type {
        INSERT, DELETE, REPLACE
    }

    public EditOperation {
        if (offset < 0) throw new IllegalArgumentException("offset must be >= 0");
        // Null texts become empty, so length, invert and merge never see null; a negative offset
        // is rejected above.
        if (oldText == null) oldText = "";
        if (newText == null) newText = "";
    }

    public static EditOperation insert(int offset, String text) {
        return new EditOperation(Type.INSERT, offset, "", text);
    }

    public static EditOperation delete(int offset, String text) {
        return new EditOperation(Type.DELETE, offset, text, "");
    }

    public static EditOperation replace(int offset, String oldText, String newText) {
        return new EditOperation(Type.REPLACE, offset, oldText, newText);
    }

    public int length() {
        return switch (type) {
            case INSERT -> newText.length();
            case DELETE -> oldText.length();
            // For a replace the longer text counts, so replacing abc with x gives 3.
            case REPLACE -> Math.max(oldText.length(), newText.length());
        };
    }

    public EditOperation invert() {
        return switch (type) {
            case INSERT -> delete(offset, newText);
            case DELETE -> insert(offset, oldText);
            case REPLACE -> replace(offset, newText, oldText);
        };
    }

    /**
     * Only adjacent edits of the same type combine. Inserting "a" at 5 then "b" at 6 gives "ab" at
     * 5. Deleting at 5 then one character at 4 gives a single delete at 4. Otherwise null is
     * returned and both operations are kept.
     */
    public EditOperation merge(EditOperation next) {
        // A missing next edit leaves this one as the result, and a replace never merges with
        // anything.
        if (next == null) return this;
        if (type != next.type) return null;

        // Inserting at 5 and then again at 5 does not merge, since the second insert must start
        // where the first one's text ended.
        if (type == Type.INSERT && offset + newText.length() == next.offset) {
            return insert(offset, newText + next.newText);
        }
        if (type == Type.DELETE && next.offset + next.oldText.length() == offset) {
            return delete(next.offset, next.oldText + oldText);
        }
        return null;
    }
}
