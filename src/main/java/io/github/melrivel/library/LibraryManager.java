/*
 * Keeps the library's books in memory across several indexes and stores each book on disk as its
 * own JSON file. The constructor builds every index and then calls loadAll, which reads each
 * *.json file in the library directory, parses it with plain string scanning, and feeds the result
 * to the metadata, full-text and IndexManager indexes. addBook, updateBook and removeBook keep
 * those same indexes in step and then rebuild the TagSystem from the complete book set. Lookups
 * and listings read from the MetadataIndex, and most of them sort by lastModified, newest first.
 * Changes stay in memory until saveAll writes every book back out.
 */
package io.github.melrivel.library;

import io.github.melrivel.MelriVel;
import io.github.melrivel.util.Constants;
import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Central manager for the ReadMe digital library.
 * Coordinates the MetadataIndex, TagSystem, FullTextSearch, FolderManager,
 * IndexManager, and BackupManager.
 */
public class LibraryManager {

    /**
     * This is the store that every lookup and listing reads from; the other indexes hold derived
     * data keyed by the same book id.
     */
    private final MetadataIndex index;
    private final TagSystem tagSystem;
    private final FullTextSearch fullTextSearch;
    private final FolderManager folderManager;
    private final IndexManager indexManager;
    private final BackupManager backupManager;
    private final Path libraryPath;

    /**
     * The fields must be assigned before loadAll runs, because loading fills index, fullTextSearch
     * and indexManager. backupManager is given this manager while the constructor is still
     * running.
     */
    public LibraryManager(MinecraftServer server) {
        this.index = new MetadataIndex();
        this.tagSystem = new TagSystem();
        this.fullTextSearch = new FullTextSearch();
        this.folderManager = new FolderManager();
        this.indexManager = new IndexManager();
        this.libraryPath = Path.of(Constants.LIBRARY_DIR);
        this.backupManager = new BackupManager(Path.of(Constants.BACKUP_DIR), this);
        loadAll();
    }

    /**
     * Adds a new book to the library and indexes it in all systems.
     */
    public void addBook(BookEntry entry) {
        // A null entry is ignored. No file is written here, so the book reaches disk only through
        // saveAll. The tag rebuild must come after index.index, because it reads the full book set
        // from the metadata index.
        if (entry == null) return;

        // Index in metadata index
        index.index(entry);

        // Rebuild tag index to include new book's tags
        tagSystem.rebuildIndex(index.getAllBooks());

        // Index in full-text search
        fullTextSearch.index(entry.getId(), entry.getContent());

        // Index in index manager
        indexManager.indexBook(entry);

        MelriVel.LOGGER.debug("Book added: {}", entry.getTitle());
    }

    /**
     * Removes a book from the library and deletes its file.
     */
    public void removeBook(String id) {
        // If deleting the file fails, the error is only logged and the book is still removed from
        // every in-memory index. The tag rebuild runs last so that it sees the set without this
        // book.
        try {
            FileUtils.delete(libraryPath.resolve(id + ".json"));
        } catch (IOException e) {
            MelriVel.LOGGER.error("Failed to delete book file: {}", e.getMessage());
        }
        index.remove(id);
        fullTextSearch.remove(id);
        indexManager.removeBook(id);
        tagSystem.rebuildIndex(index.getAllBooks());

        MelriVel.LOGGER.debug("Book removed: {}", id);
    }

    /**
     * Updates an existing book in the library.
     */
    public void updateBook(BookEntry entry) {
        // MetadataIndex.update removes the entry and then re-indexes it by id, and IndexManager
        // replaces its cached entry for that id. As with addBook, nothing is written to disk.
        index.update(entry);
        fullTextSearch.index(entry.getId(), entry.getContent());
        indexManager.indexBook(entry);
        tagSystem.rebuildIndex(index.getAllBooks());
    }

    /**
     * Gets a book by its ID and marks it as opened.
     */
    public BookEntry getBook(String id) {
        // This is the only lookup with a side effect: markOpened is called on the entry it finds.
        // An unknown id returns null and changes nothing.
        BookEntry entry = index.getById(id);
        if (entry != null) {
            entry.markOpened();
        }
        return entry;
    }

    /**
     * Gets all books in the library.
     */
    public List<BookEntry> getAllBooks() {
        // The unmodifiable view is copied into a new list so that it can be sorted, newest
        // lastModified first.
        List<BookEntry> books = new ArrayList<>(index.getAllBooks());
        books.sort(Comparator.comparing(BookEntry::getLastModified).reversed());
        return books;
    }

