/*
 * Hosts a split editor around one EditorController: a text field on the left mirrors the
 * controller's buffer, a PreviewPanel on the right shows the pages the controller produces, and a
 * status bar shows the controller's state. Builder methods load content, title, author and a book
 * stack before the screen is shown, and method_25426 then builds the widgets and wires the
 * controller's preview and state callbacks to them. Typed characters and backspace are applied to
 * the engine and the text field together. Toolbar actions and Ctrl shortcuts first move the
 * engine's selection to the text field's cursor, then copy the changed buffer back. On close, the
 * text goes either into the held book stack or to the controller's save.
 */
package io.github.melrivel.client.gui;

import io.github.melrivel.MelriVel;
import io.github.melrivel.editor.EditorController;
import io.github.melrivel.editor.FileDropHandler;
import io.github.melrivel.editor.SelectionState;
import io.github.melrivel.item.BookConverter;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Main split-view editor screen for README.md documents.
 *
 * <p>Layout:</p>
 * <ul>
 *   <li>Top toolbar (26px tall)</li>
 *   <li>Left panel: Text editor (half width, or full width without preview)</li>
 *   <li>Right panel: Live preview (half width)</li>
 *   <li>Bottom status bar (18px tall)</li>
 * </ul>
 */
public class EditorScreen extends class_437 {

    /**
     * Created once in the constructor, so the buffer and drafts outlive each rebuild of the
     * widgets in method_25426.
     */
    private EditorController controller;
    private class_342 textField;
    private ToolbarWidget toolbar;
    private PreviewPanel previewPanel;
    private StatusBarWidget statusBar;

    private boolean showPreview = true;
    /**
     * Only when this is true and bookStack fails method_7960 does closing write into the book
     * instead of calling saveDocument.
     */
    private boolean isBookEditor = false;
    /**
     * Starts as class_1799.field_8037 and changes only through withBookStack.
     */
    private class_1799 bookStack = class_1799.field_8037;
    /**
     * Empty means saveToBook takes the player's name as the author instead.
     */
    private String pendingAuthor = "";

    // Layout constants
    private static final int TOOLBAR_HEIGHT = 26;
    private static final int STATUSBAR_HEIGHT = 18;
    private static final int PADDING = 2;

    /**
     * documentId is the library book this editor saves to, or null for a new one. Content and
     * title arrive through withContent and withTitle.
     */
    public EditorScreen(String documentId) {
        super(class_2561.method_43470("README.md Editor"));
        this.controller = new EditorController(documentId);
    }

    public EditorScreen withContent(String content) {
        this.controller.getEditorEngine().getBuffer().setContent(content);
        // The controller sees the loaded text before any widget exists; method_25426 passes it
        // again once the preview listener is wired.
        this.controller.onTextChanged(content);
        return this;
    }

    public EditorScreen withTitle(String title) {
        this.controller.getEditorEngine().getBuffer().setTitle(title);
        return this;
    }

    public EditorScreen withAuthor(String author) {
        this.pendingAuthor = author;
        return this;
    }

    public EditorScreen withBookStack(class_1799 stack) {
        this.bookStack = stack;
        return this;
    }

    public EditorScreen markAsBookEditor() {
        this.isBookEditor = true;
        return this;
    }

