package io.github.melrivel.importer;

import io.github.melrivel.compat.ValidationEngine;
import io.github.melrivel.export.ExportReport;
import io.github.melrivel.util.Validation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orchestrates the import process: validate the source, pick an importer
 * by format and extract content and title.
 *
 * <p>Supports importing from files and from strings in various source
 * formats.</p>
 */
public class ImportManager {

    private final Map<String, Importer> importers;
    private final ValidationEngine validationEngine;

    /**
     * Creates an import manager with default importers.
     */
    public ImportManager() {
        this.importers = new HashMap<>();
        this.validationEngine = new ValidationEngine();
        registerDefaultImporters();
    }

    /**
     * Registers a custom importer for a specific format.
     *
     * @param format the format identifier (e.g., "md", "txt", "json")
     * @param importer the importer implementation
     */
    public void registerImporter(String format, Importer importer) {
        Validation.requireNonBlank(format, "format");
        Validation.requireNonNull(importer, "importer");
        // Keys are lowercased to match lookups, and registering an existing format replaces it,
        // including the defaults.
        importers.put(format.toLowerCase(), importer);
    }

    /**
     * Imports a file from the given path.
     *
     * @param path the file path to import
     * @return the import result
     * @throws IOException if the file cannot be read
     */
    public ImportResult importFile(Path path) throws IOException {
        Validation.requireNonNull(path, "path");

        // Validate file
        ValidationEngine.ValidationResult fileValidation = validationEngine.validateFile(path);
        // Validation failure returns an error result instead of throwing.
        if (!fileValidation.isValid()) {
            return new ImportResult("", "Invalid File", "error", 
                List.of("File validation failed: " + String.join(", ", fileValidation.errors())));
        }

        String fileName = path.getFileName().toString();
        // Only the part after the last dot counts, so "notes.tar.md" gives "md". A name without a
        // dot gives "", which no default importer uses.
        String extension = getExtension(fileName);
        Importer importer = importers.get(extension.toLowerCase());

        if (importer == null) {
            return new ImportResult("", "Unsupported Format", "error", 
                List.of("Unsupported file format: " + extension));
        }

        // The file is always decoded as UTF-8. Read failures propagate to the caller.
        String content = Files.readString(path, StandardCharsets.UTF_8);
        ImportResult result = importer.importContent(content);

        // Attach validation info
        if (!result.warnings().isEmpty() || !fileValidation.warnings().isEmpty()) {
            List<String> allWarnings = new ArrayList<>(result.warnings());
            allWarnings.addAll(fileValidation.warnings());
            result = new ImportResult(result.content(), result.title(), result.format(), allWarnings);
        }

        return result;
    }

    /**
     * Imports multiple files in batch.
     *
     * @param paths the file paths to import
     * @return an import report with success and error details
     */
    public ImportReport importFiles(List<Path> paths) {
        ImportReport report = new ImportReport();

        for (Path path : paths) {
            try {
                ImportResult result = importFile(path);
                // The format "error" marks failure, and the result's title ("Invalid File",
                // "Unsupported Format") is recorded as the reason.
                if ("error".equals(result.format())) {
                    report.addError(path.getFileName().toString(), result.title());
                } else {
                    report.addSuccess(path.getFileName().toString(), result.title());
                }
            } catch (Exception e) {
                report.addError(path.getFileName().toString(), e.getMessage());
            }
        }

        return report;
    }

    /**
     * Imports from a string (e.g., pasted content).
     *
     * @param content the content string to import
     * @param format the format of the content
     * @return the import result
     */
    public ImportResult importString(String content, String format) {
        Validation.requireNonNull(content, "content");
        Validation.requireNonBlank(format, "format");

        Importer importer = importers.get(format.toLowerCase());
        if (importer == null) {
            return new ImportResult("", "Unknown", "error", 
                List.of("Unsupported import format: " + format));
        }

        try {
            ImportResult result = importer.importContent(content);

            // Validate the imported content
            ValidationEngine.ValidationResult metaValidation = validationEngine.validateMetadata(content);
            if (!metaValidation.isValid()) {
                List<String> warnings = new ArrayList<>(result.warnings());
                warnings.addAll(metaValidation.warnings());
                result = new ImportResult(result.content(), result.title(), result.format(), warnings);
            }

            return result;
        } catch (IOException e) {
            return new ImportResult("", "Unknown", "error", List.of(e.getMessage()));
        }
    }

    /**
     * Returns true if the format is supported.
     *
     * @param format the format identifier
     * @return true if there is a registered importer
     */
    public boolean supportsFormat(String format) {
        // A null format returns false instead of failing validation.
        return format != null && importers.containsKey(format.toLowerCase());
    }

