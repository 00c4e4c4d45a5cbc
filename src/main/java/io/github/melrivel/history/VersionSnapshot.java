package io.github.melrivel.history;

import java.time.Instant;
import java.util.UUID;

/**
 * An immutable snapshot of document content at a specific point in time.
 *
 * <p>Snapshots capture the content and metadata at the time of creation,
 * enabling version tracking and content restoration.</p>
 *
 * @param id unique identifier for this snapshot
 * @param content the document content at snapshot time
 * @param title the document title at snapshot time
 * @param author the author who created the snapshot
 * @param timestamp when this snapshot was created
 * @param description optional description of what changed
 */
public record VersionSnapshot(
    String id,
    String content,
    String title,
    String author,
    Instant timestamp,
    String description
) {
    public VersionSnapshot {
        // After construction every field is non-null and id is never blank, so lookups by id and
        // timestamp can call methods on them directly.
        if (id == null || id.isBlank()) {
            id = UUID.randomUUID().toString();
        }
        if (content == null) content = "";
        if (title == null) title = "";
        if (author == null) author = "";
        if (timestamp == null) timestamp = Instant.now();
        if (description == null) description = "";
    }

    /**
     * Creates a snapshot without a description.
     */
    public VersionSnapshot(String content, String title, String author) {
        // Each call gets a fresh random id and the current time.
        this(
            UUID.randomUUID().toString(),
            content,
            title,
            author,
            Instant.now(),
            ""
        );
    }

    /**
     * Returns a new snapshot with an updated description.
     */
    public VersionSnapshot withDescription(String desc) {
        // Keeping id and timestamp means restoreById and restoreByTime still find the copy. A null
        // desc becomes "".
        return new VersionSnapshot(id, content, title, author, timestamp, desc);
    }

    /**
     * Returns the length of the content in characters.
     */
    public int contentLength() {
        return content.length();
    }

    /**
     * Returns true if both the content and the title are empty.
     */
    public boolean isEmpty() {
        // Author and description are not considered.
        return content.isEmpty() && title.isEmpty();
    }

    @Override
    public String toString() {
        // Two snapshots taken in the same millisecond get the same label.
        return "v" + timestamp.toEpochMilli() + " - " + title + " (" + contentLength() + " chars)";
    }
}
