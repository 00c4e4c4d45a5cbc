/*
 * Tracks a document's current and previous draft text in memory and mirrors autosaves to a file in
 * a drafts subfolder. updateCurrentDraft moves the old text into previousDraft, which gives one
 * level of revert. saveAutosave and loadAutosave keep autosaveContent aligned with the file, and
 * hasUnsavedChanges compares the current draft against it. finalizeDraft and discardDraft reset
 * the history and delete the file.
 */
package io.github.melrivel.editor;

import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;

public class DraftManager {
    private final Path draftsDir;
    private final String documentId;
    private String currentDraft;
    private String previousDraft;
    private String autosaveContent;
    private Instant lastAutosaveTime;
    private boolean hasRecovery;

    public DraftManager(Path draftsDir, String documentId) {
        // All file access goes to a drafts folder inside the given directory, in a file named from
        // the document id plus .autosave.md.
        this.draftsDir = draftsDir.resolve("drafts");
        this.documentId = documentId;
        this.currentDraft = "";
        this.previousDraft = "";
        this.autosaveContent = "";
        this.hasRecovery = false;
    }

    public void updateCurrentDraft(String content) {
        // Identical content is ignored, so repeated calls keep the real previous draft instead of
        // overwriting it with the current text. Null content throws here.
        if (!content.equals(currentDraft)) {
            previousDraft = currentDraft;
            currentDraft = content;
        }
    }

    public String getCurrentDraft() {
        return currentDraft;
    }

    public String getPreviousDraft() {
        return previousDraft;
    }

    public boolean revertToPrevious() {
        // previousDraft is not changed, so a second revert yields the same text.
        if (previousDraft.isEmpty()) return false;
        currentDraft = previousDraft;
        return true;
    }

    public void saveAutosave(String content) throws IOException {
        autosaveContent = content;
        lastAutosaveTime = Instant.now();
        Path autosaveFile = draftsDir.resolve(documentId + ".autosave.md");
        FileUtils.ensureParentDir(autosaveFile);
        FileUtils.writeString(autosaveFile, content);
    }

    public boolean loadAutosave() {
        try {
            Path autosaveFile = draftsDir.resolve(documentId + ".autosave.md");
            if (!FileUtils.exists(autosaveFile)) return false;
            String content = FileUtils.readString(autosaveFile);
            if (content == null || content.isEmpty()) return false;
            autosaveContent = content;
            currentDraft = content;
            hasRecovery = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean hasRecoveryData() {
        // Also true after any saveAutosave of non-empty content, not only after a recovered load.
        return hasRecovery || (autosaveContent != null && !autosaveContent.isEmpty());
    }

    public void clearAutosave() {
        try {
            Path autosaveFile = draftsDir.resolve(documentId + ".autosave.md");
            // If the delete throws, the in-memory autosave state is left unchanged.
            FileUtils.delete(autosaveFile);
            autosaveContent = "";
            hasRecovery = false;
        } catch (IOException ignored) {}
    }

    public void finalizeDraft(String finalContent) {
        currentDraft = finalContent;
        previousDraft = "";
        clearAutosave();
    }

    public Instant getLastAutosaveTime() {
        return lastAutosaveTime;
    }

    public boolean hasUnsavedChanges() {
        // An empty draft never counts as unsaved. After saveAutosave of abc and an update to abcd,
        // this returns true.
        return !currentDraft.equals(autosaveContent) && !currentDraft.isEmpty();
    }

    public void discardDraft() {
        currentDraft = "";
        previousDraft = "";
        clearAutosave();
    }
}
