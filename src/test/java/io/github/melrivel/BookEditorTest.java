package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.client.gui.EditorScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

class BookEditorTest {

    private static class_1799 mainHand() {
        return TestHost.get().client().field_1724.method_5998(class_1268.field_5808);
    }

    @Test
    void aWritableBookOpensWithBothPagesAndClosesIntoAWrittenBookInItsSlot() {
        String pages = "first page is here\\n\\n---\\n\\nsecond page is here\n";
        String out = TestHost.run("hold minecraft:writable_book first page is here | second page is here",
                "use", "render", "close");
        assertTrue(out.contains("6,32: " + pages), out);
        assertTrue(mainHand().method_31574(class_1802.field_8360));
        assertTrue(TestHost.run("use", "render").contains("6,32: " + pages));
        // An edit written into the book leaves no draft behind.
        String id = ((EditorScreen) TestHost.get().client().field_1755).getController().getDocumentId();
        TestHost.run("type  edited", "close");
        assertFalse(Files.exists(Path.of("melrivel/drafts/" + id + ".autosave.md")));
    }

    @Test
    void anEmptyJournalOpensTitledJournalAndLeavesBookAndLibraryAsTheyWere() {
        int books = MelriVel.getInstance().getLibraryManager().getBookCount();
        TestHost.run("hold melrivel:journal");
        class_1799 journal = mainHand();
        String out = TestHost.run("use", "render", "press 83 ctrl", "close");
        assertTrue(out.contains("6,32: \n") && out.contains("Journal - "), out);
        assertSame(journal, mainHand());
        assertEquals(books, MelriVel.getInstance().getLibraryManager().getBookCount());
    }
}
