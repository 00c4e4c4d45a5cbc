/*
 * Exports text documents through a registry of per-format exporters, keyed by lower-cased format
 * name and filled with md, txt, json and html handlers at construction. Export looks up the
 * exporter, transforms the content and writes the result as UTF-8 to the destination. The batch
 * methods (all formats, whole library, zip archive, conversion) do not throw for a failing item:
 * they record a success or error entry per item in an ExportReport and continue. Library
 * operations need the LibraryManager given to the constructor; without one they return a report
 * holding a single error.
 */
package io.github.melrivel.export;

import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;
import io.github.melrivel.util.Validation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages export operations for documents.
 */
public class ExportManager {
    /**
     * Keys are lower-cased on both registration and lookup, so "MD" and "md" name the same entry.
     */
    private final Map<String, Exporter> exporters = new HashMap<>();
    private final LibraryManager libraryManager;

    public ExportManager(LibraryManager libraryManager) {
        this.libraryManager = libraryManager;
        registerDefaultExporters();
    }

    public ExportManager() {
        // With no LibraryManager, exportLibrary and the zip export return an error report instead
        // of touching the library.
        this(null);
    }

    /**
     * Registers a custom exporter for a format.
     */
    public void registerExporter(String format, Exporter exporter) {
        Validation.requireNonBlank(format, "format");
        Validation.requireNonNull(exporter, "exporter");
        // A later registration for the same format replaces the earlier one, which is how a
        // default exporter can be overridden.
        exporters.put(format.toLowerCase(), exporter);
    }

    /**
     * Exports a document in the specified format.
     */
    public boolean export(String content, String format, Path destination) throws IOException {
        Validation.requireNonNull(content, "content");
        Validation.requireNonBlank(format, "format");
        Validation.requireNonNull(destination, "destination");

        // Lookup happens before anything is written, so an unknown format leaves the destination
        // untouched.
        Exporter exporter = exporters.get(format.toLowerCase());
        if (exporter == null) {
            throw new IllegalArgumentException("Unsupported export format: " + format);
        }

        String exported = exporter.export(content);
        // With default options the file is created or truncated; a missing parent directory makes
        // this throw IOException. Failures surface as exceptions, so the method only ever returns
        // true.
        Files.writeString(destination, exported, StandardCharsets.UTF_8);
        return true;
    }

    /**
     * Exports with metadata wrapper.
     */
    public boolean exportWithMetadata(String content, String format, Path destination,
                                       String title, String author) throws IOException {
        // With title "Atlas" and a null author the content is prefixed by "---\ntitle:
        // Atlas\nauthor: Unknown\n---\n\n". The combined text then goes through the same
        // validation and lookup as export.
        String metadata = "---\n" +
            "title: " + (title != null ? title : "Untitled") + "\n" +
            "author: " + (author != null ? author : "Unknown") + "\n" +
            "---\n\n";

        return export(metadata + content, format, destination);
    }

    /**
     * Exports all supported formats.
     */
    public ExportReport exportAllFormats(String content, Path basePath) {
        ExportReport report = new ExportReport(ExportReport.ReportType.EXPORT);

        // HashMap order is unspecified, so formats are written in no fixed order, each to
        // basePath/document.<format>.
        for (Map.Entry<String, Exporter> entry : exporters.entrySet()) {
            try {
                String fileName = "document." + entry.getKey();
                Path outPath = basePath.resolve(fileName);
                export(content, entry.getKey(), outPath);
                report.addSuccess(fileName, "Exported to " + entry.getKey());
            } catch (Exception e) {
                // Errors are keyed by format while successes are keyed by file name.
                report.addError(entry.getKey(), e.getMessage());
            }
        }

        return report;
    }

