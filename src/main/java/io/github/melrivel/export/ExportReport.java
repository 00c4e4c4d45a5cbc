/*
 * Collects per-item outcomes of an import, export, backup, restore or conversion in insertion
 * order, along with the report type and the instant the report was created. The add methods append
 * entries, and the count, check and summary methods scan the full list on every call, so they
 * always reflect the entries added so far.
 */
package io.github.melrivel.export;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Report of export/import/conversion operation.
 */
public class ExportReport {
    /**
     * Entries are never removed; the same file may appear more than once.
     */
    private final List<ReportEntry> entries = new ArrayList<>();
    /**
     * Captured once at construction, not when the last entry is added.
     */
    private final Instant timestamp = Instant.now();
    private final ReportType type;

    public ExportReport(ReportType type) {
        this.type = type;
    }

    public void addSuccess(String file, String details) {
        entries.add(new ReportEntry(Status.SUCCESS, file, details));
    }

    public void addSkipped(String file, String reason) {
        entries.add(new ReportEntry(Status.SKIPPED, file, reason));
    }

    public void addWarning(String file, String message) {
        entries.add(new ReportEntry(Status.WARNING, file, message));
    }

    public void addError(String file, String message) {
        entries.add(new ReportEntry(Status.ERROR, file, message));
    }

    public int getSuccessCount() {
        return (int) entries.stream().filter(e -> e.status == Status.SUCCESS).count();
    }

    public int getWarningCount() {
        return (int) entries.stream().filter(e -> e.status == Status.WARNING).count();
    }

    public int getErrorCount() {
        return (int) entries.stream().filter(e -> e.status == Status.ERROR).count();
    }

    /**
     * Includes SKIPPED entries, which have no count getter of their own and are left out of
     * getSummary.
     */
    public int getTotalCount() {
        return entries.size();
    }

    public boolean hasErrors() {
        return entries.stream().anyMatch(e -> e.status == Status.ERROR);
    }

    public boolean hasWarnings() {
        return entries.stream().anyMatch(e -> e.status == Status.WARNING);
    }

    public List<ReportEntry> getEntries() {
        // A read-only view of the live list, so entries added later become visible through it.
        return Collections.unmodifiableList(entries);
    }

    public String getSummary() {
        // For example, three successes and one error give "Export completed: 3 success, 0
        // warnings, 1 errors".
        return type.label + " completed: " + getSuccessCount() + " success, " +
               getWarningCount() + " warnings, " + getErrorCount() + " errors";
    }

    public Instant getTimestamp() { return timestamp; }
    public ReportType getType() { return type; }

    public enum ReportType {
        IMPORT("Import"),
        EXPORT("Export"),
        BACKUP("Backup"),
        RESTORE("Restore"),
        CONVERSION("Conversion");

        final String label;
        ReportType(String label) { this.label = label; }
    }

    public enum Status {
        SUCCESS, SKIPPED, WARNING, ERROR
    }

    public record ReportEntry(Status status, String file, String message) {}
}
