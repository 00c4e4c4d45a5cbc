package io.github.melrivel.editor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Manages undo/redo operation history.
 */
public class UndoRedoManager {

    /**
     * The default cap is 100 entries per stack, and a merged operation counts as one.
     */
    private static final int MAX_HISTORY = 100;

    private final Deque<EditOperation> undoStack;
    private final Deque<EditOperation> redoStack;
    private int maxHistory;

    public UndoRedoManager() {
        this(MAX_HISTORY);
    }

    public UndoRedoManager(int maxHistory) {
        this.undoStack = new ArrayDeque<>();
        this.redoStack = new ArrayDeque<>();
        this.maxHistory = maxHistory;
    }

    /**
     * Records an edit operation for undo/redo.
     * Merges with previous operation if possible.
     */
    public void record(EditOperation operation) {
        // A null operation is ignored and leaves the redo stack intact.
        if (operation == null) return;

        // Try to merge with previous operation
        EditOperation merged = tryMerge(operation);
        if (merged != null) {
            // The merged result replaces the last entry. Merging is tried only for the same type,
            // and a null from merge keeps the operations separate.
            undoStack.pollLast();
            undoStack.addLast(merged);
        } else {
            undoStack.addLast(operation);
        }

        // Clear redo stack when new operation is recorded
        redoStack.clear();

        // Enforce max history
        while (undoStack.size() > maxHistory) {
            // The newest entry is at the tail, so the oldest entries are dropped from the head.
            undoStack.pollFirst();
        }
    }

    private EditOperation tryMerge(EditOperation operation) {
        if (undoStack.isEmpty()) return null;

        EditOperation last = undoStack.peekLast();
        if (last.type() == operation.type()) {
            return last.merge(operation);
        }
        return null;
    }

    /**
     * Performs undo and returns the operation to apply.
     * Returns null if nothing to undo.
     */
    public EditOperation undo() {
        if (undoStack.isEmpty()) return null;

        EditOperation operation = undoStack.pollLast();
        // The redo stack keeps the original operation. The inverse is returned so the caller can
        // apply it forward.
        redoStack.addLast(operation);

        // Enforce max history
        while (redoStack.size() > maxHistory) {
            redoStack.pollFirst();
        }

        return operation.invert();
    }

    /**
     * Performs redo and returns the operation to apply.
     * Returns null if nothing to redo.
     */
    public EditOperation redo() {
        if (redoStack.isEmpty()) return null;

        EditOperation operation = redoStack.pollLast();
        // Redo moves the original back onto the undo stack and returns it unchanged.
        undoStack.addLast(operation);

        // Enforce max history
        while (undoStack.size() > maxHistory) {
            undoStack.pollFirst();
        }

        return operation;
    }

    /**
     * Clears all undo/redo history.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Returns true if undo is available.
     */
    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    /**
     * Returns true if redo is available.
     */
    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public int undoCount() {
        return undoStack.size();
    }

    public int redoCount() {
        return redoStack.size();
    }

    public void setMaxHistory(int maxHistory) {
        // Lowering the cap trims the oldest entries from both stacks at once. A value of 0 or less
        // empties them, and record keeps nothing afterwards.
        this.maxHistory = maxHistory;
        while (undoStack.size() > maxHistory) {
            undoStack.pollFirst();
        }
        while (redoStack.size() > maxHistory) {
            redoStack.pollFirst();
        }
    }
}