    /**
     * Gets the validation engine used by the import manager.
     *
     * @return the validation engine
     */
    public ValidationEngine getValidationEngine() {
        return validationEngine;
    }

    // =========================================================================
    // Internal
    // =========================================================================

    private String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot == -1 ? "" : fileName.substring(dot + 1);
    }

    private void registerDefaultImporters() {
        // Markdown importer
        importers.put("md", content -> {
            List<String> warnings = new ArrayList<>();
            String title = extractTitle(content);
            // This compares against the fallback title, so a document really titled "Imported
            // Document" also gets the warning.
            if (title.equals("Imported Document")) {
                warnings.add("No title found in markdown content");
            }
            return new ImportResult(content, title, "markdown", warnings);
        });

        // Plain text importer
        importers.put("txt", content -> {
            return new ImportResult(content, extractTitle(content), "text");
        });

        // JSON importer
        importers.put("json", content -> {
            // Unwrap the content field of melrivel JSON documents
            List<String> warnings = new ArrayList<>();
            // Detection needs exactly one space after the colon. Other spacing falls through and
            // imports the raw JSON.
            if (content.contains("\"format\": \"melrivel\"")) {
                String extracted = extractJsonContent(content);
                if (extracted.isEmpty()) {
                    warnings.add("Empty content in JSON");
                }
                // The title comes from the unwrapped content, not from the JSON.
                return new ImportResult(extracted, extractTitle(extracted), "json", warnings);
            }
            return new ImportResult(content, extractTitle(content), "json", warnings);
        });
    }

    public static String extractTitle(String content) {
        if (content == null || content.isEmpty()) {
            return "Imported Document";
        }
        // A limit of 10 means at most nine lines are examined whole. The tenth piece carries the
        // rest of the text, and only its start is checked.
        String[] lines = content.split("\n", 10);
        for (String line : lines) {
            String trimmed = line.trim();
            // This matches only a level-one heading with text after "# ". "##" and "#title" are
            // not taken.
            if (trimmed.startsWith("# ") && trimmed.length() > 2) {
                return trimmed.substring(2).trim();
            }
            // The match is case-sensitive and can yield an empty title.
            if (trimmed.startsWith("title:")) {
                return trimmed.substring(6).trim();
            }
        }
        return "Imported Document";
    }

    private String extractJsonContent(String json) {
        // This takes the first "content": anywhere in the text. The +10 below skips the length of
        // that key.
        int contentStart = json.indexOf("\"content\":");
        // Without a content key, the whole JSON is returned as the content.
        if (contentStart == -1) return json;
        // The next quote after the key is treated as the value's opening quote, skipping any
        // whitespace.
        contentStart = json.indexOf('"', contentStart + 10);
        if (contentStart == -1) return json;
        contentStart++;
        StringBuilder content = new StringBuilder();
        for (int i = contentStart; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                i++;
                if (i < json.length()) {
                    char next = json.charAt(i);
                    switch (next) {
                        case 'n' -> content.append('\n');
                        case 't' -> content.append('\t');
                        case 'r' -> content.append('\r');
                        case '"' -> content.append('"');
                        case '\\' -> content.append('\\');
                        case 'u' -> {
                            content.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                            i += 4;
                        }
                        default -> content.append(next);
                    }
                }
            } else if (c == '"') {
                // The first unescaped quote ends the value. An unterminated value takes the rest
                // of the text.
                break;
            } else {
                content.append(c);
            }
        }
        return content.toString();
    }

    // =========================================================================
    // Result types
    // =========================================================================

    /**
     * Result of an import operation.
     *
     * @param content the imported content
     * @param title the extracted title
     * @param format the detected format
     * @param warnings any import warnings
     */
    public record ImportResult(
            String content,
            String title,
            String format,
            List<String> warnings
    ) {
        public ImportResult {
            if (content == null) content = "";
            if (title == null) title = "";
            if (format == null) format = "unknown";
            if (warnings == null) warnings = List.of();
        }

        public ImportResult(String content, String title, String format) {
            this(content, title, format, List.of());
        }

        /**
         * Returns true if the import produced no content.
         */
        public boolean isEmpty() {
            return content.isEmpty();
        }

        /**
         * Returns true if the import had any warnings.
         */
        public boolean hasWarnings() {
            return !warnings.isEmpty();
        }
    }

    /**
     * Report from a batch import operation.
     */
    public static class ImportReport extends ExportReport {
        public ImportReport() {
            super(ReportType.IMPORT);
        }
    }

    /**
     * Functional interface for format-specific importers.
     */
    @FunctionalInterface
    public interface Importer {
        /**
         * Imports content from the given source.
         * @param content the raw content string
         * @return the import result
         * @throws IOException if import fails
         */
        ImportResult importContent(String content) throws IOException;
    }
}
