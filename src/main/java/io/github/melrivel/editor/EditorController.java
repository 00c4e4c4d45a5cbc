package io.github.melrivel.editor;

import io.github.melrivel.api.ReadmeAPI;
import io.github.melrivel.importer.ImportManager;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.markdown.MarkdownProcessor;
import io.github.melrivel.parser.ParseMessage;
import io.github.melrivel.preview.LivePreviewEngine;
import org.lwjgl.glfw.GLFW;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Controller that orchestrates all editor components.
 * Handles state synchronization between editor, preview, and UI.
 */
public class EditorController {

    private final EditorEngine editorEngine;
    private final LivePreviewEngine previewEngine;
    private final MarkdownProcessor markdownProcessor;
    private final SearchReplaceEngine searchEngine;
    private DraftManager draftManager;
    private Path draftsDir;
    private int autosaveInterval;

    private String documentId;
    private Consumer<MarkdownProcessor.ProcessedDocument> onPreviewUpdate;
    private Consumer<EditorState> onStateChange;
    private Runnable onSave;

    // Editor state
    private int currentPage;
    private int totalPages;
    private int charCount;
    private int wordCount;
    private int cursorLine;
    private int cursorColumn;
    private boolean modified;

    public EditorController(String documentId) {
        this.editorEngine = new EditorEngine();
        this.markdownProcessor = new MarkdownProcessor();
        this.previewEngine = new LivePreviewEngine(markdownProcessor);
        this.searchEngine = new SearchReplaceEngine();
        // An editor opened with no library book keys its drafts by a new random id.
        this.documentId = documentId != null ? documentId : UUID.randomUUID().toString();
        this.currentPage = 1;
        this.totalPages = 1;
    }

    /**
     * Initializes the draft manager for autosave, and the engine's autosave on the same file.
     * Restores the autosaved draft if recovery data exists.
     */
    public void initDraftManager(Path draftsDir, int autosaveInterval) {
        // Drafts are keyed by this controller's documentId.
        this.draftsDir = draftsDir;
        this.autosaveInterval = autosaveInterval;
        this.draftManager = new DraftManager(draftsDir, documentId);
        editorEngine.initAutosave(draftsDir.resolve("drafts").resolve(documentId + ".autosave.md"),
                autosaveInterval);
        draftManager.loadAutosave();
        if (draftManager.hasRecoveryData()) {
            // The restored draft goes straight into the buffer. The modified flag, stats, page
            // count and preview are left as they were, and no listener is notified.
            editorEngine.getBuffer().setContent(draftManager.getCurrentDraft());
        }
    }

    // ─── Text Operations ─────────────────────────────────────────────────────

    /**
     * Called when text content changes.
     */
    public void onTextChanged(String newText) {
        // Update editor buffer
        editorEngine.getBuffer().setContent(newText);
        editorEngine.getBuffer().markModified();
        this.modified = true;

        // Update draft autosave
        if (draftManager != null) {
            draftManager.updateCurrentDraft(newText);
        }

        // Update statistics
        updateDocumentStats(newText);

        // Trigger preview update
        var result = previewEngine.update(newText);
        this.totalPages = result.pageCount();
        // This pulls the current page down when the document shrinks. For example, on page 5 with
        // text that now fits 3 pages, it moves to page 3. It has no lower bound, so a pageCount of
        // 0 gives page 0.
        this.currentPage = Math.min(currentPage, totalPages);

        if (onPreviewUpdate != null) {
            onPreviewUpdate.accept(result);
        }

        notifyStateChange();
    }

    // ─── Toolbar Actions ─────────────────────────────────────────────────────

