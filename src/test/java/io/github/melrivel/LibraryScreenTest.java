/*
 * Drives the library screen end to end through the shared TestHost. It imports a markdown book by
 * command and opens the library by its key binding. Typing in the library filters the list, and
 * clicking a row opens that book in the editor. An edit saved with "press 83 ctrl" is checked by
 * reopening the book by id, and a book created from the library's other button must then show in
 * the command list.
 */
package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.client.gui.EditorScreen;
import io.github.melrivel.library.BookEntry;

import org.junit.jupiter.api.Test;

class LibraryScreenTest {

    @Test
    void libraryListsFiltersOpensAndSavesBooksAndNewBookAddsOne() {
        TestHost.run("/melrivel import md # Zebrashelf\nshelf text that runs well past thirty-two characters");
        // The book is looked up by the title taken from its heading line, so that its id and
        // content can be compared with what the editor shows later.
        BookEntry book = MelriVel.getInstance().getLibraryManager().getAllBooks().stream()
                .filter(b -> b.getTitle().equals("Zebrashelf")).findFirst().orElseThrow();

        assertTrue(TestHost.run("key key.melrivel.open_library", "render").contains("Zebrashelf"));
        String out = TestHost.run("click 20 40", "type zebrashelf", "render");
        assertTrue(out.contains("14,53: Zebrashelf") && out.contains("1 document(s)"), out);
        out = TestHost.run("click 20 60", "render");
        // The clicked row must open an editor whose controller holds this book's id; field_1755 is
        // the screen that Host plays its input against.
        assertEquals(book.getId(), ((EditorScreen) TestHost.get().client().field_1755).getController().getDocumentId());
        assertTrue(out.contains("6,32: " + book.getContent().replace("\n", "\\n") + "\n"), out);
        // Only text typed after the click is added, so once the book is saved and reopened by id,
        // its content must read "characters and more".
        out = TestHost.run("type  and more", "press 83 ctrl", "close", "/melrivel open " + book.getId());
        assertTrue(out.contains("characters and more"), out);

        out = TestHost.run("key key.melrivel.open_library", "click 290 40", "type # Newbook zebra",
                "press 83 ctrl", "close", "/melrivel list");
        // The new book's title comes from its heading line, and its author is the host's player
        // name.
        assertTrue(out.contains("\u00a7fNewbook zebra \u00a77by Player"), out);
    }
}
