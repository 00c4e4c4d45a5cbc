/*
 * Writes a DocumentBuffer's text to one file on a background daemon Timer, but only after edits
 * have paused. Callers report edits with markDirty. Each tick saves only if the manager is
 * enabled, dirty is set, the buffer reports itself modified, and at least three seconds have
 * passed since the last markDirty. save clears both flags, load restores the file into the buffer,
 * and shutdown cancels the timer and makes one final save.
 */
package io.github.melrivel.editor;

import io.github.melrivel.util.Constants;
import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutosaveManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("melrivel-autosave");
    /**
     * Minimum quiet time after the last markDirty before a tick may save.
     */
    private static final int INACTIVITY_THRESHOLD_MS = 3000;

    private final DocumentBuffer buffer;
    private final Path autosavePath;
    private Timer timer;
    private int intervalSeconds;
    private boolean dirty;
    private boolean enabled;
    private Instant lastEditTime;
    private boolean forceSaveOnShutdown;

    public AutosaveManager(DocumentBuffer buffer, Path autosavePath, int intervalSeconds) {
        this.buffer = buffer;
        this.autosavePath = autosavePath;
        this.intervalSeconds = intervalSeconds;
        this.dirty = false;
        this.enabled = true;
        this.forceSaveOnShutdown = true;
        this.lastEditTime = Instant.now();
        this.timer = new Timer("melrivel-autosave", true);
        // Scheduling starts here, and the first tick comes one full interval after construction.
        // An interval of zero or less makes the Timer throw IllegalArgumentException.
        startTimer();
    }

    public AutosaveManager(DocumentBuffer buffer, Path autosavePath) {
        this(buffer, autosavePath, Constants.DEFAULT_AUTOSAVE_INTERVAL);
    }

    private void startTimer() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!enabled) return;
                if (dirty && buffer.isModified()) {
                    // A tick during active typing is skipped, not retried. With a 30 second
                    // interval and an edit at 29 s, the tick at 30 s sees one second of quiet, so
                    // the save waits for the tick at 60 s.
                    if (isInactive()) {
                        try {
                            save();
                        } catch (Exception e) {
                            LOGGER.error("Autosave failed: {}", e.getMessage());
                        }
                    }
                }
            }
        }, intervalSeconds * 1000L, intervalSeconds * 1000L);
    }

    private boolean isInactive() {
        return Instant.now().toEpochMilli() - lastEditTime.toEpochMilli() >= INACTIVITY_THRESHOLD_MS;
    }

    public void markDirty() {
        this.dirty = true;
        this.lastEditTime = Instant.now();
    }

    public void onFocusLost() {
        if (enabled && dirty && buffer.isModified()) {
            try {
                save();
            } catch (IOException e) {
                LOGGER.error("Autosave on focus loss failed: {}", e.getMessage());
            }
        }
    }

    public void save() throws IOException {
        if (!enabled) return;
        FileUtils.ensureParentDir(autosavePath);
        FileUtils.writeString(autosavePath, buffer.getContent());
        dirty = false;
        // Clearing the buffer's modified flag stops the next tick, focus loss or shutdown from
        // writing the same text again.
        buffer.markSaved();
        LOGGER.debug("Autosaved to {}", autosavePath);
    }

    public boolean load() {
        try {
            if (!FileUtils.exists(autosavePath)) return false;
            String content = FileUtils.readString(autosavePath);
            if (content == null || content.isEmpty()) return false;
            // setContent marks the buffer modified but dirty stays false, so recovered text is not
            // written back until the next markDirty.
            buffer.setContent(content);
            dirty = false;
            LOGGER.info("Recovered autosave from {}", autosavePath);
            return true;
        } catch (IOException e) {
            LOGGER.warn("Could not load autosave: {}", e.getMessage());
            return false;
        }
    }

    public void deleteAutosave() {
        try {
            FileUtils.delete(autosavePath);
            dirty = false;
        } catch (IOException e) {
            LOGGER.warn("Could not delete autosave: {}", e.getMessage());
        }
    }

    public void setInterval(int seconds) {
        this.intervalSeconds = seconds;
        // The old timer is discarded, and the new schedule waits a full interval from now before
        // its first tick.
        timer.cancel();
        // A cancelled Timer cannot be rescheduled
        this.timer = new Timer("melrivel-autosave", true);
        startTimer();
    }

    public void setEnabled(boolean enabled) {
        // Also checked inside save, so while disabled nothing is written by ticks, focus loss,
        // shutdown or direct calls.
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasAutosave() {
        return FileUtils.exists(autosavePath);
    }

    public void setForceSaveOnShutdown(boolean force) {
        this.forceSaveOnShutdown = force;
    }

    public void shutdown() {
        // Cancelling first stops further ticks from being scheduled around the final save.
        timer.cancel();
        if (forceSaveOnShutdown && dirty && buffer.isModified()) {
            try {
                save();
            } catch (IOException e) {
                LOGGER.error("Final autosave failed: {}", e.getMessage());
            }
        }
    }
}
