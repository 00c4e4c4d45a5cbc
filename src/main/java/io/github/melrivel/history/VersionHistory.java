package io.github.melrivel.history;

import io.github.melrivel.util.Constants;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Manages a timeline of content versions with commit and restore capabilities.
 *
 * <p>Maintains an ordered, size-limited list of {@link VersionSnapshot} objects
 * and computes diffs between any two versions.</p>
 */
public class VersionHistory {

    /**
     * Oldest snapshots are at the head and newest at the tail, and index 0 is the oldest one
     * retained.
     */
    private final Deque<VersionSnapshot> snapshots;
    private final int maxSnapshots;

    /**
     * Creates a version history with default capacity.
     */
    public VersionHistory() {
        this(Constants.MAX_HISTORY_SNAPSHOTS);
    }

    /**
     * Creates a version history with a custom maximum capacity.
     *
     * @param maxSnapshots the maximum number of snapshots to retain
     */
    public VersionHistory(int maxSnapshots) {
        this.maxSnapshots = maxSnapshots;
        this.snapshots = new ArrayDeque<>();
    }

    /**
     * Commits a new snapshot to the history.
     *
     * @param snapshot the snapshot to commit
     */
    public void commit(VersionSnapshot snapshot) {
        if (snapshot == null) return;

        snapshots.addLast(snapshot);

        // Enforce max capacity
        while (snapshots.size() > maxSnapshots) {
            snapshots.pollFirst();
        }
    }

    /**
     * Convenience method to commit content as a new snapshot.
     *
     * @param content the content to snapshot
     * @param title the title
     * @param author the author
     */
    public void commit(String content, String title, String author) {
        commit(new VersionSnapshot(content, title, author));
    }

    /**
     * Returns the snapshot at the given position, oldest first.
     *
     * @param index the snapshot index
     * @return the snapshot, or null if the index is out of range
     */
    public VersionSnapshot restore(int index) {
        // The deque is copied to a list because ArrayDeque has no indexed access.
        List<VersionSnapshot> list = new ArrayList<>(snapshots);
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Restores the most recent snapshot (non-index-based).
     *
     * @return the latest snapshot, or null if empty
     */
    public VersionSnapshot restoreLatest() {
        return snapshots.peekLast();
    }

    /**
     * Gets a snapshot by its timestamp.
     *
     * @param timestamp the target timestamp
     * @return the matching snapshot, or null
     */
    public VersionSnapshot restoreByTime(Instant timestamp) {
        for (VersionSnapshot snap : snapshots) {
            // This needs exact Instant equality and returns the oldest match. A null argument
            // matches nothing.
            if (snap.timestamp().equals(timestamp)) {
                return snap;
            }
        }
        return null;
    }

    /**
     * Gets a snapshot by its ID.
     *
     * @param id the snapshot ID
     * @return the matching snapshot, or null
     */
    public VersionSnapshot restoreById(String id) {
        for (VersionSnapshot snap : snapshots) {
            if (snap.id().equals(id)) {
                return snap;
            }
        }
        return null;
    }

    /**
     * Returns all snapshots in chronological order.
     *
     * @return an unmodifiable list of snapshots
     */
    public List<VersionSnapshot> getAllSnapshots() {
        return Collections.unmodifiableList(new ArrayList<>(snapshots));
    }

    /**
     * Returns the number of snapshots in history.
     */
    public int getSnapshotCount() {
        return snapshots.size();
    }

    /**
     * Clears all history.
     */
    public void clear() {
        snapshots.clear();
    }

    /**
     * Prunes old snapshots keeping only the most recent ones.
     *
     * @param keepCount the number of most-recent snapshots to keep
     */
    public void prune(int keepCount) {
        // A keepCount of zero or less empties the history.
        while (snapshots.size() > keepCount) {
            snapshots.pollFirst();
        }
    }

    /**
     * Computes the diff between two snapshots.
     *
     * @param olderIndex index of the older snapshot
     * @param newerIndex index of the newer snapshot
     * @return the diff result
     */
    public DiffEngine.DiffResult diff(int olderIndex, int newerIndex) {
        List<VersionSnapshot> list = new ArrayList<>(snapshots);
        // Any out-of-range index gives an empty segment list, which identical contents never
        // produce. The order is not checked, so swapped indices turn insertions into deletions.
        if (olderIndex < 0 || olderIndex >= list.size() || newerIndex < 0 || newerIndex >= list.size()) {
            return new DiffEngine.DiffResult(List.of());
        }

        DiffEngine engine = new DiffEngine();
        return engine.computeDiff(list.get(olderIndex).content(), list.get(newerIndex).content());
    }

    /**
     * Computes the diff between the latest snapshot and given content.
     *
     * @param currentContent the current content to compare against
     * @return the diff result
     */
    public DiffEngine.DiffResult diffLatest(String currentContent) {
        VersionSnapshot latest = snapshots.peekLast();
        if (latest == null) {
            // An empty history also yields an empty segment list. A null currentContent is diffed
            // as "".
            return new DiffEngine.DiffResult(List.of());
        }

        DiffEngine engine = new DiffEngine();
        return engine.computeDiff(latest.content(), currentContent);
    }
}