    /**
     * Gets all favorited books.
     */
    public List<BookEntry> getFavorites() {
        return index.getAllBooks().stream()
                .filter(BookEntry::isFavorited)
                .sorted(Comparator.comparing(BookEntry::getLastModified).reversed())
                .toList();
    }

    /**
     * Gets all archived books.
     */
    public List<BookEntry> getArchived() {
        return index.getAllBooks().stream()
                .filter(BookEntry::isArchived)
                .sorted(Comparator.comparing(BookEntry::getLastModified).reversed())
                .toList();
    }

    /**
     * Gets recently opened books.
     */
    public List<BookEntry> getRecent(int count) {
        // Sorts by lastOpened, newest first, then keeps count entries. Archived books are not
        // excluded, and a negative count makes Stream.limit throw IllegalArgumentException.
        return index.getAllBooks().stream()
                .sorted((a, b) -> b.getLastOpened().compareTo(a.getLastOpened()))
                .limit(count)
                .toList();
    }

    /**
     * Gets books in a specific folder.
     */
    public List<BookEntry> getByFolder(String folderId) {
        // Folder membership comes from folderManager, not from each entry's folderId. Ids that no
        // longer resolve in the index are dropped.
        return folderManager.getBooksInFolder(folderId).stream()
                .map(index::getById)
                .filter(e -> e != null)
                .toList();
    }

    /**
     * Searches for books using the full-text search engine.
     */
    public List<BookEntry> search(String query) {
        // A null or blank query returns the whole library, sorted by lastModified, rather than an
        // empty list.
        if (query == null || query.isBlank()) {
            return getAllBooks();
        }

        // The results keep the order that fullTextSearch returns them in. Ids with no metadata
        // entry are dropped, so the list can be shorter than the cap.
        List<FullTextSearch.SearchResult> textResults = fullTextSearch.search(query, Constants.MAX_LIBRARY_SEARCH_RESULTS);

        return textResults.stream()
                .map(r -> index.getById(r.documentId()))
                .filter(e -> e != null)
                .toList();
    }

    /**
     * Searches using a SearchFilter.
     */
    public List<BookEntry> search(SearchFilter filter) {
        // The limit is applied after sorting, so the results kept are the top ones by the filter's
        // chosen order.
        return index.getAllBooks().stream()
                .filter(filter.toPredicate())
                .sorted(filter.getComparator())
                .limit(Constants.MAX_LIBRARY_SEARCH_RESULTS)
                .toList();
    }

    /**
     * Search by tag using the MetadataIndex.
     */
    public List<BookEntry> searchByTag(String tag) {
        // findByTag lowercases the tag before the lookup, and the matching books are then
        // re-sorted newest-modified first.
        return index.findByTag(tag).stream()
                .map(index::getById)
                .filter(e -> e != null)
                .sorted(Comparator.comparing(BookEntry::getLastModified).reversed())
                .toList();
    }

    /**
     * Search by multiple tags (AND logic).
     */
    public List<BookEntry> searchByTags(List<String> tags) {
        // AND logic: a book matches only if its tags contain every requested tag, compared exactly
        // as given. A null or empty list returns every book.
        if (tags == null || tags.isEmpty()) {
            return getAllBooks();
        }

        return index.getAllBooks().stream()
                .filter(e -> e.getTags().containsAll(tags))
                .sorted(Comparator.comparing(BookEntry::getLastModified).reversed())
                .toList();
    }

    /**
     * Toggles favorite status for a book.
     */
    public void toggleFavorite(String id) {
        // Only the in-memory entry changes. IndexManager's cached favorited flag keeps its old
        // value until the book is indexed again, and nothing is saved until saveAll.
        BookEntry entry = index.getById(id);
        if (entry != null) {
            entry.setFavorited(!entry.isFavorited());
            MelriVel.LOGGER.debug("Toggled favorite: {} = {}", id, entry.isFavorited());
        }
    }

    /**
     * Toggles archive status for a book.
     */
    public void toggleArchive(String id) {
        BookEntry entry = index.getById(id);
        if (entry != null) {
            entry.setArchived(!entry.isArchived());
        }
    }

    /**
     * Moves a book to a different folder.
     */
    public void moveToFolder(String bookId, String folderId) {
        // folderManager is updated even when bookId is not in the index.
        folderManager.setBookFolder(bookId, folderId);
        BookEntry entry = index.getById(bookId);
        if (entry != null) {
            entry.setFolderId(folderId);
        }
    }

