package io.github.melrivel.library;

import io.github.melrivel.MelriVel;
import io.github.melrivel.util.Constants;
import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Copies the library's book files into timestamped folders under the backup folder.
 */
public class BackupManager {

    /**
     * Folder names sort in time order, so the newest backup sorts last by name.
     */
    private static final DateTimeFormatter FOLDER_NAME =
            DateTimeFormatter.ofPattern("'backup-'yyyy-MM-dd_HH-mm-ss-SSS");

    private final Path backupDir;
    private final LibraryManager libraryManager;

    /**
     * Reads nothing, so it can be built while LibraryManager is still being constructed.
     */
    public BackupManager(Path backupDir, LibraryManager libraryManager) {
        this.backupDir = backupDir;
        this.libraryManager = libraryManager;
    }

    /**
     * Saves the library, then copies every book file of melrivel/library into a new folder, e.g.
     * backup-2024-05-01_12-30-00-000.
     *
     * @return true on success; false, after logging, on any failure
     */
    public boolean createBackup() {
        try {
            libraryManager.saveAll();
            Path target = backupDir.resolve(LocalDateTime.now().format(FOLDER_NAME));
            FileUtils.ensureDir(target);
            try (DirectoryStream<Path> books =
                         Files.newDirectoryStream(Path.of(Constants.LIBRARY_DIR), "*.json")) {
                for (Path book : books) {
                    Files.copy(book, target.resolve(book.getFileName()));
                }
            }
            MelriVel.LOGGER.info("Library backed up to {}", target);
            return true;
        } catch (Exception e) {
            // Anything, including an error while iterating the folder, is reported as false.
            MelriVel.LOGGER.error("Backup failed: {}", e.getMessage());
            return false;
        }
    }

    /**
     * @return the backup folders, newest first; empty when there are none or backupDir is absent
     */
    public List<Path> listBackups() {
        List<Path> backups = new ArrayList<>();
        if (!FileUtils.exists(backupDir)) return backups;
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(backupDir, "backup-*")) {
            for (Path entry : entries) {
                backups.add(entry);
            }
        } catch (IOException e) {
            MelriVel.LOGGER.warn("Could not list backups: {}", e.getMessage());
        }
        backups.sort(Comparator.comparing((Path p) -> p.getFileName().toString()).reversed());
        return backups;
    }
}