    /**
     * Exports entire library in a format.
     */
    public ExportReport exportLibrary(Path destination, String format) {
        ExportReport report = new ExportReport(ExportReport.ReportType.EXPORT);

        // The zip case is checked first and handed to the archive export, so "zip" need not be a
        // registered format.
        if ("zip".equalsIgnoreCase(format)) {
            return exportLibraryAsZip(destination);
        }

        if (libraryManager == null) {
            report.addError("library", "LibraryManager not available");
            return report;
        }

        List<BookEntry> books = libraryManager.getAllBooks();
        Set<String> fileNames = new HashSet<>();
        for (BookEntry entry : books) {
            try {
                // The title "My Book: Part 1" becomes "My_Book__Part_1.txt". A later book whose
                // title sanitizes to a name already written gets its id added to the name.
                String fileName = sanitizeFileName(entry.getTitle()) + "." + format;
                if (!fileNames.add(fileName)) {
                    fileName = sanitizeFileName(entry.getTitle()) + "_" + entry.getId() + "." + format;
                }
                Path outPath = destination.resolve(fileName);
                // An unregistered format throws here for every book, giving one error entry per
                // book; the catch lets the remaining books still be attempted.
                export(entry.getContent(), format, outPath);
                report.addSuccess(fileName, "Exported: " + entry.getTitle());
            } catch (Exception e) {
                report.addError(entry.getTitle(), e.getMessage());
            }
        }

        return report;
    }

    /**
     * Exports library as ZIP archive.
     */
    private ExportReport exportLibraryAsZip(Path destination) {
        ExportReport report = new ExportReport(ExportReport.ReportType.EXPORT);

        if (libraryManager == null) {
            report.addError("library", "LibraryManager not available");
            return report;
        }

        try {
            // The report key is the archive's file name; any exception from the archive becomes a
            // single "archive" error.
            ArchiveExporter archive = new ArchiveExporter(libraryManager);
            archive.exportLibrary(destination);
            report.addSuccess(destination.getFileName().toString(), "Library archive created");
        } catch (Exception e) {
            report.addError("archive", e.getMessage());
        }

        return report;
    }

    /**
     * Converts between formats.
     */
    public ExportReport convert(String content, String sourceFormat, String targetFormat) {
        ExportReport report = new ExportReport(ExportReport.ReportType.CONVERSION);

        try {
            String intermediate = convertToIntermediate(content, sourceFormat);
            // A null target format throws inside the try and is reported as a "conversion" error.
            Exporter exporter = exporters.get(targetFormat.toLowerCase());
            if (exporter == null) {
                report.addError(targetFormat, "Unsupported target format");
                return report;
            }

            // The success entry's message carries the converted content.
            report.addSuccess(targetFormat, exporter.export(intermediate));
        } catch (Exception e) {
            report.addError("conversion", e.getMessage());
        }

        return report;
    }

    private String convertToIntermediate(String content, String sourceFormat) {
        // The source format is not interpreted; content is passed through unchanged
        return content;
    }

    public boolean supportsFormat(String format) {
        // Null-safe and case-insensitive, matching the lower-cased registry keys.
        return format != null && exporters.containsKey(format.toLowerCase());
    }

    public List<String> getSupportedFormats() {
        // An immutable snapshot in no fixed order; later registrations do not show up in it.
        return List.copyOf(exporters.keySet());
    }

    /**
     * Runs from the constructor; callers can replace any of these afterwards through
     * registerExporter.
     */
    private void registerDefaultExporters() {
        registerExporter("md", new MarkdownExporter());
        registerExporter("txt", new TxtExporter());
        registerExporter("json", new JsonExporter());
        registerExporter("html", new HtmlExporter());
    }

    public String sanitizeFileName(String name) {
        // Each character outside ASCII letters, digits, dot, underscore and hyphen becomes one
        // underscore, so "Été 2" becomes "_t__2". A null name throws NullPointerException.
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    @FunctionalInterface
    public interface Exporter {
        /**
         * An IOException thrown here propagates out of export and is recorded as an error by the
         * batch methods.
         */
        String export(String content) throws IOException;
    }
}
