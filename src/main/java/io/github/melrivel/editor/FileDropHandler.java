/*
 * Turns dropped files or pasted text into calls to a single OnFileDrop callback, passing the
 * content, a title and the source path. Dropped files are filtered by lower-cased extension and
 * read as UTF-8 one at a time. A file that cannot be read is logged and skipped, so the remaining
 * files are still delivered.
 */
package io.github.melrivel.editor;

import io.github.melrivel.MelriVel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * Handles file drag-and-drop operations.
 */
public class FileDropHandler {
    private static final Set<String> SUPPORTED_EXTENSIONS = Set.of(".md", ".txt", ".markdown", ".mdown");

    private OnFileDrop callback;

    public FileDropHandler(OnFileDrop callback) {
        this.callback = callback;
    }

    /**
     * Reads each dropped file with a supported extension and passes it to the callback.
     * Returns true if at least one file was handled.
     */
    public boolean handleFileDrop(List<Path> files) {
        if (files == null || files.isEmpty()) return false;

        boolean handled = false;
        for (Path file : files) {
            // Lower-casing lets "Notes.MD" match ".md", but the title is cut from this lower-cased
            // name too, giving "notes".
            String fileName = file.getFileName().toString().toLowerCase();
            boolean isSupported = SUPPORTED_EXTENSIONS.stream()
                .anyMatch(fileName::endsWith);

            if (isSupported) {
                try {
                    String content = Files.readString(file, StandardCharsets.UTF_8);
                    // Keeps everything before the last dot, so "my.notes.md" gives "my.notes"; a
                    // supported name always contains a dot here.
                    String title = fileName.substring(0, fileName.lastIndexOf('.'));

                    if (callback != null) {
                        callback.onFileDropped(content, title, file);
                    }
                    // Counts as handled once read, even when no callback is set.
                    handled = true;
                } catch (IOException e) {
                    MelriVel.LOGGER.warn("Failed to read dropped file: {}", e.getMessage());
                }
            }
        }

        return handled;
    }

    /**
     * Handles paste from clipboard (alternative to drag-drop).
     */
    public boolean handlePaste(String clipboardContent) {
        if (clipboardContent == null || clipboardContent.isEmpty()) return false;

        if (callback != null) {
            // Pasted text has no source file, so the path passed is null.
            callback.onFileDropped(clipboardContent, "Pasted Content", null);
        }
        return true;
    }

    public void setCallback(OnFileDrop callback) {
        this.callback = callback;
    }

    @FunctionalInterface
    public interface OnFileDrop {
        /**
         * file is null when the content came from handlePaste.
         */
        void onFileDropped(String content, String title, Path file);
    }
}
