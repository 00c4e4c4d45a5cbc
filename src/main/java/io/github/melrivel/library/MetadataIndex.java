package io.github.melrivel.library;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provides fast indexing and lookup capabilities for books based on various metadata fields.
 * Maintains indexes for tags, authors, and types to enable efficient searching and filtering.
 */
public class MetadataIndex {

    /**
     * booksById holds the entries. The other three maps point from a key to the ids carrying it
     * and must be kept in step with booksById.
     */
    private final Map<String, BookEntry> booksById = new HashMap<>();
    private final Map<String, Set<String>> booksByTag = new HashMap<>();
    private final Map<String, Set<String>> booksByAuthor = new HashMap<>();
    private final Map<String, Set<String>> booksByType = new HashMap<>();

    /**
     * Adds a book to the index and updates all relevant metadata mappings.
     * Updates tag, author, and type indexes for fast lookup.
     * @param entry The BookEntry to index
     */
    public void index(BookEntry entry) {
        if (entry == null) return;

        String id = entry.getId();
        // An id already present is replaced here, but its old tag, author and type mappings stay.
        // update removes them first.
        booksById.put(id, entry);

        // Index by tags
        for (String tag : entry.getTags()) {
            // Tags are keyed exactly as the entry holds them, while findByTag lowercases its
            // argument. Only lowercase tags can therefore be found through it.
            booksByTag.computeIfAbsent(tag, k -> new HashSet<>()).add(id);
        }

        // Index by author
        String author = entry.getAuthor().toLowerCase();
        // Books with an empty author are left out of the author map.
        if (!author.isEmpty()) {
            booksByAuthor.computeIfAbsent(author, k -> new HashSet<>()).add(id);
        }

        // Index by type
        String type = entry.getBookType().toLowerCase();
        // Every book gets a type mapping, including an empty type.
        booksByType.computeIfAbsent(type, k -> new HashSet<>()).add(id);
    }

    /**
     * Removes a book from the index and all corresponding metadata mappings.
     * Cleans up tag, author, and type index entries for the book.
     * @param id The unique identifier of the book to remove
     */
    public void remove(String id) {
        // An unknown id does nothing.
        BookEntry entry = booksById.remove(id);
        if (entry == null) return;

        // Remove from tag index
        for (String tag : entry.getTags()) {
            // Removal uses the entry's current tags, author and type. These must still match what
            // they were when indexed, or the old mappings stay behind.
            Set<String> ids = booksByTag.get(tag);
            if (ids != null) {
                ids.remove(id);
                // Empty sets are dropped so getAllTags lists only tags still in use.
                if (ids.isEmpty()) {
                    booksByTag.remove(tag);
                }
            }
        }

        // Remove from author index
        String author = entry.getAuthor().toLowerCase();
        Set<String> authorIds = booksByAuthor.get(author);
        if (authorIds != null) {
            authorIds.remove(id);
            if (authorIds.isEmpty()) {
                booksByAuthor.remove(author);
            }
        }

        // Remove from type index
        String type = entry.getBookType().toLowerCase();
        Set<String> typeIds = booksByType.get(type);
        if (typeIds != null) {
            typeIds.remove(id);
            if (typeIds.isEmpty()) {
                booksByType.remove(type);
            }
        }
    }

    /**
     * Updates an existing book in the index, replacing its metadata.
     * Removes the old entry from all indexes before adding the updated one.
     * @param entry The updated BookEntry to index
     */
    public void update(BookEntry entry) {
        remove(entry.getId());
        index(entry);
    }

    /**
     * Retrieves a book entry by its unique identifier.
     * @param id The unique identifier of the book to retrieve
     * @return The BookEntry corresponding to the given id, or null if not found
     */
    public BookEntry getById(String id) {
        return booksById.get(id);
    }

    /**
     * Finds all book IDs that have a specific tag.
     * The tag is lowercased before the lookup.
     * @param tag The tag to search for
     * @return A Set of book IDs that have the specified tag
     */
    public Set<String> findByTag(String tag) {
        // A found set is the live internal set. A missing tag gives a shared immutable empty set.
        return booksByTag.getOrDefault(tag.toLowerCase(), Collections.emptySet());
    }

    /**
     * Finds all book IDs written by a specific author.
     * Author search is case-insensitive.
     *
     * @param author The name of the author to search for
     * @return A Set of book IDs written by the specified author
     */
    public Set<String> findByAuthor(String author) {
        return booksByAuthor.getOrDefault(author.toLowerCase(), Collections.emptySet());
    }

    /**
     * Finds all book IDs of a specific type.
     * Type search is case-insensitive.
     *
     * @param type The type to search for
     * @return A Set of book IDs of the specified type
     */
    public Set<String> findByType(String type) {
        return booksByType.getOrDefault(type.toLowerCase(), Collections.emptySet());
    }

    /**
     * Searches for books matching a query string in their title, author, or content.
     * The search is case-insensitive and matches against multiple fields.
     *
     * @param query The search query to match
     * @return A Set of book IDs that match the search criteria
     */
    public Set<String> search(String query) {
        if (query == null || query.isBlank()) {
            // A null or blank query returns an immutable snapshot of every id.
            return Set.copyOf(booksById.keySet());
        }

        String lower = query.toLowerCase();

        // Plain lowercase substring matching on title, author and content.
        return booksById.entrySet().stream()
                .filter(e -> e.getValue().getTitle().toLowerCase().contains(lower)
                        || e.getValue().getAuthor().toLowerCase().contains(lower)
                        || e.getValue().getContent().toLowerCase().contains(lower))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * Returns an unmodifiable view of all book entries in the index.
     * @return An unmodifiable collection containing all indexed books
     */
    public Collection<BookEntry> getAllBooks() {
        // A live view: it reflects later adds and removes, and changing the index while iterating
        // it throws ConcurrentModificationException.
        return Collections.unmodifiableCollection(booksById.values());
    }

    /**
     * Returns the total number of books in the index.
     * @return The number of indexed books
     */
    public int size() {
        return booksById.size();
    }

    /**
     * Returns all unique tags found across all indexed books.
     * @return A Set containing all tags in the index
     */
    public Set<String> getAllTags() {
        return Set.copyOf(booksByTag.keySet());
    }

    /**
     * Clears all indexed data from the metadata index.
     * Removes all books and their associated metadata from the index.
     */
    public void clear() {
        booksById.clear();
        booksByTag.clear();
        booksByAuthor.clear();
        booksByType.clear();
    }
}