    @Override
    protected void method_25426() {
        // Drafts and autosave start on the first init only, before the text field reads the
        // buffer, so a recovered draft is what it shows.
        if (controller.getDraftManager() == null) {
            controller.initDraftManager(Path.of(MelriVel.MOD_ID),
                    MelriVel.getInstance().getModConfig().getClient().getAutosaveInterval());
            // A new book is the player's, as /melrivel new gives its source's name.
            class_746 player = class_310.method_1551().field_1724;
            // With no player, the buffer's author is left as it was.
            if (player != null) controller.getEditorEngine().getBuffer().setAuthor(player.method_5477().getString());
        }
        // Worked layout with field_22789 = 400 and field_22790 = 240: editorTop = 0 + 26 + 2 = 28,
        // statusBarY = 222 and editorBottom = 220, so the text field and the preview are 192
        // pixels tall. With the preview on, the text field is 198 wide at x 2 and the preview 196
        // wide at x 202. With it off, the text field is 396 wide, while the preview keeps its
        // half-width position but is hidden.
        int toolbarY = 0;
        int editorTop = toolbarY + TOOLBAR_HEIGHT + PADDING;
        int statusBarY = field_22790 - STATUSBAR_HEIGHT;
        int editorBottom = statusBarY - PADDING;

        // Toolbar
        toolbar = new ToolbarWidget(0, toolbarY, field_22789, TOOLBAR_HEIGHT);
        toolbar.setListener(action -> {
            // The selection is moved to the cursor first so the action applies there. The buffer
            // is copied back afterwards because the action edits the engine, not the text field.
            selectAtCursor();
            controller.performToolbarAction(action);
            showBuffer();
        });

        // Text editor (left side)
        int editorWidth = showPreview ? (field_22789 / 2) - PADDING : field_22789 - (PADDING * 2);
        int editorX = PADDING;
        textField = new class_342(field_22793, editorX, editorTop,
                editorWidth, editorBottom - editorTop,
                class_2561.method_43470("Editor"));
        textField.method_1880(131072);
        textField.method_1852(controller.getEditorEngine().getBuffer().getContent());
        textField.method_1863(controller::onTextChanged);
        method_37063(textField);

        // Preview panel (right side)
        int previewX = (field_22789 / 2) + PADDING;
        int previewWidth = (field_22789 / 2) - (PADDING * 2);
        previewPanel = new PreviewPanel(previewX, editorTop, previewWidth,
                editorBottom - editorTop);
        previewPanel.setVisible(showPreview);
        // The panel counts pages from 0 and the controller from 1, hence the + 1.
        previewPanel.setOnPageChange(page -> controller.goToPage(page + 1));

        // Status bar
        statusBar = new StatusBarWidget(0, statusBarY, field_22789, STATUSBAR_HEIGHT);

        // Wire preview updates
        controller.setOnPreviewUpdate(result -> {
            // A null result leaves the pages already shown.
            if (previewPanel != null && result != null) {
                previewPanel.setPages(result.pages());
            }
        });

        controller.setOnStateChange(this::updateStatusBar);

        // Trigger initial preview
        if (!controller.getEditorEngine().getBuffer().getContent().isEmpty()) {
            controller.onTextChanged(controller.getEditorEngine().getBuffer().getContent());
        }
        // Brings the status bar's line and column and the preview's page in line with the text
        // field's starting cursor.
        showCursor();
    }

