package io.github.melrivel.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Small file helpers. Text is always read and written as UTF-8.
 */
public final class FileUtils {

    /**
     * @return true if the file or folder exists
     */
    public static boolean exists(Path path) {
        return Files.exists(path);
    }

    public static String readString(Path path) throws IOException {
        return Files.readString(path, StandardCharsets.UTF_8);
    }

    /**
     * Creates missing parent folders first, then creates or overwrites the file.
     */
    public static void writeString(Path path, String content) throws IOException {
        ensureParentDir(path);
        Files.writeString(path, content, StandardCharsets.UTF_8);
    }

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void ensureDir(Path dir) throws IOException {
        Files.createDirectories(dir);
    }

    /**
     * Creates the folder the file goes in. A bare file name has no parent, so nothing is made.
     */
    public static void ensureParentDir(Path file) throws IOException {
        Path parent = file.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
    }

    /**
     * Deletes the file; a file that is already absent is not an error.
     */
    public static void delete(Path path) throws IOException {
        Files.deleteIfExists(path);
    }

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private FileUtils() {
    }
}