    /**
     * Processes a toolbar action.
     */
    public void performToolbarAction(String actionId) {
        // Unknown ids and "template" do nothing, but listeners are still notified below.
        switch (actionId) {
            case "save" -> saveDocument();
            case "undo" -> undo();
            case "redo" -> redo();
            case "bold" -> insertWrapping("**", "**");
            case "italic" -> insertWrapping("*", "*");
            case "underline" -> insertWrapping("__", "__");
            case "strike" -> insertWrapping("~~", "~~");
            case "code" -> insertWrapping("`", "`");
            case "codeblock" -> insertWrapping("```\n", "\n```");
            case "heading1" -> insertLinePrefix("# ");
            case "heading2" -> insertLinePrefix("## ");
            case "heading3" -> insertLinePrefix("### ");
            case "list" -> insertLinePrefix("- ");
            case "ordered_list" -> insertLinePrefix("1. ");
            case "checklist" -> insertLinePrefix("- [ ] ");
            case "quote" -> insertLinePrefix("> ");
            case "table" -> insertTable();
            case "rule" -> insertHorizontalRule();
            case "template" -> { }
        }
        notifyStateChange();
    }

    /**
     * Handles keyboard shortcuts.
     */
    public boolean handleShortcut(int keyCode, boolean ctrl, boolean shift, boolean alt) {
        // Only Ctrl combinations are handled, and alt is ignored. Returning false leaves the key
        // for the caller.
        if (!ctrl) return false;

        return switch (keyCode) {
            case GLFW.GLFW_KEY_Z -> { undo(); yield true; }
            case GLFW.GLFW_KEY_Y -> { redo(); yield true; }
            case GLFW.GLFW_KEY_S -> { performToolbarAction("save"); yield true; }
            case GLFW.GLFW_KEY_B -> { performToolbarAction("bold"); yield true; }
            case GLFW.GLFW_KEY_I -> { performToolbarAction("italic"); yield true; }
            case GLFW.GLFW_KEY_U -> { performToolbarAction("underline"); yield true; }
            // Ctrl+F and Ctrl+H are consumed without any action.
            case GLFW.GLFW_KEY_F -> { yield true; }
            case GLFW.GLFW_KEY_H -> { yield true; }
            case GLFW.GLFW_KEY_C -> {
                // Ctrl+C without shift is still consumed, because true is returned either way.
                if (shift) performToolbarAction("codeblock");
                yield true;
            }
            default -> false;
        };
    }

    // ─── Document Management ─────────────────────────────────────────────────

    /**
     * Saves the current document.
     */
    public void saveDocument() {
        // This does nothing without a draft manager or when unmodified. onSave fires only
        // after finalizeDraft returns.
        if (draftManager != null && modified) {
            DocumentBuffer buffer = editorEngine.getBuffer();
            draftManager.finalizeDraft(buffer.getContent());
            // Saved text is no longer autosaved until the next edit.
            buffer.markSaved();
            // The library book this editor was opened with is updated. Without one, a non-empty
            // document is added as a new book whose id the editor keeps, titled as its import
            // would be unless the buffer has a title.
            BookEntry entry = ReadmeAPI.getInstance().getDocument(documentId);
            if (entry != null) {
                entry.setTitle(buffer.getTitle());
                entry.setContent(buffer.getContent());
                ReadmeAPI.getInstance().saveDocument(entry);
            } else if (!buffer.isEmpty()) {
                if (buffer.getTitle().isEmpty()) buffer.setTitle(ImportManager.extractTitle(buffer.getContent()));
                documentId = ReadmeAPI.getInstance().createDocument(buffer.getTitle(),
                        buffer.getAuthor(), buffer.getContent()).getId();
                // From here on, drafts and autosave follow the new book's id.
                editorEngine.getAutosaveManager().shutdown();
                initDraftManager(draftsDir, autosaveInterval);
            }
            modified = false;
            if (onSave != null) {
                onSave.run();
            }
        }
    }

    /**
     * Performs undo.
     */
    public boolean undo() {
        boolean result = editorEngine.undo();
        if (result) {
            // This runs the full change pipeline, so a successful undo also sets modified to true.
            onTextChanged(editorEngine.getBuffer().getContent());
        }
        return result;
    }

    /**
     * Performs redo.
     */
    public boolean redo() {
        boolean result = editorEngine.redo();
        if (result) {
            onTextChanged(editorEngine.getBuffer().getContent());
        }
        return result;
    }

    // ─── Page Navigation ─────────────────────────────────────────────────────

