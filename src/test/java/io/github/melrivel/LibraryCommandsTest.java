package io.github.melrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.melrivel.api.EventBus;
import io.github.melrivel.api.ReadmeAPI;
import io.github.melrivel.library.BookEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class LibraryCommandsTest {

    /** Creates a document with /melrivel new and returns the id the command prints. */
    private static String create(String title) {
        Matcher id = Pattern.compile("\\[(.+)]").matcher(TestHost.run("/melrivel new " + title));
        assertTrue(id.find());
        return id.group(1);
    }

    private static int count(String line, String output) {
        Matcher m = Pattern.compile(line + ": \u00a7f(\\d+)").matcher(output);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    void newPrintsAnIdThatListInfoOpenAndTagsTake() {
        String id = create("Notes Cmd  ");
        String out = TestHost.run("/melrivel list", "/melrivel info " + id, "/melrivel open " + id,
                "/melrivel tags " + id, "/melrivel info nosuchid");
        assertTrue(out.contains("\u00a7fNotes Cmd \u00a77by Player \u00a78[" + id + "]"));
        assertTrue(out.contains("\u00a76Document: \u00a7fNotes Cmd"));
        assertTrue(out.contains("\u00a76Notes Cmd\n"));
        assertTrue(out.contains("\u00a76Tags for \u00a7fNotes Cmd"));
        assertTrue(out.contains("\u00a7cDocument not found: nosuchid"));
        assertFalse(out.contains("\u00c2"));
    }

    @Test
    void importTakesMdTxtJsonRefusesPdfAndSearchFindsTheImport() {
        String out = TestHost.run("/melrivel import md # Quartzite pistons push blocks",
                "/melrivel import txt title: Quartzite plain",
                "/melrivel import json {\"format\": \"melrivel\", \"content\": \"# Quartzite j\\u00e9son\"}",
                "/melrivel import pdf x", "/melrivel search quartzite");
        assertTrue(out.contains("Imported: \u00a7fQuartzite pistons push blocks\n"));
        assertTrue(out.contains("Imported: \u00a7fQuartzite plain\n"));
        assertTrue(out.contains("Imported: \u00a7fQuartzite j\u00e9son\n"));
        assertTrue(out.contains("\u00a7cImport failed."));
        assertTrue(out.contains("\u00a7fQuartzite pistons push blocks \u00a77by Player"));
    }

    @Test
    void favoriteAndArchiveToggleAndStatsCountThem() {
        String id = create("Stats Cmd");
        String before = TestHost.run("/melrivel stats");
        String out = TestHost.run("/melrivel favorite " + id, "/melrivel archive " + id, "/melrivel stats");
        assertTrue(out.contains("\u00a7aFavorited: \u00a7fStats Cmd"));
        assertTrue(out.contains("\u00a7aArchived: \u00a7fStats Cmd"));
        assertEquals(count("Total documents", before), count("Total documents", out));
        assertEquals(count("Favorites", before) + 1, count("Favorites", out));
        assertEquals(count("Archived", before) + 1, count("Archived", out));
    }

    @Test
    void apiCreatedDocumentIsPostedWithItsIdAndExportsEachFormat() throws Exception {
        List<String> created = new ArrayList<>();
        EventBus.getInstance().register(EventBus.EventType.DOCUMENT_OPENED,
                (EventBus.DocumentEvent e) -> created.add(e.documentId()));
        String content = "# Export Cmd pistons\n```\na < b\n```\n| a | b |\n|---|---|\n| c | d |\n1. dig\n2. plant";
        String id = ReadmeAPI.getInstance().createDocument("Export Cmd pistons", "Player", content).getId();
        assertEquals(List.of(id), created);
        Map<String, String> expected = Map.of("html", "<h1>Export Cmd pistons</h1>\n<pre><code>a &lt; b</code>",
                "md", content, "txt", "Export Cmd pistons\na < b\na | b\nc | d\n1. dig\n",
                "json", "\"content\": \"# Export Cmd pistons\\n```\\na < b");
        for (String format : expected.keySet()) {
            Path file = Path.of("melrivel/exports/Export_Cmd_pistons." + format);
            assertTrue(TestHost.run("/melrivel export " + id + " " + format).contains("Exported to " + file));
            assertTrue(Files.readString(file).contains(expected.get(format)), Files.readString(file));
        }
        assertTrue(Files.readString(Path.of("melrivel/exports/Export_Cmd_pistons.html"))
                .contains("<ol>\n<li>dig</li>\n<li>plant</li>\n</ol>"));
        assertTrue(TestHost.run("/melrivel export " + id + " pdf")
                .contains("\u00a7cExport failed: Unsupported export format: pdf"));
    }

    @Test
    void backupRestoreAndSaveWriteTheLibrary() {
        String id = create("Save Cmd");
        String out = TestHost.run("/melrivel save " + id, "/melrivel backup", "/melrivel restore");
        assertTrue(out.contains("\u00a7aLibrary saved."));
        assertTrue(Files.exists(Path.of("melrivel/library/" + id + ".json")));
        assertTrue(out.contains("\u00a7aBackup created."));
        assertTrue(out.contains("\u00a7fbackup-"));
    }

    @Test
    void configSetGetListAndSavedFile() throws Exception {
        String old = TestHost.run("/melrivel config get fontSize").replaceAll("(?s).*\u00a7f(\\d+).*", "$1");
        String out = TestHost.run("/melrivel config set fontSize 13", "/melrivel config get fontSize",
                "/melrivel config list", "restart");
        assertTrue(out.contains("\u00a7aSet \u00a7ffontSize \u00a7ato \u00a7f13"));
        assertTrue(out.contains("\u00a76fontSize: \u00a7f13"));
        assertTrue(out.contains("\u00a77fontSize: \u00a7f13"));
        Path file = Path.of("config/melrivel.json");
        assertTrue(Files.readString(file).contains("\"fontSize\": 13"));
        Files.writeString(file, Files.readString(file).replace("Ratio\": 0.5", "Ratio\": 0.3"));
        assertEquals(0.3, MelriVel.getInstance().getConfigManager().load().getClient().getPreviewSplitRatio());
        TestHost.run("/melrivel config set fontSize " + old);
    }

    @Test
    void idsDatesVersionAndTagsSurviveTwoRestarts() {
        String id = create("Restart Keep");
        BookEntry entry = MelriVel.getInstance().getLibraryManager().getBook(id);
        entry.addTag("Redstone");
        entry.incrementVersion();
        TestHost.run("restart", "restart");
        BookEntry loaded = MelriVel.getInstance().getLibraryManager().getBook(id);
        assertEquals(entry.getCreated(), loaded.getCreated());
        assertEquals(entry.getLastModified(), loaded.getLastModified());
        assertEquals(2, loaded.getVersion());
        assertTrue(loaded.hasTag("redstone"));
        assertEquals(1, TestHost.run("/melrivel list").split(id, -1).length - 1);
        assertTrue(count("Tags", TestHost.run("/melrivel stats")) > 0);
    }

    @Test
    void deleteRemovesTheFileForGood() {
        String id = create("Delete Cmd");
        TestHost.run("/melrivel save " + id);
        assertTrue(TestHost.run("/melrivel delete " + id).contains("\u00a7aDeleted: \u00a7fDelete Cmd"));
        assertFalse(Files.exists(Path.of("melrivel/library/" + id + ".json")));
        assertTrue(TestHost.run("restart", "/melrivel info " + id).contains("Document not found: " + id));
    }
}
