package io.github.melrivel.api;

import io.github.melrivel.library.BookEntry;

/**
 * Provider interface for document CRUD operations.
 * <p>
 * Allows extensions to implement custom storage backends.
 * </p>
 */
public interface DocumentProvider {

    /**
     * Gets the provider ID.
     *
     * @return the provider ID
     */
    String getProviderId();

    /**
     * Gets the display name.
     *
     * @return the display name
     */
    String getDisplayName();

    /**
     * Creates a new document.
     *
     * @param title the title
     * @param author the author
     * @param content the content
     * @return the created entry
     */
    BookEntry createDocument(String title, String author, String content);

    /**
     * Gets a document by ID.
     *
     * @param id the document ID
     * @return the entry, or null if not found
     */
    BookEntry getDocument(String id);

    /**
     * Saves a document.
     *
     * @param entry the entry to save
     * @return true if successful
     */
    boolean saveDocument(BookEntry entry);

    /**
     * Deletes a document.
     *
     * @param id the document ID
     * @return true if successful
     */
    boolean deleteDocument(String id);
}