    /**
     * Navigates to a specific page.
     */
    public void goToPage(int page) {
        // This clamps to the range 1..totalPages. With 4 pages, 0 becomes 1 and 9 becomes 4. If
        // totalPages is 0, the result is still 1.
        currentPage = Math.max(1, Math.min(page, totalPages));
        notifyStateChange();
    }

    /**
     * Sets the cursor position.
     */
    public void setCursorPosition(int line, int column) {
        this.cursorLine = line;
        this.cursorColumn = column;
        notifyStateChange();
    }

    // ─── State Management ────────────────────────────────────────────────────

    /**
     * Gets the current editor state.
     */
    public EditorState getState() {
        // Each call builds a new snapshot. Warnings stay empty until the preview engine has a
        // document.
        return new EditorState(
            currentPage,
            totalPages,
            charCount,
            wordCount,
            cursorLine,
            cursorColumn,
            modified,
            previewEngine.getCurrentDocument() != null
                ? previewEngine.getCurrentDocument().messages()
                : List.of()
        );
    }

    /**
     * Sets the preview update callback.
     */
    public void setOnPreviewUpdate(Consumer<MarkdownProcessor.ProcessedDocument> callback) {
        this.onPreviewUpdate = callback;
    }

    /**
     * Sets the state change callback.
     */
    public void setOnStateChange(Consumer<EditorState> callback) {
        this.onStateChange = callback;
    }

    /**
     * Sets the save callback.
     */
    public void setOnSave(Runnable callback) {
        this.onSave = callback;
    }

    // ─── Helper Methods ──────────────────────────────────────────────────────

    private void insertWrapping(String before, String after) {
        // The selection is replaced by itself wrapped, as one undoable operation.
        SelectionState selection = editorEngine.getSelection();
        editorEngine.replaceText(selection.start(), selection.end(),
                before + selection.selectedText(editorEngine.getBuffer().getContent()) + after);
        onTextChanged(editorEngine.getBuffer().getContent());
    }

    private void insertLinePrefix(String prefix) {
        // The prefix goes at the start of the line holding the selection.
        int line = editorEngine.getBuffer().getLineNumber(editorEngine.getSelection().start());
        editorEngine.insertText(editorEngine.getBuffer().getLineOffset(line), prefix);
        onTextChanged(editorEngine.getBuffer().getContent());
    }

    private void insertTable() {
        // The leading newline keeps the table off the end of the last line when it is appended.
        String table = "\n| Header 1 | Header 2 | Header 3 |\n" +
                       "| -------- | -------- | -------- |\n" +
                       "| Cell 1   | Cell 2   | Cell 3   |\n";
        editorEngine.insertText(editorEngine.getBuffer().length(), table);
        onTextChanged(editorEngine.getBuffer().getContent());
    }

    private void insertHorizontalRule() {
        editorEngine.insertText(editorEngine.getBuffer().length(), "\n---\n");
        onTextChanged(editorEngine.getBuffer().getContent());
    }

    private void updateDocumentStats(String text) {
        this.charCount = text.length();
        // This splits on whitespace runs after trimming, so "  hello   world " gives 2.
        this.wordCount = text.isEmpty() ? 0 : text.trim().split("\\s+").length;
    }

    private void notifyStateChange() {
        if (onStateChange != null) {
            // Listeners get a new EditorState on every change, not a shared mutable object.
            onStateChange.accept(getState());
        }
    }

    // ─── Getters ─────────────────────────────────────────────────────────────

    public EditorEngine getEditorEngine() { return editorEngine; }
    public LivePreviewEngine getPreviewEngine() { return previewEngine; }
    public DraftManager getDraftManager() { return draftManager; }
    public SearchReplaceEngine getSearchEngine() { return searchEngine; }
    public String getDocumentId() { return documentId; }

    // ─── Inner Classes ───────────────────────────────────────────────────────

    /**
     * Snapshot of editor state for UI synchronization.
     */
    public record EditorState(
        int currentPage,
        int totalPages,
        int charCount,
        int wordCount,
        int cursorLine,
        int cursorColumn,
        boolean modified,
        List<ParseMessage> warnings
    ) {}
}
