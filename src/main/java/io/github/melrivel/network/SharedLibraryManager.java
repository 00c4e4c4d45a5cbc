/*
 * Keeps shared libraries in a map keyed by library ID. Each library holds an ordered list of
 * document IDs, a list of authorized players, an owner and a public-read flag. Manager methods
 * look a library up by ID and delegate to it, returning false or an empty list when the ID is
 * unknown. Document IDs become BookEntry objects only on read, through LibraryManager.getBook, so
 * a library can list IDs that LibraryManager does not hold. Access rules live in SharedLibrary.
 */
package io.github.melrivel.network;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages shared library collections.
 */
public class SharedLibraryManager {
    private final LibraryManager libraryManager;
    private final Map<String, SharedLibrary> libraries;

    public SharedLibraryManager(LibraryManager libraryManager) {
        this.libraryManager = libraryManager;
        this.libraries = new HashMap<>();
    }

    /**
     * Create a new shared library.
     */
    public SharedLibrary createLibrary(String id, String name, String description, String ownerId) {
        SharedLibrary lib = new SharedLibrary(id, name, description, ownerId);
        // A library already stored under the same ID is replaced by the new one without any check.
        libraries.put(id, lib);
        MelriVel.LOGGER.info("Shared library created: {} ({})", name, id);
        return lib;
    }

    /**
     * Delete a shared library.
     */
    public void deleteLibrary(String id) {
        libraries.remove(id);
    }

    /**
     * Get a shared library by ID.
     */
    public SharedLibrary getLibrary(String id) {
        return libraries.get(id);
    }

    /**
     * Get all shared libraries.
     */
    public List<SharedLibrary> getAllLibraries() {
        // List.copyOf gives an unmodifiable snapshot, so libraries created or deleted later do not
        // appear in it.
        return List.copyOf(libraries.values());
    }

    /**
     * Get libraries accessible to a player.
     */
    public List<SharedLibrary> getAccessibleLibraries(String playerId) {
        // Filtering runs on every call against each library's current flag and lists; toList
        // returns an unmodifiable list.
        return libraries.values().stream()
            .filter(l -> l.hasAccess(playerId))
            .toList();
    }

    /**
     * Add a document to a shared library.
     */
    public boolean addDocumentToLibrary(String libraryId, String documentId) {
        SharedLibrary lib = libraries.get(libraryId);
        if (lib == null) return false;
        lib.addDocument(documentId);
        // true means only that the library exists: a document ID already present is ignored by
        // addDocument, yet this still reports true.
        return true;
    }

    /**
     * Remove a document from a shared library.
     */
    public boolean removeDocumentFromLibrary(String libraryId, String documentId) {
        SharedLibrary lib = libraries.get(libraryId);
        if (lib == null) return false;
        lib.removeDocument(documentId);
        return true;
    }

    /**
     * Get documents in a shared library.
     */
    public List<BookEntry> getLibraryDocuments(String libraryId) {
        SharedLibrary lib = libraries.get(libraryId);
        if (lib == null) return List.of();

        // IDs that LibraryManager does not resolve are dropped, so the result can be shorter than
        // getDocumentIds; the remaining entries keep the library's order.
        return lib.getDocumentIds().stream()
            .map(libraryManager::getBook)
            .filter(e -> e != null)
            .toList();
    }

    /**
     * Represents a shared library.
     */
    public static class SharedLibrary {
        private final String id;
        private final String name;
        private final String description;
        private final String ownerId;
        /**
         * Both lists hold each ID at most once, because of the contains checks in addDocument and
         * addPlayer, so a single remove clears an ID.
         */
        private final List<String> documentIds;
        private final List<String> authorizedPlayers;
        private boolean publiclyReadable;

        SharedLibrary(String id, String name, String description, String ownerId) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.ownerId = ownerId;
            this.documentIds = new ArrayList<>();
            this.authorizedPlayers = new ArrayList<>();
            this.publiclyReadable = false;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public String getOwnerId() { return ownerId; }
        /**
         * Collections.unmodifiableList is a read-only view, so it reflects later additions and
         * removals.
         */
        public List<String> getDocumentIds() { return Collections.unmodifiableList(documentIds); }
        public boolean isPubliclyReadable() { return publiclyReadable; }
        public void setPubliclyReadable(boolean v) { this.publiclyReadable = v; }

        public void addDocument(String docId) {
            if (!documentIds.contains(docId)) documentIds.add(docId);
        }

        public void removeDocument(String docId) {
            documentIds.remove(docId);
        }

        public void addPlayer(String playerId) {
            if (!authorizedPlayers.contains(playerId)) {
                authorizedPlayers.add(playerId);
            }
        }

        public void removePlayer(String playerId) {
            authorizedPlayers.remove(playerId);
        }

        /**
         * Reading is allowed for anyone when the public flag is set, otherwise for a listed player
         * or the owner; a listed player of a private library can read, but canEdit below still
         * refuses them.
         */
        public boolean hasAccess(String playerId) {
            return publiclyReadable
                || authorizedPlayers.contains(playerId)
                || ownerId.equals(playerId);
        }

        public boolean canEdit(String playerId) {
            return ownerId.equals(playerId);
        }
    }
}
