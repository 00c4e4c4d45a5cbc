package io.github.melrivel.api;

import io.github.melrivel.library.BookEntry;

import java.util.List;

/**
 * Provider interface for document search.
 * <p>
 * Allows extensions to implement custom search backends.
 * </p>
 */
public interface SearchProvider {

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
     * Searches for documents matching the query.
     *
     * @param query the search query
     * @param maxResults maximum number of results
     * @return matching book entries
     */
    List<BookEntry> search(String query, int maxResults);
}
