package io.github.melrivel.export;

import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports the whole library as a ZIP archive.
 */
public class ArchiveExporter {

    private final LibraryManager libraryManager;

    public ArchiveExporter(LibraryManager libraryManager) {
        this.libraryManager = libraryManager;
    }

    /**
     * Writes a ZIP with one entry per book, named by the book's id, e.g. "&lt;id&gt;.md", holding
     * its Markdown content in UTF-8. An existing file at destination is overwritten.
     *
     * @param destination the ZIP file to write
     * @throws IOException if the file cannot be written
     */
    public void exportLibrary(Path destination) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(destination))) {
            // Ids are unique, unlike titles, and a ZIP cannot hold two entries of the same name.
            for (BookEntry entry : libraryManager.getAllBooks()) {
                zip.putNextEntry(new ZipEntry(entry.getId() + ".md"));
                zip.write(entry.getContent().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }
}
