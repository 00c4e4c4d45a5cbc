package io.github.melrivel.library;

import java.time.Instant;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Composable search filter combining multiple criteria for advanced book searching.
 * Supports filtering by query, tags, author, type, favorite status, dates, and sorting options.
 */
public class SearchFilter {

    private String query;
    private Set<String> tags;
    private String author;
    private String folder;
    private String bookType;
    private String templateId;
    private Boolean favorited;
    private Boolean archived;
    private Boolean isDraft;
    private Instant createdAfter;
    private Instant createdBefore;
    private Instant modifiedAfter;
    private Instant modifiedBefore;
    private SortField sortField;
    private SortOrder sortOrder;
    private boolean caseSensitive;
    private boolean wholeWord;
    private boolean fuzzy;

    /**
     * Creates a new SearchFilter with default values.
     * Initializes all filter fields to their default state (null or false).
     * Default sort field is MODIFIED in DESC order.
     */
    public SearchFilter() {
        // tags is never null, so the predicate can always call isEmpty on it.
        this.tags = new HashSet<>();
        this.sortField = SortField.MODIFIED;
        this.sortOrder = SortOrder.DESC;
    }

    /**
     * Converts this search filter into a predicate function for filtering BookEntry objects.
     * The predicate combines all active filter criteria with AND logic.
     * @return A Predicate that returns true if a BookEntry matches all active filter criteria
     */
    public Predicate<BookEntry> toPredicate() {
        // The lambda reads this filter's fields each time it runs, so setters called after
        // toPredicate still change its result.
        return entry -> {
            // Query filter
            if (query != null && !query.isEmpty()) {
                // Without case sensitivity, both the query and the fields are lowercased before
                // matching.
                String searchQuery = caseSensitive ? query : query.toLowerCase();
                String title = caseSensitive ? entry.getTitle() : entry.getTitle().toLowerCase();
                String entryAuthor = caseSensitive ? entry.getAuthor() : entry.getAuthor().toLowerCase();
                String content = caseSensitive ? entry.getContent() : entry.getContent().toLowerCase();

                // wholeWord takes precedence over fuzzy for title and author. Content never uses
                // whole-word matching.
                boolean titleMatch = wholeWord ? matchesWholeWord(title, searchQuery) :
                        fuzzy ? fuzzyMatch(title, searchQuery) :
                                title.contains(searchQuery);

                boolean authorMatch = wholeWord ? matchesWholeWord(entryAuthor, searchQuery) :
                        fuzzy ? fuzzyMatch(entryAuthor, searchQuery) :
                                entryAuthor.contains(searchQuery);

                boolean contentMatch = fuzzy ? fuzzyMatch(content, searchQuery) :
                        content.contains(searchQuery);

                // The query passes if any one of title, author or content matches.
                if (!titleMatch && !authorMatch && !contentMatch) return false;
            }

            // Tag filter
            if (!tags.isEmpty() && !entry.getTags().containsAll(tags)) return false;

            // Author filter
            if (author != null && !entry.getAuthor().equalsIgnoreCase(author)) return false;

            // Type filter
            if (bookType != null && !entry.getBookType().equalsIgnoreCase(bookType)) return false;

            // Favorited filter
            if (favorited != null && entry.isFavorited() != favorited) return false;

            // Date filters
            if (createdAfter != null && entry.getCreated().isBefore(createdAfter)) return false;
            // Both date bounds are inclusive: an entry exactly at a bound passes.
            if (createdBefore != null && entry.getCreated().isAfter(createdBefore)) return false;
            if (modifiedAfter != null && entry.getLastModified().isBefore(modifiedAfter)) return false;
            if (modifiedBefore != null && entry.getLastModified().isAfter(modifiedBefore)) return false;

            return true;
        };
    }

    /**
     * Creates a comparator for sorting BookEntry objects based on the configured sort field and order.
     * Supports multiple sort fields: TITLE, AUTHOR, CREATED, MODIFIED, and WORD_COUNT.
     * @return A Comparator for sorting BookEntry objects
     */
    public Comparator<BookEntry> getComparator() {
        return (a, b) -> {
            // The switch throws NullPointerException when the comparator runs with a null
            // sortField. WORD_COUNT splits both contents on every comparison.
            int result = switch (sortField) {
                case TITLE -> a.getTitle().compareToIgnoreCase(b.getTitle());
                case AUTHOR -> a.getAuthor().compareToIgnoreCase(b.getAuthor());
                case CREATED -> a.getCreated().compareTo(b.getCreated());
                case MODIFIED -> a.getLastModified().compareTo(b.getLastModified());
                case WORD_COUNT -> Integer.compare(
                        a.getContent().trim().split("\\s+").length,
                        b.getContent().trim().split("\\s+").length
                );
            };

            // DESC reverses by negating, so equal items stay equal.
            return sortOrder == SortOrder.DESC ? -result : result;
        };
    }