    /**
     * Duplicates a book.
     */
    public BookEntry duplicateBook(String id) {
        // An unknown id returns null. Otherwise the copy goes through addBook, so it is indexed
        // but not saved.
        BookEntry original = index.getById(id);
        if (original == null) return null;

        BookEntry copy = original.copy();
        // The suffix is appended on every duplication, so copying a copy of "Map" yields "Map
        // (Copy) (Copy)".
        copy.setTitle(copy.getTitle() + " (Copy)");
        addBook(copy);
        return copy;
    }

    /**
     * Gets the total number of books in the library.
     */
    public int getBookCount() {
        return index.size();
    }

    /**
     * Gets the FolderManager.
     */
    public FolderManager getFolderManager() {
        return folderManager;
    }

    /**
     * Gets the IndexManager.
     */
    public IndexManager getIndexManager() {
        return indexManager;
    }

    /**
     * Gets the BackupManager.
     */
    public BackupManager getBackupManager() {
        return backupManager;
    }

    /**
     * Gets the TagSystem.
     */
    public TagSystem getTagSystem() {
        return tagSystem;
    }

    /**
     * Gets the MetadataIndex.
     */
    public MetadataIndex getIndex() {
        return index;
    }

    /**
     * Saves the entire library to disk.
     */
    public void saveAll() {
        // If any single book throws IOException, the loop stops, the remaining books are not
        // saved, and the info log is skipped.
        try {
            FileUtils.ensureDir(libraryPath);

            for (BookEntry entry : index.getAllBooks()) {
                saveBook(entry);
            }

            MelriVel.LOGGER.info("Saved {} books to library.", index.size());
        } catch (IOException e) {
            MelriVel.LOGGER.error("Failed to save library: {}", e.getMessage());
        }
    }

    /**
     * Saves a single book to disk.
     */
    private void saveBook(BookEntry entry) throws IOException {
        // The file name is the id plus ".json", the same name that removeBook deletes and
        // loadAll's glob picks up.
        String fileName = entry.getId() + ".json";
        Path bookPath = libraryPath.resolve(fileName);

        StringBuilder json = new StringBuilder();
        json.append('{');
        json.append("\"id\":\"").append(escapeJson(entry.getId())).append('"');
        json.append(",\"title\":\"").append(escapeJson(entry.getTitle())).append('"');
        json.append(",\"author\":\"").append(escapeJson(entry.getAuthor())).append('"');
        json.append(",\"bookType\":\"").append(escapeJson(entry.getBookType())).append('"');
        json.append(",\"content\":\"").append(escapeJson(entry.getContent())).append('"');
        // Instant.toString writes ISO-8601 text, which Instant.parse reads back in parseBookJson.
        json.append(",\"created\":\"").append(entry.getCreated().toString()).append('"');
        json.append(",\"lastModified\":\"").append(entry.getLastModified().toString()).append('"');
        // These values are written unquoted and with no spaces. parseBookJson matches the literal
        // text "favorited":true and a regex on "version":digits, so this exact format must be
        // kept.
        json.append(",\"favorited\":").append(entry.isFavorited());
        json.append(",\"archived\":").append(entry.isArchived());
        json.append(",\"version\":").append(entry.getVersion());
        json.append(",\"templateId\":\"").append(escapeJson(entry.getTemplateId())).append('"');
        json.append(",\"templateName\":\"").append(escapeJson(entry.getTemplateName())).append('"');
        json.append(",\"description\":\"").append(escapeJson(entry.getDescription())).append('"');
        json.append(",\"folderId\":\"").append(escapeJson(entry.getFolderId())).append('"');

        // Tags
        json.append(",\"tags\":[");
        // The tags array is written last, and parseBookJson relies on that by taking everything up
        // to the final ']' in the file.
        boolean first = true;
        for (String tag : entry.getTags()) {
            if (!first) json.append(',');
            json.append('"').append(escapeJson(tag)).append('"');
            first = false;
        }
        json.append(']');

        json.append('}');

        FileUtils.writeString(bookPath, json.toString());
    }

    /**
     * Loads all books from disk.
     */
    public void loadAll() {
        // The tag index is rebuilt once after all files are loaded, not per book. An IOException
        // while listing or reading any file stops the loop and skips both the rebuild and the info
        // log.
        try {
            FileUtils.ensureDir(libraryPath);

            try (DirectoryStream<Path> stream = Files.newDirectoryStream(libraryPath, "*.json")) {
                for (Path path : stream) {
                    loadBook(path);
                }
            }
            tagSystem.rebuildIndex(index.getAllBooks());

            MelriVel.LOGGER.info("Loaded {} books from library.", index.size());
        } catch (IOException e) {
            MelriVel.LOGGER.warn("Could not load library: {}", e.getMessage());
        }
    }

