package io.github.melrivel.library;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Indexes book content for full-text search and analysis.
 * This class provides faster search operations by maintaining an index structure
 * that can be used for content-based queries, headings extraction, and keyword searches.
 */
public class IndexManager {

    /**
     * Maps book id to its CachedIndex. Indexing a book again replaces its whole entry, so no stale
     * headings or keywords carry over.
     */
    private final Map<String, CachedIndex> cache = new HashMap<>();
    /**
     * Starts true. Only markClean sets it false and only clear sets it true again; indexBook and
     * removeBook leave it unchanged.
     */
    private boolean dirty = true;

    /**
     * Retrieves the cached index data for a specific book.
     * The returned index contains preprocessed data for efficient searching.
     *
     * @param bookId The unique identifier of the book
     * @return The CachedIndex containing indexed content data, or null if not indexed
     */
    public CachedIndex getIndex(String bookId) {
        // Returns the cached object itself, so later re-indexing of the same id does not change an
        // index already handed out.
        return cache.get(bookId);
    }

    /**
     * Creates or updates a cached index for a specific book.
     * The indexing process extracts headings, keywords, and metadata from the book.
     * If the book is null, no action is taken.
     *
     * @param entry The BookEntry to index
     */
    public void indexBook(BookEntry entry) {
        // A null entry is ignored. Otherwise each text field is stored lowercased, so lookups
        // against these fields must lowercase their input too.
        if (entry == null) return;

        CachedIndex index = new CachedIndex();
        index.title = entry.getTitle().toLowerCase();
        index.author = entry.getAuthor().toLowerCase();
        index.bookType = entry.getBookType().toLowerCase();
        index.content = entry.getContent().toLowerCase();
        // The entry's tags are copied into a new set, so later changes to the entry's tag set do
        // not show here.
        index.tags = new HashSet<>(entry.getTags());
        // Headings, keywords and word count read the original content; the extract methods
        // lowercase on their own.
        index.headings = extractHeadings(entry.getContent());
        index.keywords = extractKeywords(entry.getContent());
        index.wordCount = countWords(entry.getContent());
        index.favorited = entry.isFavorited();

        // Overwrites any earlier index for this id.
        cache.put(entry.getId(), index);
    }

    /**
     * Removes a book from the index cache.
     * This is typically called when a book is deleted from the library.
     *
     * @param bookId The unique identifier of the book to remove
     */
    public void removeBook(String bookId) {
        cache.remove(bookId);
    }

    /**
     * Clears all cached index data for all books.
     * Marks the index as dirty to trigger rebuilding if needed.
     */
    public void clear() {
        cache.clear();
        dirty = true;
    }

    /**
     * Marks the index as clean (consistent with actual content).
     */
    public void markClean() {
        dirty = false;
    }

    /**
     * Checks if the index is dirty and needs rebuilding.
     * The index starts dirty and becomes dirty again when it is cleared.
     * @return true if the index needs rebuilding, false if it's clean
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Gets the number of indexed books in the cache.
     * This count represents how many books are currently indexed.
     * @return The number of cached books in the index
     */
    public int getIndexedCount() {
        return cache.size();
    }

    /**
     * Gets the headings of an indexed book.
     *
     * @param bookId The unique identifier of the book
     * @return The book's headings, or an empty set if the book is not indexed
     */
    public Set<String> getHeadings(String bookId) {
        CachedIndex idx = cache.get(bookId);
        // Returns the cached set, not a copy. The empty result for an unknown id is immutable.
        return idx != null ? idx.headings : Set.of();
    }

    /**
     * Gets the keywords of an indexed book.
     *
     * @param bookId The unique identifier of the book
     * @return The book's keywords, or an empty set if the book is not indexed
     */
    public Set<String> getKeywords(String bookId) {
        CachedIndex idx = cache.get(bookId);
        // Returns the cached set, not a copy. The empty result for an unknown id is immutable.
        return idx != null ? idx.keywords : Set.of();
    }

