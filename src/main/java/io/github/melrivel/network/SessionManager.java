/*
 * Tracks one PlayerSession per player ID in a map, created on demand and removed on disconnect.
 * Each session records the documents the player has open, with the time each was opened, and the
 * document IDs awaiting sync. Sync state comes from SyncManager.needsSync. On reconnect, every
 * book from LibraryManager is checked, and the ones whose content differs from the last synced
 * hash are listed as pending. On disconnect, open documents that still need sync are only logged.
 */
package io.github.melrivel.network;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages client sessions and their state.
 */
public class SessionManager {
    private final Map<String, PlayerSession> sessions;
    private final LibraryManager libraryManager;
    private final SyncManager syncManager;

    public SessionManager(LibraryManager libraryManager, SyncManager syncManager) {
        this.libraryManager = libraryManager;
        this.syncManager = syncManager;
        this.sessions = new HashMap<>();
    }

    /**
     * Create or get a session for a player.
     */
    public PlayerSession getOrCreateSession(String playerId) {
        // computeIfAbsent builds a session only when the ID is absent, so the debug line appears
        // once per new session and a reused session keeps its original connectedSince.
        return sessions.computeIfAbsent(playerId, k -> {
            PlayerSession session = new PlayerSession(playerId);
            MelriVel.LOGGER.debug("Session created for player: {}", playerId);
            return session;
        });
    }

    /**
     * Get a session by player ID.
     */
    public PlayerSession getSession(String playerId) {
        return sessions.get(playerId);
    }

    /**
     * Remove a session on disconnect.
     */
    public void removeSession(String playerId) {
        // The session leaves the map before its documents are checked; nothing is saved or synced
        // here, and the check only decides what gets logged.
        PlayerSession session = sessions.remove(playerId);
        if (session != null) {
            session.getOpenDocuments().keySet().forEach(docId -> {
                // Log open documents that still have unsynced changes
                if (syncManager.needsSync(docId)) {
                    MelriVel.LOGGER.debug("Unsynced changes for {} on disconnect", docId);
                }
            });
        }
    }

    /**
     * Handle player reconnect and collect pending syncs.
     */
    public void onPlayerReconnect(String playerId) {
        // A reconnect with no prior session creates one here, so the pending list below always has
        // a session to fill.
        PlayerSession session = getOrCreateSession(playerId);

        // Check which documents need sync
        session.clearPendingSyncs();
        // The pending list was just cleared, so after this loop it holds only documents that need
        // sync now; with three of ten books changed since their last stored hash, pending ends at
        // exactly three.
        for (BookEntry entry : libraryManager.getAllBooks()) {
            String docId = entry.getId();
            if (syncManager.needsSync(docId)) {
                session.addPendingSync(docId);
            }
        }

        int pending = session.getPendingSyncs().size();
        if (pending > 0) {
            MelriVel.LOGGER.info("Player {} has {} pending syncs after reconnect", 
                playerId, pending);
        }
    }

    /**
     * Check if a player currently has a document open.
     */
    public boolean isDocumentOpen(String playerId, String documentId) {
        // An unknown player has no session and counts as not having the document open.
        PlayerSession session = sessions.get(playerId);
        return session != null && session.isDocumentOpen(documentId);
    }

    /**
     * Represents a player's active session.
     */
    public static class PlayerSession {
        private final String playerId;
        private final Map<String, Instant> openDocuments;
        /**
         * addPendingSync is the only method that adds entries, and it always stores the value
         * "pending".
         */
        private final Map<String, String> pendingSyncs; // documentId -> status
        private Instant connectedSince;

        PlayerSession(String playerId) {
            this.playerId = playerId;
            this.openDocuments = new HashMap<>();
            this.pendingSyncs = new HashMap<>();
            this.connectedSince = Instant.now();
        }

        public String getPlayerId() {
            return playerId;
        }

        public Instant getConnectedSince() {
            return connectedSince;
        }

        /**
         * Map.copyOf returns an unmodifiable snapshot, so callers cannot alter the session, and
         * later opens or closes are not reflected in the returned map.
         */
        public Map<String, Instant> getOpenDocuments() {
            return Map.copyOf(openDocuments);
        }

        public Map<String, String> getPendingSyncs() {
            return Map.copyOf(pendingSyncs);
        }

        public void openDocument(String docId) {
            // Reopening an already open document overwrites its timestamp with the current time.
            openDocuments.put(docId, Instant.now());
        }

        public void closeDocument(String docId) {
            openDocuments.remove(docId);
        }

        public boolean isDocumentOpen(String docId) {
            return openDocuments.containsKey(docId);
        }

        public void addPendingSync(String docId) {
            pendingSyncs.put(docId, "pending");
        }

        public void clearPendingSyncs() {
            pendingSyncs.clear();
        }

        public int getPendingSyncCount() {
            return pendingSyncs.size();
        }

        public boolean isOnline() {
            return true;
        }
    }
}
