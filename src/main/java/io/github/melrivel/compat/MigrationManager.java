/*
 * Upgrades stored data in two separate ways. Migration steps registered by the caller run in
 * registration order, and a fixed per-book pass fills in a version and a description for each book
 * the library manager returns. Each pass reports a MigrationResult with counts and a text log. A
 * failing step is logged and counted, and the remaining steps still run, while the book pass edits
 * entries in place.
 */
package io.github.melrivel.compat;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.util.ArrayList;
import java.util.List;

public class MigrationManager {

    private final LibraryManager libraryManager;
    private final List<Migration> pendingMigrations;
    /**
     * Entries accumulate across calls to runMigrations and are never cleared, so a later run also
     * returns the earlier entries.
     */
    private final List<String> migrationLog;

    public MigrationManager(LibraryManager libraryManager) {
        this.libraryManager = libraryManager;
        this.pendingMigrations = new ArrayList<>();
        this.migrationLog = new ArrayList<>();
    }

    public void registerMigration(Migration migration) {
        pendingMigrations.add(migration);
    }

    /**
     * Compares dataVersion with the fixed version 0.1.0 through VersionBridge, and is true when
     * the data is older.
     */
    public boolean needsMigration(String dataVersion) {
        VersionBridge.VersionInfo data = VersionBridge.VersionInfo.parse(dataVersion);
        VersionBridge.VersionInfo current = VersionBridge.VersionInfo.parse("0.1.0");

        return data.isOlderThan(current);
    }

    public MigrationResult runMigrations() {
        int migrated = 0;
        int errors = 0;

        // Steps stay registered after they run, so a second call runs every step again whose
        // shouldRun returns true.
        for (Migration migration : pendingMigrations) {
            try {
                // shouldRun is inside the try, so an exception it throws is also logged and
                // counted as a failure.
                if (migration.shouldRun()) {
                    migration.migrate();
                    migrationLog.add("Applied: " + migration.getName());
                    migrated++;
                }
            } catch (Exception e) {
                MelriVel.LOGGER.error("Migration failed: {} - {}",
                        migration.getName(), e.getMessage());
                migrationLog.add("FAILED: " + migration.getName() + " - " + e.getMessage());
                errors++;
            }
        }

        return new MigrationResult(migrated, errors, List.copyOf(migrationLog));
    }

    public MigrationResult migrateBook(BookEntry entry) {
        if (entry == null) return new MigrationResult(0, 0, List.of());

        List<String> changes = new ArrayList<>();
        boolean modified = false;

        // An entry with a version below 1 is raised to 1.
        if (entry.getVersion() < 1) {
            entry.setVersion(1);
            changes.add("Set version to 1");
            modified = true;
        }

        if (entry.getDescription() == null || entry.getDescription().isEmpty()) {
            // The preview requested with 80 becomes the description; if that preview is empty, the
            // entry is left as it is and no change is recorded.
            String autoDesc = entry.getPreview(80);
            if (!autoDesc.isEmpty()) {
                entry.setDescription(autoDesc);
                changes.add("Generated description from content");
                modified = true;
            }
        }

        // A book counts once however many fields changed, so migrateAllBooks totals the books
        // touched, and errorCount is always 0 here.
        return new MigrationResult(modified ? 1 : 0, 0, changes);
    }

    /**
     * Entries are edited in place, and this method itself makes no save call afterwards.
     */
    public MigrationResult migrateAllBooks() {
        int migrated = 0;
        int errors = 0;
        List<String> log = new ArrayList<>();

        for (BookEntry entry : libraryManager.getAllBooks()) {
            MigrationResult result = migrateBook(entry);
            migrated += result.migratedCount();
            errors += result.errorCount();
            log.addAll(result.log());
        }

        return new MigrationResult(migrated, errors, log);
    }

    public interface Migration {
        String getName();
        String getDescription();
        boolean shouldRun();
        void migrate() throws Exception;
    }

    public record MigrationResult(int migratedCount, int errorCount, List<String> log) {
        /**
         * A null log becomes an empty list, so callers can always iterate it.
         */
        public MigrationResult {
            if (log == null) log = List.of();
        }

        public boolean hasChanges() {
            return migratedCount > 0;
        }

        public boolean hasErrors() {
            return errorCount > 0;
        }
    }
}
