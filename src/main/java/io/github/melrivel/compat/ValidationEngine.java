/*
 * Checks files, metadata text and version strings, and returns a ValidationResult whose errors
 * make it invalid and whose warnings do not. Every check also appends its result to a shared
 * history, so hasErrors, hasWarnings and getAllResults cover all checks since construction.
 * Nothing ever clears that history.
 */
package io.github.melrivel.compat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ValidationEngine {

    private final List<ValidationResult> results;

    public ValidationEngine() {
        this.results = new ArrayList<>();
    }

    /**
     * A missing or unreadable file stops the check at once with a single error. Otherwise the
     * encoding and size checks only add warnings, and the result is invalid only if reading the
     * size fails.
     */
    public ValidationResult validateFile(Path path) {
        List<String> errors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();

        if (!Files.exists(path)) {
            return record(new ValidationResult(path, false, List.of("File does not exist"), List.of()));
        }

        if (!Files.isReadable(path)) {
            return record(new ValidationResult(path, false, List.of("File is not readable"), List.of()));
        }

        // Reads the whole file into memory to decode it, and any read or decode failure counts as
        // not UTF-8.
        if (!isValidUtf8(path)) {
            warnings.add("File may not be valid UTF-8");
        }

        try {
            long size = Files.size(path);
            if (size == 0) {
                warnings.add("File is empty");
            }
            // The limit is 10,000,000 bytes, so a file of 10,000,001 bytes gets the warning.
            if (size > 10_000_000) {
                warnings.add("File exceeds 10MB recommended size");
            }
        } catch (IOException e) {
            errors.add("Could not read file size: " + e.getMessage());
        }

        return record(new ValidationResult(path, errors.isEmpty(), errors, warnings));
    }

    public ValidationResult validateMetadata(String json) {
        List<String> errors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();

        if (json == null || json.trim().isEmpty()) {
            errors.add("Metadata is empty");
            return record(new ValidationResult(null, false, errors, warnings));
        }

        // These are plain substring checks, not parsing, so a key name that appears inside a
        // string value also counts, and a missing key is only a warning.
        if (!json.contains("\"id\"")) {
            warnings.add("Missing 'id' field");
        }
        if (!json.contains("\"title\"")) {
            warnings.add("Missing 'title' field");
        }
        if (!json.contains("\"content\"")) {
            warnings.add("Missing 'content' field");
        }

        // Only the first and last characters after trimming are checked, so "{x}" passes while
        // "[]" gets both errors.
        if (!json.trim().startsWith("{")) {
            errors.add("Invalid JSON: must start with {");
        }
        if (!json.trim().endsWith("}")) {
            errors.add("Invalid JSON: must end with }");
        }

        return record(new ValidationResult(null, errors.isEmpty(), errors, warnings));
    }

    public ValidationResult validateVersionCompatibility(String dataVersion) {
        List<String> errors = new ArrayList<>();
        List<String> warnings = new ArrayList<>();

        // A null or empty version is accepted as valid, with a warning.
        if (dataVersion == null || dataVersion.isEmpty()) {
            warnings.add("No version specified, assuming compatible");
            return record(new ValidationResult(null, true, errors, warnings));
        }

        if (!VersionBridge.isVersionSupported(dataVersion)) {
            errors.add("Version " + dataVersion + " is not supported");
        }

        return record(new ValidationResult(null, errors.isEmpty(), errors, warnings));
    }

    public List<ValidationResult> getAllResults() {
        // Returns a copy, so checks run later do not change the returned list.
        return List.copyOf(results);
    }

    public boolean hasErrors() {
        return results.stream().anyMatch(r -> !r.isValid());
    }

    public boolean hasWarnings() {
        return results.stream().anyMatch(r -> !r.warnings().isEmpty());
    }

    /**
     * Every validate method returns through here, so hasErrors and hasWarnings see its result.
     */
    private ValidationResult record(ValidationResult result) {
        results.add(result);
        return result;
    }

    /**
     * The fresh decoder reports malformed input as an exception rather than replacing it, and that
     * exception maps to false.
     */
    private boolean isValidUtf8(Path path) {
        try {
            byte[] bytes = Files.readAllBytes(path);
            StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public record ValidationResult(Path file, boolean valid,
                                    List<String> errors, List<String> warnings) {
        /**
         * Null lists become empty, so summary and hasWarnings can call size and isEmpty on them.
         */
        public ValidationResult {
            if (errors == null) errors = List.of();
            if (warnings == null) warnings = List.of();
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * For example, a valid result for book.json with no errors and one warning gives
         * "book.json: Valid (0 errors, 1 warnings)"; a result without a path leaves out the name.
         */
        public String summary() {
            return (file != null ? file.getFileName() + ": " : "")
                    + (valid ? "Valid" : "Invalid")
                    + " (" + errors.size() + " errors, " + warnings.size() + " warnings)";
        }
    }
}
