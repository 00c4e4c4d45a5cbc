/*
 * Shared application-wide limits, relative storage paths, accepted book type identifiers, file
 * format extensions, and whitespace characters. All are static final fields. The collections come
 * from Set.of and List.of, so they cannot be modified, and the private constructor blocks
 * instantiation.
 */
package io.github.melrivel.util;

import java.util.List;
import java.util.Set;

public final class Constants {
    public static final String MOD_NAME = "README.md";

    public static final int MAX_BOOK_PAGES = 100;
    public static final int MAX_PAGE_LENGTH = 1024;
    public static final int MAX_TITLE_LENGTH = 128;
    public static final int MAX_AUTHOR_LENGTH = 64;
    public static final int DEFAULT_AUTOSAVE_INTERVAL = 30;
    public static final int MAX_HISTORY_SNAPSHOTS = 50;
    public static final int MAX_LIBRARY_SEARCH_RESULTS = 200;

    /**
     * These paths are relative, so they resolve against whatever base directory the caller
     * applies.
     */
    public static final String BACKUP_DIR = "melrivel/backups";
    public static final String LIBRARY_DIR = "melrivel/library";
    public static final String TEMPLATES_DIR = "melrivel/templates";
    public static final String CONFIG_FILE = "melrivel/config.json";

    /**
     * Membership checks are exact and case-sensitive, because Set.of compares strings with equals.
     */
    public static final Set<String> VALID_BOOK_TYPES = Set.of(
            "journal", "project_notes", "quest_book", "research_notes",
            "blueprint", "manual", "lore_book", "recipe_book",
            "server_rules", "adventure_guide"
    );

    /**
     * Every import format also appears in the export list, while pdf and html are export-only.
     */
    public static final List<String> SUPPORTED_IMPORT_FORMATS = List.of(
            "md", "txt", "json"
    );

    public static final List<String> SUPPORTED_EXPORT_FORMATS = List.of(
            "md", "txt", "json", "pdf", "html"
    );

    public static final char NEWLINE = '\n';
    public static final char CARRIAGE_RETURN = '\r';
    public static final char TAB = '\t';
    public static final char SPACE = ' ';

    private Constants() {
    }
}
