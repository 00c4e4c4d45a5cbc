/*
 * Keeps one DocumentBuffer and applies every edit to it while logging an EditOperation in an
 * UndoRedoManager. Undo and redo take an operation back from that manager and replay it on the
 * buffer through applyOperation. An AutosaveManager exists only after initAutosave; until then
 * each autosave step is skipped. Once it exists, it is marked dirty after each edit, undo or redo,
 * and its file is deleted on clear or on a successful save. Loading a file resets history and
 * selection, and content processing is handed to a MarkdownProcessor.
 */
package io.github.melrivel.editor;

import io.github.melrivel.markdown.MarkdownProcessor;
import io.github.melrivel.util.FileUtils;
import io.github.melrivel.util.Validation;

import java.nio.file.Path;

/**
 * Main editor engine that coordinates document editing, undo/redo, and autosave.
 */
public class EditorEngine {

    /**
     * Final, so the copying constructor copies into this buffer rather than replacing it, and
     * callers holding getBuffer() keep seeing the live text.
     */
    private final DocumentBuffer buffer;
    private final UndoRedoManager undoManager;
    private final SearchReplaceEngine searchEngine;
    private final MarkdownProcessor markdownProcessor;
    /**
     * Null until initAutosave runs, which is why each use is guarded.
     */
    private AutosaveManager autosaveManager;

    /**
     * Only stored here: callers set it, and clear or load reset it to SelectionState.EMPTY.
     */
    private SelectionState selection;
    private String documentId;

    public EditorEngine() {
        this.buffer = new DocumentBuffer();
        this.undoManager = new UndoRedoManager();
        this.searchEngine = new SearchReplaceEngine();
        this.markdownProcessor = new MarkdownProcessor();
        this.selection = SelectionState.EMPTY;
        this.documentId = "";
    }

    /**
     * Copies content, title and author into this engine's own buffer; history starts empty, so the
     * copied text is not an undoable step.
     */
    public EditorEngine(DocumentBuffer buffer) {
        this();
        this.buffer.setContent(buffer.getContent());
        this.buffer.setTitle(buffer.getTitle());
        this.buffer.setAuthor(buffer.getAuthor());
    }

    // ─── Initialization ─────────────────────────────────────────────────────

    /**
     * Initializes the autosave manager for the given autosave path and interval in seconds.
     */
    public void initAutosave(Path autosavePath, int intervalSeconds) {
        // Replaces any earlier manager without shutting it down; a caller that switches files must
        // shut the old one down first.
        this.autosaveManager = new AutosaveManager(buffer, autosavePath, intervalSeconds);
    }

    // ─── Editing Operations ──────────────────────────────────────────────────

    /**
     * Inserts text at the specified offset.
     */
    public void insertText(int offset, String text) {
        // Checked before the buffer is touched, so a null insert changes neither the text nor the
        // history.
        Validation.requireNonNull(text, "text");
        buffer.insert(offset, text);
        // Recorded after the change; record may merge it into the previous insert, so a run of
        // typed characters can undo as one step.
        undoManager.record(EditOperation.insert(offset, text));
        if (autosaveManager != null) {
            autosaveManager.markDirty();
        }
    }

    /**
     * Deletes text between the specified range.
     */
    public void deleteText(int start, int end) {
        // Captured before deleting so the recorded operation can restore it, e.g. deleting 2..5 of
        // "abcdefg" records delete(2, "cde").
        String deleted = buffer.substring(start, end);
        buffer.delete(start, end);
        undoManager.record(EditOperation.delete(start, deleted));
        if (autosaveManager != null) {
            autosaveManager.markDirty();
        }
    }

    /**
     * Replaces text between the specified range with new text.
     */
    public void replaceText(int start, int end, String newText) {
        Validation.requireNonNull(newText, "newText");
        // The old text is kept for the same reason, so undo can put it back in place of newText.
        String oldText = buffer.substring(start, end);
        buffer.replace(start, end, newText);
        undoManager.record(EditOperation.replace(start, oldText, newText));
        if (autosaveManager != null) {
            autosaveManager.markDirty();
        }
    }

    /**
     * Performs an undo operation.
     * Returns true if an operation was undone.
     */
    public boolean undo() {
        // The manager returns the inverse of the last recorded operation, so applying it reverses
        // the edit; redo returns the operation as recorded.
        EditOperation op = undoManager.undo();
        if (op == null) return false;

        applyOperation(op);
        if (autosaveManager != null) {
            autosaveManager.markDirty();
        }
        return true;
    }

    /**
     * Performs a redo operation.
     * Returns true if an operation was redone.
     */
    public boolean redo() {
        EditOperation op = undoManager.redo();
        if (op == null) return false;

        applyOperation(op);
        if (autosaveManager != null) {
            autosaveManager.markDirty();
        }
        return true;
    }

    /**
     * Ranges come from the old text's length: DELETE at 2 with old text "cde" removes 2..5, and
     * REPLACE swaps that same range for newText.
     */
    private void applyOperation(EditOperation op) {
        switch (op.type()) {
            case INSERT -> buffer.insert(op.offset(), op.newText());
            case DELETE -> buffer.delete(op.offset(), op.offset() + op.oldText().length());
            case REPLACE -> buffer.replace(op.offset(), op.offset() + op.oldText().length(), op.newText());
        }
    }

    // ─── Processing ──────────────────────────────────────────────────────────

    /**
     * Processes the current document content.
     */
    public MarkdownProcessor.ProcessedDocument processContent() {
        return markdownProcessor.process(buffer.getContent());
    }

    /**
     * Clears the document content.
     */
    public void clearDocument() {
        // History is cleared along with the text because its recorded offsets would no longer fit
        // the empty buffer.
        buffer.clear();
        undoManager.clear();
        selection = SelectionState.EMPTY;
        if (autosaveManager != null) {
            autosaveManager.deleteAutosave();
        }
    }

    /**
     * Saves the document to a file path.
     */
    public boolean saveToFile(Path path) {
        // Any failure in writing returns false and skips markSaved and the autosave deletion, so
        // the buffer stays modified.
        try {
            FileUtils.writeString(path, buffer.getContent());
            buffer.markSaved();
            if (autosaveManager != null) {
                autosaveManager.deleteAutosave();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads content from a file.
     */
    public boolean loadFromFile(Path path) {
        try {
            // Content is assigned only after the read returns, so a failed read leaves buffer,
            // history and selection as they were.
            String content = FileUtils.readString(path);
            buffer.setContent(content);
            // Recorded operations hold offsets into the previous text, so they cannot apply to the
            // loaded one.
            undoManager.clear();
            selection = SelectionState.EMPTY;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ─── Getters ─────────────────────────────────────────────────────────────

    public DocumentBuffer getBuffer() { return buffer; }
    public UndoRedoManager getUndoManager() { return undoManager; }
    public SearchReplaceEngine getSearchEngine() { return searchEngine; }
    public AutosaveManager getAutosaveManager() { return autosaveManager; }
    public MarkdownProcessor getMarkdownProcessor() { return markdownProcessor; }
    public SelectionState getSelection() { return selection; }
    public void setSelection(SelectionState selection) { this.selection = selection; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    /**
     * Comes from the buffer's own flag, not from whether undo history exists.
     */
    public boolean isModified() { return buffer.isModified(); }
}
