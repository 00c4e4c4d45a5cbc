package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.editor.EditOperation;
import io.github.melrivel.editor.EditorController;
import io.github.melrivel.editor.UndoRedoManager;
import io.github.melrivel.library.BookEntry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorScreenTest {

    private static boolean previewShows(String out, String text) {
        return out.lines().anyMatch(l -> l.startsWith("  text 252,") && l.contains(text));
    }

    private static long booksTitled(String title) {
        return MelriVel.getInstance().getLibraryManager().getAllBooks().stream()
                .filter(b -> b.getTitle().equals(title)).count();
    }

    @Test
    void typingShortcutsUndoRedoToolbarAndDropShowInFieldAndPreview(@TempDir Path dir) throws IOException {
        String out = TestHost.run("key key.melrivel.open_editor", "type # Title", "press 66 ctrl", "render");
        assertTrue(out.contains("6,32: # Title****\n") && previewShows(out, "Title") && out.contains("Ln 1, Col 12"), out);
        out = TestHost.run("press 90 ctrl", "render");
        assertTrue(out.contains("6,32: # Title\n") && out.contains("Chars 7"), out);
        out = TestHost.run("press 90 ctrl", "render");
        assertTrue(out.contains("6,32: \n") && !previewShows(out, "Title"), out);
        out = TestHost.run("press 89 ctrl", "press 89 ctrl", "render");
        assertTrue(out.contains("6,32: # Title****\n") && previewShows(out, "Title"), out);

        Path file = Files.writeString(dir.resolve("dropped.md"), "first\nsecond");
        out = TestHost.run("drop " + file, "click 230 10", "render", "close");
        assertTrue(out.contains("6,32: first\\n# second\n") && previewShows(out, "second")
                && out.contains("dropped - README.md Editor") && out.contains("Ln 2, Col 9"), out);
    }

    @Test
    void ctrlSAddsTheEditorsTextAsOneBookAndAnEmptyEditorAddsNone(@TempDir Path dir) throws IOException {
        Path file = Files.writeString(dir.resolve("ctrlsbook.md"), "saved text");
        int books = MelriVel.getInstance().getLibraryManager().getBookCount();
        TestHost.run("key key.melrivel.open_editor", "press 83 ctrl", "close");
        assertEquals(books, MelriVel.getInstance().getLibraryManager().getBookCount());

        assertTrue(TestHost.run("key key.melrivel.open_editor", "drop " + file, "press 83 ctrl",
                "type  more", "press 83 ctrl", "close", "/melrivel list").contains("ctrlsbook"));
        assertEquals(1, booksTitled("ctrlsbook"));
        assertTrue(TestHost.run("/melrivel search saved text more").contains("ctrlsbook"));
    }

    @Test
    void textAutosavedAfterANewBooksFirstSaveOpensWithThatBook() throws Exception {
        TestHost.run("/melrivel config set autosaveInterval 10", "key key.melrivel.open_editor",
                "type # Autosaved diary", "press 83 ctrl", "type  Dear diary");
        BookEntry book = MelriVel.getInstance().getLibraryManager().getAllBooks().stream()
                .filter(b -> b.getTitle().equals("Autosaved diary")).findFirst().orElseThrow();
        assertEquals("Player", book.getAuthor());
        Path draft = Path.of("melrivel/drafts/" + book.getId() + ".autosave.md");
        for (int i = 0; i < 200 && !Files.exists(draft); i++) Thread.sleep(100);
        assertEquals("# Autosaved diary Dear diary", Files.readString(draft));

        // The editor is left open, as when the game ends; the book's next editor shows the draft.
        String out = TestHost.run("key key.melrivel.open_library", "click 20 40", "type autosaved diary",
                "click 20 60", "render", "close", "/melrivel config set autosaveInterval 30");
        assertTrue(out.contains("6,32: # Autosaved diary Dear diary\n"), out);
        assertEquals("# Autosaved diary Dear diary", book.getContent());
        assertFalse(Files.exists(draft));
    }

    @Test
    void statusBarPageFollowsThePreviewsScrollAndTheCursor(@TempDir Path dir) throws IOException {
        Path file = Files.writeString(dir.resolve("long.md"), "line\n".repeat(40));
        String[] renders = TestHost.run("key key.melrivel.open_editor", "drop " + file, "scroll 300 100 1",
                "render", "type X", "render", "close").split("\\[EditorScreen");
        assertTrue(renders[1].contains("Page 2/3") && renders[1].contains("Pg 2/3"), renders[1]);
        assertTrue(renders[2].contains("Page 3/3") && renders[2].contains("Pg 3/3"), renders[2]);
    }

    @Test
    void undoHistoryMergesOnlyAdjacentEditsOfOneKind() {
        UndoRedoManager history = new UndoRedoManager();
        history.record(EditOperation.insert(0, "a"));
        history.record(EditOperation.insert(1, "b"));
        history.record(EditOperation.insert(5, "c"));
        history.record(EditOperation.delete(5, "c"));
        assertEquals(EditOperation.insert(5, "c"), history.undo());
        assertEquals(EditOperation.delete(5, "c"), history.undo());
        assertEquals(EditOperation.delete(0, "ab"), history.undo());
        assertEquals(null, history.undo());
    }

    @Test
    void draftsAreLoadedBeforeRecoveryIsAsked(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("drafts"));
        Files.writeString(dir.resolve("drafts/kept.autosave.md"), "left over");
        EditorController kept = new EditorController("kept");
        kept.initDraftManager(dir, 10);
        assertEquals("left over", kept.getEditorEngine().getBuffer().getContent());

        EditorController none = new EditorController("none");
        none.getEditorEngine().getBuffer().setContent("own text");
        none.initDraftManager(dir, 10);
        assertEquals("own text", none.getEditorEngine().getBuffer().getContent());
        kept.getEditorEngine().getAutosaveManager().shutdown();
        none.getEditorEngine().getAutosaveManager().shutdown();
    }
}