    /**
     * Checks if a text matches the search term as a whole word.
     * Splits the text on non-alphanumeric characters and checks for exact match.
     * @param text The text to search within
     * @param search The search term to match as a whole word
     * @return true if the search term matches a whole word in the text, false otherwise
     */
    private boolean matchesWholeWord(String text, String search) {
        // Each non-alphanumeric character is a separator. For example, "Jean-Luc" gives "jean" and
        // "luc", so a search containing a space or hyphen never matches.
        String[] words = text.split("[^a-zA-Z0-9]");
        for (String word : words) {
            if (word.equals(search)) return true;
        }
        return false;
    }

    /**
     * Performs a fuzzy match where characters of the search string appear in order in the text.
     * Allows for non-exact matching with character order preservation.
     * @param text The text to search within
     * @param search The search term to find in the text
     * @return true if all characters of the search term appear in order in the text, false otherwise
     */
    private boolean fuzzyMatch(String text, String search) {
        int searchIdx = 0;
        for (int i = 0; i < text.length() && searchIdx < search.length(); i++) {
            // Characters are compared as given; the caller lowercases both sides unless the search
            // is case-sensitive. For example, "rdm" matches "readme".
            if (text.charAt(i) == search.charAt(searchIdx)) {
                searchIdx++;
            }
        }
        // True only when every search character was found in order.
        return searchIdx == search.length();
    }

    /**
     * Sets the text query filter to match against title, author, and content.
     * @param q The query string to search for
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withQuery(String q) {
        this.query = q;
        return this;
    }

    /**
     * Adds a single tag to the filter requirements.
     * @param t The tag to add (will be converted to lowercase)
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withTag(String t) {
        // Stored lowercased. Book tags are compared exactly, so this only matches lowercase tags.
        this.tags.add(t.toLowerCase());
        return this;
    }

    /**
     * Adds multiple tags to the filter requirements.
     * All specified tags must be present in a book to match the filter.
     * @param t The set of tags to require (combined with existing tags)
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withTags(Set<String> t) {
        // Added as given, without the lowercasing withTag applies.
        this.tags.addAll(t);
        return this;
    }

    /**
     * Sets the author filter to match books by a specific author.
     * The author comparison is case-insensitive.
     * @param a The author name to filter by
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withAuthor(String a) {
        this.author = a;
        return this;
    }

    /**
     * Sets the folder filter.
     * Note: Folder filter is not currently implemented in the predicate logic.
     * @param f The folder name or identifier to filter by
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withFolder(String f) {
        this.folder = f;
        return this;
    }

    /**
     * Sets the book type filter to match books of a specific type.
     * The type comparison is case-insensitive.
     * @param t The book type to filter by
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withBookType(String t) {
        this.bookType = t;
        return this;
    }

    /**
     * Sets the favorited status filter to match books with a specific favorite status.
     * @param f true to match only favorited books, false to match only non-favorited books
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withFavorited(Boolean f) {
        this.favorited = f;
        return this;
    }

    /**
     * Sets the archived status filter.
     * Note: Archived filter is not currently implemented in the predicate logic.
     * @param a true to match only archived books, false to match only non-archived books
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withArchived(Boolean a) {
        this.archived = a;
        return this;
    }

    /**
     * Sets the draft status filter.
     * Note: Draft filter is not currently implemented in the predicate logic.
     * @param d true to match only draft books, false to match only non-draft books
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withDraft(Boolean d) {
        this.isDraft = d;
        return this;
    }

    /**
     * Sets the sorting criteria for the search results.
     * @param field The field to sort by (TITLE, AUTHOR, CREATED, MODIFIED, WORD_COUNT)
     * @param order The sort order (ASC for ascending, DESC for descending)
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter withSort(SortField field, SortOrder order) {
        this.sortField = field;
        this.sortOrder = order;
        return this;
    }

    /**
     * Enables or disables case-sensitive text matching.
     * When false, all text comparisons are case-insensitive.
     * @param v true to enable case-sensitive matching, false for case-insensitive
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter caseSensitive(boolean v) {
        this.caseSensitive = v;
        return this;
    }

    /**
     * Enables or disables whole-word matching for title and author.
     * When true, only exact word matches are allowed (surrounded by non-alphanumeric characters).
     * @param v true to enable whole-word matching, false to allow partial matches
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter wholeWord(boolean v) {
        this.wholeWord = v;
        return this;
    }

    /**
     * Enables or disables fuzzy matching.
     * When true, the characters of the search term must appear in the text in order, not necessarily adjacent.
     * @param v true to enable fuzzy matching, false to use exact string matching
     * @return This SearchFilter instance for method chaining
     */
    public SearchFilter fuzzy(boolean v) {
        this.fuzzy = v;
        return this;
    }

    /**
     * Defines the fields by which search results can be sorted.
     */
    public enum SortField {
        TITLE, AUTHOR, CREATED, MODIFIED, WORD_COUNT
    }

    /**
     * Defines the order in which search results are sorted.
     */
    public enum SortOrder {
        ASC, DESC
    }
}
