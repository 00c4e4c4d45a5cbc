package io.github.melrivel.network;

import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages document synchronization between server and clients.
 */
public class SyncManager {
    private final LibraryManager libraryManager;
    private final ConflictResolver conflictResolver;
    private final Map<String, String> contentHashes;
    private final Map<String, Instant> lastSyncTimes;

    public SyncManager(LibraryManager libraryManager, ConflictResolver conflictResolver) {
        this.libraryManager = libraryManager;
        this.conflictResolver = conflictResolver;
        this.contentHashes = new HashMap<>();
        this.lastSyncTimes = new HashMap<>();
    }

    /**
     * Possible outcomes of a sync.
     */
    public enum SyncStatus {
        CREATED,      // New document created on server
        UPDATED,      // Document content updated
        UNCHANGED,    // No changes needed
        CONFLICT_SERVER,  // Server version wins
        CONFLICT_CLIENT,  // Client version wins
        CONFLICT_MERGE,   // Conflict to be merged
        NOT_FOUND     // Document not found
    }

    /**
     * Sync result entry containing status and details.
     */
    public record SyncResult(SyncStatus status, String documentId, String content, Instant modified) {}

    /**
     * Sync a document between client and server.
     *
     * @param clientPlayerId Player making the request
     * @param documentId Document ID
     * @param clientContent Client's current content
     * @param clientModified Client's modification timestamp
     * @return Sync result
     */
    public SyncResult syncDocument(String clientPlayerId, String documentId,
                                    String clientContent, Instant clientModified) {
        BookEntry serverEntry = libraryManager.getBook(documentId);

        // Document doesn't exist on server - create it
        if (serverEntry == null) {
            // The result carries newEntry.getId() rather than the requested documentId. No hash is
            // stored, so needsSync reports this document until markSynced runs.
            BookEntry newEntry = new BookEntry("Synchronized Document", clientPlayerId, clientContent);
            libraryManager.addBook(newEntry);
            return new SyncResult(SyncStatus.CREATED, newEntry.getId(),
                clientContent, clientModified);
        }

        // Get server content hash
        String serverHash = hashContent(serverEntry.getContent());
        String clientHash = hashContent(clientContent);

        // If hashes match, no changes needed
        if (serverHash.equals(clientHash)) {
            // An unchanged result carries null content, with only the server's timestamp.
            return new SyncResult(SyncStatus.UNCHANGED, documentId, null,
                serverEntry.getLastModified());
        }

        // Check whether each side differs from the last synced state
        boolean serverChanged = !serverHash.equals(contentHashes.getOrDefault(documentId, ""));
        // Both sides are compared with the last agreed hash. A document never synced has none, so
        // "" is used, and any differing pair goes to conflict resolution.
        boolean clientChanged = !clientHash.equals(contentHashes.getOrDefault(documentId, ""));

        if (serverChanged && clientChanged) {
            // Both sides modified - conflict resolution
            ConflictResolver.ConflictResult conflict = conflictResolver.resolve(
                serverEntry.getContent(), clientContent,
                serverEntry.getLastModified(), clientModified
            );

            if (conflict.useServerVersion()) {
                // Server wins: the agreed hash becomes the server's, and the server entry is left
                // untouched.
                contentHashes.put(documentId, serverHash);
                return new SyncResult(SyncStatus.CONFLICT_SERVER, documentId,
                    serverEntry.getContent(), serverEntry.getLastModified());
            } else if (conflict.useClientVersion()) {
                // Client wins: the server content is overwritten and the version is bumped.
                serverEntry.setContent(clientContent);
                serverEntry.incrementVersion();
                contentHashes.put(documentId, clientHash);
                return new SyncResult(SyncStatus.UPDATED, documentId,
                    clientContent, Instant.now());
            } else {
                // Neither side wins - return the merged content
                return new SyncResult(SyncStatus.CONFLICT_MERGE, documentId,
                    conflict.mergedContent(), serverEntry.getLastModified());
            }
        }

        if (!clientChanged) {
            // Only the server changed: the client is sent the server content, as when the server
            // wins a conflict.
            contentHashes.put(documentId, serverHash);
            return new SyncResult(SyncStatus.CONFLICT_SERVER, documentId,
                serverEntry.getContent(), serverEntry.getLastModified());
        }

        // Only the client modified - simple update
        serverEntry.setContent(clientContent);
        // Reached when only the client differs from the agreed hash. The client content becomes
        // the server content, and its hash becomes the agreed hash.
        serverEntry.incrementVersion();
        contentHashes.put(documentId, clientHash);
        // Only this path and markSynced record a sync time. Conflict outcomes leave it unchanged.
        lastSyncTimes.put(documentId, Instant.now());

        return new SyncResult(SyncStatus.UPDATED, documentId,
            clientContent, Instant.now());
    }

    /**
     * Get the server's current version of a document.
     */
    public SyncResult requestSync(String playerId, String documentId) {
        BookEntry entry = libraryManager.getBook(documentId);
        if (entry == null) {
            // NOT_FOUND carries neither content nor a timestamp.
            return new SyncResult(SyncStatus.NOT_FOUND, documentId, null, null);
        }
        // Unlike in syncDocument, UNCHANGED here carries the full server content.
        return new SyncResult(SyncStatus.UNCHANGED, documentId,
            entry.getContent(), entry.getLastModified());
    }

    /**
     * Check if a document needs syncing (content changed since last sync).
     */
    public boolean needsSync(String documentId) {
        BookEntry entry = libraryManager.getBook(documentId);
        if (entry == null) return false;

        String currentHash = hashContent(entry.getContent());
        // A document with no stored hash compares against null, so it needs syncing until a hash
        // is stored.
        return !currentHash.equals(contentHashes.get(documentId));
    }

    /**
     * Mark a document as synced with current state.
     */
    public void markSynced(String documentId) {
        BookEntry entry = libraryManager.getBook(documentId);
        if (entry != null) {
            contentHashes.put(documentId, hashContent(entry.getContent()));
            lastSyncTimes.put(documentId, Instant.now());
        }
    }

    /**
     * Get the last sync time for a document.
     */
    public Instant getLastSyncTime(String documentId) {
        return lastSyncTimes.get(documentId);
    }

    /**
     * Generate MD5 hash of content.
     */
    private String hashContent(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null content hashes like an empty string. MD5 gives 16 bytes, printed as 32
            // lowercase hex digits. A byte of -1 prints as "ff".
            byte[] digest = md.digest(content != null ? content.getBytes() : new byte[0]);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback to content hash code
            return String.valueOf(content != null ? content.hashCode() : 0);
        }
    }
}