    private void updateStatusBar(EditorController.EditorState state) {
        if (statusBar == null) return;

        statusBar.setPageInfo(state.currentPage(), state.totalPages());
        statusBar.setCharCount(state.charCount());
        statusBar.setWordCount(state.wordCount());
        statusBar.setCursorPosition(state.cursorLine(), state.cursorColumn());
        statusBar.setWarnings(state.warnings());
        // The status text reads "Unsaved" while the state is modified and is empty otherwise.
        statusBar.setAutosaveStatus(state.modified(),
                state.modified() ? "Unsaved" : "");
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Toolbar, preview and status bar are drawn after the super call, so they are painted over
        // the widgets added with method_37063.
        method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        // Draw toolbar
        toolbar.render(context, mouseX, mouseY, delta);

        // Draw preview
        previewPanel.render(context, mouseX, mouseY, delta);

        // Draw status bar
        statusBar.render(context, mouseX, mouseY, delta);

        // Draw title
        String docTitle = controller.getEditorEngine().getBuffer().getTitle();
        String modeLabel = isBookEditor ? "📖 Book Editor" : "README.md Editor";
        String titleText = docTitle != null && !docTitle.isEmpty()
                ? docTitle + " - " + modeLabel
                : modeLabel;
        // The title is centred by starting it half its width left of the middle: a 120-pixel title
        // on a 400-wide screen starts at x 140, at y 2.
        context.method_51439(
                field_22793, class_2561.method_43470(titleText),
                field_22789 / 2 - field_22793.method_1727(titleText) / 2, 2, 0xFFFF9FF3, false);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The toolbar gets the click first; the added widgets see it only if the toolbar declines
        // it.
        if (toolbar.mouseClicked(mouseX, mouseY)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        // Scrolling over the visible preview turns its page; other scrolls go to super.
        if (previewPanel.mouseScrolled(mouseX, mouseY, verticalAmount)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Ctrl+key shortcuts
        boolean ctrl = method_25441();
        // The selection moves before handleShortcut so a shortcut acts at the cursor. It moves on
        // every Ctrl key press, even one that no shortcut takes.
        if (ctrl) selectAtCursor();
        if (ctrl && controller.handleShortcut(keyCode, true,
                method_25442(), method_25443())) {
            showBuffer();
            return true;
        }

        // Backspace
        if (keyCode == 259 && textField != null) {
            String text = textField.method_1882();
            int cursor = textField.method_1881();
            if (cursor > 0) {
                String before = text.substring(0, cursor - 1);
                String after = text.substring(cursor);
                controller.getEditorEngine().deleteText(cursor - 1, cursor);
                textField.method_1852(before + after);
                textField.method_1875(cursor - 1);
                textField.method_1884(cursor - 1);
                controller.onTextChanged(textField.method_1882());
                showCursor();
                return true;
            }
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Only characters from 32 upward other than 127 are taken, which leaves out control
        // characters, and only while textField.method_20315() holds. Typing x into "ab" at cursor
        // 1 inserts at 1 in the engine, gives "axb" and moves the cursor to 2.
        if (textField != null && textField.method_20315() && chr >= 32 && chr != 127) {
            String text = textField.method_1882();
            int cursor = textField.method_1881();
            String before = text.substring(0, cursor);
            String after = text.substring(cursor);
            controller.getEditorEngine().insertText(cursor, String.valueOf(chr));
            textField.method_1852(before + chr + after);
            textField.method_1875(cursor + 1);
            textField.method_1884(cursor + 1);
            controller.onTextChanged(textField.method_1882());
            showCursor();
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public void method_25419() {
        // A book editor with a book stack writes into the book. Any other editor saves only when
        // the state is modified. The autosave manager is shut down in every case before super
        // closes the screen.
        if (isBookEditor && !bookStack.method_7960()) {
            saveToBook();
        } else if (controller.getState().modified()) {
            controller.saveDocument();
        }
        controller.getEditorEngine().getAutosaveManager().shutdown();
        super.method_25419();
    }

    /**
     * Files dropped on the editor replace its text and title, as one undoable edit.
     */
    @Override
    public void method_29638(List<Path> paths) {
        new FileDropHandler((content, title, file) -> {
            // Replacing from 0 to the buffer's length swaps the whole text in one replaceText
            // call; the title is set afterwards and the field refreshed.
            controller.getEditorEngine().replaceText(0,
                    controller.getEditorEngine().getBuffer().length(), content);
            withTitle(title);
            showBuffer();
        }).handleFileDrop(paths);
    }

    /**
     * Puts the engine's selection at the text field's cursor, where toolbar actions apply.
     */
    private void selectAtCursor() {
        controller.getEditorEngine().setSelection(new SelectionState(textField.method_1881()));
    }

    /**
     * Shows the buffer in the text field after the controller changed it. An unchanged text is
     * not set again, as setting it counts as an edit.
     */
    private void showBuffer() {
        String content = controller.getEditorEngine().getBuffer().getContent();
        if (!content.equals(textField.method_1882())) {
            textField.method_1852(content);
        }
        showCursor();
    }

    /**
     * Shows the text field's cursor as a line and column in the status bar, and turns the
     * preview and the status bar to the cursor's page.
     */
    private void showCursor() {
        // syncToEditorCursor may already report a page change to the controller, and the direct
        // goToPage call covers the case where the page stayed the same. For the column: a cursor
        // at 4 on a line whose offset is 3 gives column 1.
        int cursor = textField.method_1881();
        previewPanel.syncToEditorCursor(cursor, textField.method_1882());
        controller.goToPage(previewPanel.getCurrentPage() + 1);
        int line = controller.getEditorEngine().getBuffer().getLineNumber(cursor);
        controller.setCursorPosition(line, cursor - controller.getEditorEngine().getBuffer().getLineOffset(line));
    }

    private void saveToBook() {
        try {
            // Returns without saving when there is no player or the text is empty. The draft is
            // then not finalized and the buffer stays unsaved.
            class_746 player = class_310.method_1551().field_1724;
            if (player == null) return;

            String markdown = controller.getEditorEngine().getBuffer().getContent();
            String title = controller.getEditorEngine().getBuffer().getTitle();
            String author = pendingAuthor.isEmpty()
                    ? player.method_5477().getString()
                    : pendingAuthor;

            if (markdown.isEmpty()) return;

            class_1799 result = BookConverter.markdownToWrittenBook(markdown, title, author);

            if (!bookStack.method_7960()) {
                class_1661 inv = player.method_31548();
                boolean replaced = false;
                // Slots are matched by identity, not by equal contents, so only the very object
                // given to withBookStack is replaced.
                for (int i = 0; i < inv.method_5439(); i++) {
                    if (inv.method_5438(i) == bookStack) {
                        inv.method_5447(i, result);
                        replaced = true;
                        break;
                    }
                }
                // If no inventory slot holds that object, the stack from player.method_6079() is
                // checked the same way and replaced through method_6122 with
                // class_1268.field_5810.
                if (!replaced && player.method_6079() == bookStack) {
                    player.method_6122(class_1268.field_5810, result);
                }
            }
            // The text is in the book, so its draft is finalized as saveDocument does.
            controller.getDraftManager().finalizeDraft(markdown);
            controller.getEditorEngine().getBuffer().markSaved();
        } catch (Exception e) {
            // Any exception ends the save with only its message logged. If it is thrown before the
            // last two calls, the draft and the saved mark are left as they were.
            MelriVel.LOGGER.error("Failed to save book: {}", e.getMessage());
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    public EditorController getController() {
        return controller;
    }
}