    /**
     * Extracts all markdown headings from a book's content.
     * Headings are identified by markdown syntax (lines starting with #).
     * Returns headings as lowercase strings without the # symbols.
     *
     * @param content The book content to extract headings from
     * @return A Set of headings found in the content
     */
    private Set<String> extractHeadings(String content) {
        Set<String> headings = new HashSet<>();
        if (content == null) return headings;

        // Splitting on "\n" leaves a trailing "\r" on CRLF lines; trim below removes it.
        for (String line : content.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#")) {
                // Every '#' is removed, not just the leading ones. For example, "## C# tips" gives
                // "c tips", and a line of only "#" adds an empty heading.
                headings.add(trimmed.replaceAll("#", "").trim().toLowerCase());
            }
        }
        return headings;
    }

    /**
     * Extracts keywords from a book's content for quick search.
     * Keywords are words with more than 3 characters, with punctuation removed.
     *
     * @param content The book content to extract keywords from
     * @return A Set of keywords found in the content
     */
    private Set<String> extractKeywords(String content) {
        Set<String> keywords = new HashSet<>();
        if (content == null) return keywords;

        // Anything outside ASCII letters, digits and whitespace becomes a space. For example,
        // "Don't stop!" gives "don", "t", "stop", and accented letters split words too.
        String[] words = content.toLowerCase().replaceAll("[^a-zA-Z0-9\\s]", " ").split("\\s+");
        for (String word : words) {
            // Only words of four or more characters are kept, which also drops the empty token
            // produced by leading whitespace.
            if (word.length() > 3) {
                keywords.add(word);
            }
        }
        return keywords;
    }

    /**
     * Counts the total number of words in the book's content.
     * Approximates by splitting on whitespace.
     *
     * @param content The book content to count words in
     * @return The total word count, or 0 if content is null or empty
     */
    private int countWords(String content) {
        if (content == null || content.isEmpty()) return 0;
        // Runs of whitespace count as one separator. For example, "  a b\tc " gives 3.
        return content.trim().split("\\s+").length;
    }

    /**
     * Represents a cached index of a book's searchable content and metadata.
     * Contains preprocessed and indexed data for efficient searching.
     */
    public static class CachedIndex {
        /**
         * Defaults are empty rather than null, so the getters never return null for a fresh
         * instance.
         */
        String title = "";
        String author = "";
        String bookType = "";
        String content = "";
        Set<String> tags = new HashSet<>();
        Set<String> headings = new HashSet<>();
        Set<String> keywords = new HashSet<>();
        int wordCount = 0;
        boolean favorited = false;

        /**
         * Gets the lowercase title in the indexed book.
         * @return The lowercase title in the indexed book.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Gets the lowercase author name in the indexed book.
         * @return The lowercase author name in the indexed book.
         */
        public String getAuthor() {
            return author;
        }

        /**
         * Gets the lowercase content type in the indexed book.
         * @return The lowercase content type in the indexed book.
         */
        public String getBookType() {
            return bookType;
        }

        /**
         * Gets whether the book is marked as a favorite in the indexed book.
         * @return true if the book is marked as a favorite in the indexed book, false otherwise
         */
        public boolean isFavorited() {
            return favorited;
        }

        /**
         * Gets the total word count of the book's content in the indexed book.
         * @return The total word count of the book's content in the indexed book.
         */
        public int getWordCount() {
            return wordCount;
        }

        /**
         * Gets a copy of all tags associated with the indexed book.
         * @return a Set containing all tags of the indexed book
         */
        public Set<String> getTags() {
            // Returns an immutable snapshot; changes to the index after this call are not
            // reflected.
            return Set.copyOf(tags);
        }

        /**
         * Gets a copy of all headings (markdown) in the book content in the indexed book.
         * @return A Set containing all headings found in the indexed book
         */
        public Set<String> getHeadings() {
            return Set.copyOf(headings);
        }

        /**
         * Gets a copy of all keywords extracted from the book's content in the indexed book.
         * @return A Set containing all keywords found in the indexed book
         */
        public Set<String> getKeywords() {
            return Set.copyOf(keywords);
        }
    }
}
