package io.github.melrivel.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tag system for organizing and filtering BookEntries.
 */
public class TagSystem {

    private final Map<String, TagInfo> tags;
    private final Map<String, Set<String>> bookTags;

    public TagSystem() {
        this.tags = new HashMap<>();
        this.bookTags = new HashMap<>();
    }

    /**
     * Add a tag to a book.
     */
    public void addTag(String bookId, String tag) {
        // A null book id or tag is ignored rather than rejected.
        if (bookId == null || tag == null) return;

        // Tags are stored only in normalized form, so "Sci Fi" and "  sci   fi" share the entry
        // "sci_fi".
        String normalizedTag = normalizeTag(tag);

        // TagInfo::new takes the normalized key as its name. Its usage count grows once per book.
        TagInfo info = tags.computeIfAbsent(normalizedTag, TagInfo::new);
        if (bookTags.computeIfAbsent(bookId, k -> new HashSet<>()).add(normalizedTag)) {
            info.incrementUsage();
        }
    }

    /**
     * Remove a tag from a book.
     */
    public void removeTag(String bookId, String tag) {
        if (bookId == null || tag == null) return;

        // Uses the same normalization as addTag so the stored form is found.
        String normalizedTag = normalizeTag(tag);

        Set<String> bookTagSet = bookTags.get(bookId);
        if (bookTagSet != null) {
            // A tag no book uses any more leaves the tag list.
            if (bookTagSet.remove(normalizedTag)) {
                TagInfo info = tags.get(normalizedTag);
                info.decrementUsage();
                if (info.getUsageCount() == 0) tags.remove(normalizedTag);
            }
            // Empty sets are dropped, so bookTags only holds books with at least one tag.
            if (bookTagSet.isEmpty()) {
                bookTags.remove(bookId);
            }
        }
    }

    /**
     * Get all tags for a book.
     */
    public Set<String> getTagsForBook(String bookId) {
        // Returns the stored set itself when present. The fallback for untagged books is
        // immutable.
        return bookTags.getOrDefault(bookId, Collections.emptySet());
    }

    /**
     * Get all tag info.
     */
    public List<TagInfo> getAllTags() {
        return new ArrayList<>(tags.values());
    }

    /**
     * Get tags sorted by usage count (most used first).
     */
    public List<TagInfo> getTagsSortedByUsage() {
        List<TagInfo> sorted = new ArrayList<>(tags.values());
        // Sorts by count, highest first. Ties keep the order of tags.values(), which a HashMap
        // does not fix.
        sorted.sort((a, b) -> Integer.compare(b.usageCount, a.usageCount));
        return sorted;
    }

    /**
     * Search tags whose name contains the query (case-insensitive).
     */
    public List<TagInfo> searchTags(String query) {
        // A null or blank query returns every tag.
        if (query == null || query.isBlank()) {
            return getAllTags();
        }

        // The query is only lowercased, not normalized, so a query with spaces never matches names
        // stored with underscores.
        String lower = query.toLowerCase();
        List<TagInfo> results = new ArrayList<>();

        for (TagInfo tag : tags.values()) {
            if (tag.name.toLowerCase().contains(lower)) {
                results.add(tag);
            }
        }

        return results;
    }

    /**
     * Rebuild the tag index from a collection of books.
     */
    public void rebuildIndex(Collection<BookEntry> books) {
        // Both maps are emptied first, so books missing from the collection leave nothing behind.
        tags.clear();
        bookTags.clear();

        for (BookEntry book : books) {
            for (String tag : book.getTags()) {
                addTag(book.getId(), tag);
            }
        }
    }

    /**
     * Clear all tag data.
     */
    public void clear() {
        tags.clear();
        bookTags.clear();
    }

    /**
     * Normalize a tag name.
     */
    private String normalizeTag(String tag) {
        // Example: "  My  Tag " becomes "my_tag".
        return tag.trim().toLowerCase().replaceAll("\\s+", "_");
    }

    /**
     * Tag information.
     */
    public static class TagInfo {
        private final String name;
        private int usageCount;

        public TagInfo(String name) {
            this.name = name;
            this.usageCount = 0;
        }

        public String getName() {
            return name;
        }

        public int getUsageCount() {
            return usageCount;
        }

        void incrementUsage() {
            usageCount++;
        }

        void decrementUsage() {
            // The count never goes below zero.
            if (usageCount > 0) {
                usageCount--;
            }
        }
    }
}