    /**
     * Loads a single book from disk.
     */
    private void loadBook(Path path) throws IOException {
        // If parsing fails, the result is null and the file is skipped. A read error propagates up
        // to loadAll.
        String json = FileUtils.readString(path);
        BookEntry entry = parseBookJson(json);
        if (entry != null) {
            index.index(entry);
            fullTextSearch.index(entry.getId(), entry.getContent());
            indexManager.indexBook(entry);
        }
    }

    /**
     * Parses a book from JSON string.
     */
    private BookEntry parseBookJson(String json) {
        try {
            String id = extractJsonValue(json, "id");
            String title = extractJsonValue(json, "title");
            String author = extractJsonValue(json, "author");
            String content = extractJsonValue(json, "content");
            String bookType = extractJsonValue(json, "bookType");
            String templateId = extractJsonValue(json, "templateId");
            String templateName = extractJsonValue(json, "templateName");
            String description = extractJsonValue(json, "description");
            String folderId = extractJsonValue(json, "folderId");
            // Each flag is true only for this exact unspaced text; any other form reads as false.
            boolean archived = json.contains("\"archived\":true");
            boolean favorited = json.contains("\"favorited\":true");

            // Only the title is required. If created or lastModified is missing, extractJsonValue
            // returns null, Instant.parse throws, and the catch below returns null.
            if (title == null) return null;

            // A missing author or content becomes "".
            // The stored id and dates are kept; none of the setters below changes lastModified.
            BookEntry entry = new BookEntry(id, title, author != null ? author : "", content != null ? content : "",
                    Instant.parse(extractJsonValue(json, "created")),
                    Instant.parse(extractJsonValue(json, "lastModified")));

            if (bookType != null) entry.setBookType(bookType);
            if (templateId != null) entry.setTemplateId(templateId);
            if (templateName != null) entry.setTemplateName(templateName);
            if (description != null) entry.setDescription(description);
            if (folderId != null) entry.setFolderId(folderId);
            entry.setArchived(archived);
            entry.setFavorited(favorited);
            // The greedy pattern replaces the whole text with the digits after the last "version":
            // key. If that key is absent, the text is left unchanged, parseInt throws, and the
            // book is dropped.
            entry.setVersion(Integer.parseInt(json.replaceAll("(?s).*\"version\":(\\d+).*", "$1")));
            // saveBook writes the tags array last, e.g. ["lore","quest"].
            String tags = json.substring(json.indexOf("\"tags\":[") + 8, json.lastIndexOf(']'));
            // For example, "tags":["lore","quest"]} gives "lore","quest"; splitting on "," gives
            // "lore and quest", and the quote strip leaves lore and quest. An empty array gives
            // one empty piece, which the isEmpty check skips.
            for (String tag : tags.split("\",\"")) {
                if (!tag.isEmpty()) entry.addTag(tag.replaceAll("^\"|\"$", ""));
            }

            return entry;
        } catch (Exception e) {
            MelriVel.LOGGER.warn("Failed to parse book JSON: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Extracts a JSON value.
     */
    private String extractJsonValue(String json, String key) {
        // Returns null only when the key is absent. Otherwise it reads from the first match up to
        // the first unescaped quote, or to the end of the text if there is none. For example,
        // "title":"A \"B\"" yields A "B".
        String search = "\"" + key + "\":\"";
        int start = json.indexOf(search);
        if (start == -1) return null;

        start += search.length();
        StringBuilder value = new StringBuilder();

        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            // A backslash takes the next character as an escape. n, r and t map back to control
            // characters, and any other character, such as a quote or a backslash, is kept as
            // itself. A backslash that is the last character adds nothing.
            if (c == '\\') {
                i++;
                if (i < json.length()) {
                    char escaped = json.charAt(i);
                    // Undo the escapes written by escapeJson
                    switch (escaped) {
                        case 'n' -> value.append('\n');
                        case 'r' -> value.append('\r');
                        case 't' -> value.append('\t');
                        default -> value.append(escaped);
                    }
                }
            } else if (c == '"') {
                break;
            } else {
                value.append(c);
            }
        }

        return value.toString();
    }

    /**
     * Escapes a string for JSON.
     */
    public static String escapeJson(String s) {
        // A null value is written as "", so it reads back as "" rather than null. Backslashes are
        // escaped first so that the backslashes added by the later replacements are not doubled
        // again; for example, a"b\ becomes a\"b\\.
        if (s == null) return "";
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
