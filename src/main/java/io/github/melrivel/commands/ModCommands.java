/*
 * Builds the /melrivel command tree and implements each subcommand as a static handler. Each
 * handler reads its Brigadier arguments, fetches shared state from MelriVel.getInstance(), and
 * replies to the command source through method_9226. register() only attaches registerCommands to
 * Fabric's CommandRegistrationCallback, and the tree is built and handed to the dispatcher when
 * that event fires. Document commands go through the LibraryManager, template listing goes through
 * the TemplateEngine, and config commands go through ModConfig, with the ConfigManager used for
 * saving. Every handler returns 1 or 0 as its command result, and 0 marks early exits such as a
 * missing library or an unknown id.
 */
package io.github.melrivel.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.github.melrivel.MelriVel;
import io.github.melrivel.compat.PermissionHelper;
import io.github.melrivel.config.ModConfig;
import io.github.melrivel.export.ExportManager;
import io.github.melrivel.importer.ImportManager;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;
import io.github.melrivel.templates.TemplateDefinition;
import io.github.melrivel.templates.TemplateEngine;
import io.github.melrivel.util.FileUtils;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

/**
 * Holds no state, and every member is static. Each handler looks up the library, template engine
 * or config again on every call, so it acts on whatever MelriVel.getInstance() holds at that
 * moment.
 */
public class ModCommands {

    /**
     * Call this during initialisation, before the registration event fires. Each call adds another
     * listener to the event.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register(ModCommands::registerCommands);
    }

    /**
     * The event invokes this with the dispatcher to fill. registryAccess and environment are taken
     * only to match the callback's signature and are never read, so the same tree is built in
     * every environment.
     */
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher,
                                          class_7157 registryAccess,
                                          class_2170.class_5364 environment) {
        // Builds the whole tree under the root word melrivel. Arguments made with
        // StringArgumentType.word() take one unquoted word, so ids, formats and config keys cannot
        // contain spaces. greedyString() takes the rest of the input, so query, title, content and
        // value may contain spaces but must be the last argument in their branch. The op-level
        // check passes the source and 2 to PermissionHelper.hasOpLevel. On delete the check sits
        // on the id argument node. On backup, restore and import it sits on the word node itself,
        // so it covers everything beneath it.
        var melrivel = class_2170.method_9247("melrivel")

                        .then(class_2170.method_9247("help")
                                .executes(ctx -> {
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a76README.md Commands:"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel help \u00a77- Show this help"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel list \u00a77- List all documents"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel search <query> \u00a77- Search documents"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel info <id> \u00a77- Show document info"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel delete <id> \u00a77- Delete a document"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel archive <id> \u00a77- Toggle archive"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel favorite <id> \u00a77- Toggle favorite"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel tags <id> \u00a77- Show document tags"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel template list \u00a77- List templates"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel backup \u00a77- Create library backup"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel restore \u00a77- List backups"), false);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                                            "\u00a7e/melrivel stats \u00a77- Library statistics"), false);
                                    // Help always succeeds, so it returns 1 with no checks.
                                    return 1;
                                }))

                        // List
                        .then(class_2170.method_9247("list")
                                .executes(ModCommands::listDocuments))

                        // Search
                        .then(class_2170.method_9247("search")
                                .then(class_2170.method_9244("query", StringArgumentType.greedyString())
                                        .executes(ModCommands::searchDocuments)))

                        // Info
                        .then(class_2170.method_9247("info")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::documentInfo)))

                        // Delete
                        .then(class_2170.method_9247("delete")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .requires(src -> PermissionHelper.hasOpLevel(src, 2))
                                        .executes(ModCommands::deleteDocument)))

                        // Archive
                        .then(class_2170.method_9247("archive")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::toggleArchive)))

                        // Favorite
                        .then(class_2170.method_9247("favorite")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::toggleFavorite)))

                        // Tags
                        .then(class_2170.method_9247("tags")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::showTags)))

                        // Templates
                        .then(class_2170.method_9247("template")
                                .then(class_2170.method_9247("list")
                                        .executes(ModCommands::listTemplates)))

                        // Backup
                        .then(class_2170.method_9247("backup")
                                .requires(src -> PermissionHelper.hasOpLevel(src, 2))
                                .executes(ModCommands::createBackup))

                        // Restore
                        .then(class_2170.method_9247("restore")
                                .requires(src -> PermissionHelper.hasOpLevel(src, 2))
                                .executes(ModCommands::listBackups))

                        // Stats
                        .then(class_2170.method_9247("stats")
                                .executes(ModCommands::libraryStats))

                        // Create a new document
                        .then(class_2170.method_9247("new")
                                .then(class_2170.method_9244("title", StringArgumentType.greedyString())
                                        .executes(ModCommands::createNewDocument)))

                        // Show a document with a preview
                        .then(class_2170.method_9247("open")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::openDocument)))

                        // Save the whole library
                        .then(class_2170.method_9247("save")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .executes(ModCommands::saveDocument)))

                        // Import a document
                        .then(class_2170.method_9247("import")
                                .requires(src -> PermissionHelper.hasOpLevel(src, 2))
                                .then(class_2170.method_9244("format", StringArgumentType.word())
                                        .then(class_2170.method_9244("content", StringArgumentType.greedyString())
                                                .executes(ModCommands::importDocument))))

                        // Export a document
                        .then(class_2170.method_9247("export")
                                .then(class_2170.method_9244("id", StringArgumentType.word())
                                        .then(class_2170.method_9244("format", StringArgumentType.word())
                                                .executes(ModCommands::exportDocument))))

                        // Config
                        .then(class_2170.method_9247("config")
                                .then(class_2170.method_9247("get")
                                        .then(class_2170.method_9244("key", StringArgumentType.word())
                                                .executes(ModCommands::getConfig)))
                                .then(class_2170.method_9247("set")
                                        .then(class_2170.method_9244("key", StringArgumentType.word())
                                                .then(class_2170.method_9244("value", StringArgumentType.greedyString())
                                                        .executes(ModCommands::setConfig))))
                                .then(class_2170.method_9247("list")
                                        .executes(ModCommands::listConfig)));

        // Nothing under melrivel is reachable until this call. The chain above must be complete
        // first, because subcommands are attached only through its then calls.
        dispatcher.register(melrivel);
    }

    // ========================
    // Command Implementations
    // ========================

    private static int listDocuments(CommandContext<class_2168> ctx) {
        // The getter can return null, as the check below assumes. Every library handler in this
        // file repeats this lookup and check.
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        // The || short-circuits, so getBookCount is never called on a null library. A missing
        // library and an empty library get the same message and the same result of 0.
        if (library == null || library.getBookCount() == 0) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a77No documents in library."), false);
            return 0;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Documents (" + library.getBookCount() + "):"), false);

        // The enhanced-for variable is effectively final in each iteration, which lets each lambda
        // capture its own entry. The bracketed id is the token that info, delete, open, export and
        // the toggle commands expect.
        for (BookEntry entry : library.getAllBooks()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    " \u00a77- \u00a7f" + entry.getTitle() + " \u00a77by " + entry.getAuthor()
                    + " \u00a78[" + entry.getId() + "]"), false);
        }
        return 1;
    }

    private static int searchDocuments(CommandContext<class_2168> ctx) {
        // The argument is greedy, so a query like red stone book arrives as one string with its
        // spaces kept.
        String query = StringArgumentType.getString(ctx, "query");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cLibrary not available."), false);
            return 0;
        }

        List<BookEntry> results = library.search(query);
        // An empty result list is reported as no match and returns 0. Matching itself is left
        // entirely to LibraryManager.search.
        if (results.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a77No results for '" + query + "'."), false);
            return 0;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Results for '" + query + "':"), false);
        // Unlike list, each result line shows only the title and author, without the id.
        for (BookEntry entry : results) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    " \u00a77- \u00a7f" + entry.getTitle() + " \u00a77by " + entry.getAuthor()), false);
        }
        return 1;
    }

    private static int documentInfo(CommandContext<class_2168> ctx) {
        // The id is read with word(), so it must be a single token, exactly as list prints it.
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cLibrary not available."), false);
            return 0;
        }

        // A null from getBook is treated as not found, reported back to the source, and gives 0.
        var entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cDocument not found: " + id), false);
            return 0;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Document: \u00a7f" + entry.getTitle()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Author: \u00a7f" + entry.getAuthor()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Type: \u00a7f" + entry.getBookType()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Size: \u00a7f" + entry.getContentLength() + " chars"), false);
        // The creation value is printed with toString, so the text follows that type's default
        // format.
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Created: \u00a7f" + entry.getCreated().toString()), false);
        return 1;
    }

    /**
     * The tree gates this command with the op-level check on the id node, so the handler itself
     * does no permission check.
     */
    private static int deleteDocument(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cLibrary not available."), false);
            return 0;
        }

        // The entry is looked up before removal so that its title is still available for the
        // confirmation after removeBook runs.
        var entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cDocument not found: " + id), false);
            return 0;
        }

        library.removeBook(id);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7aDeleted: \u00a7f" + entry.getTitle()), false);
        return 1;
    }

    private static int toggleArchive(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        // With no library, the command returns 0 without sending any message.
        if (library == null) return 0;

        // The toggle runs first and the entry is read afterwards, so isArchived reports the state
        // after the flip. For example, an entry that was not archived prints Archived.
        library.toggleArchive(id);
        var entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cDocument not found: " + id), false);
            return 0;
        }
        // Copied into a local so the lambda captures the boolean as it is at this point rather
        // than reading the entry later.
        boolean archived = entry.isArchived();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7a" + (archived ? "Archived" : "Unarchived") + ": \u00a7f"
                + entry.getTitle()), false);
        return 1;
    }

    private static int toggleFavorite(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // Same order as toggleArchive: flip first, then re-read the entry, so the message names
        // the new favourite state.
        library.toggleFavorite(id);
        var entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cDocument not found: " + id), false);
            return 0;
        }
        boolean fav = entry.isFavorited();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7a" + (fav ? "Favorited" : "Unfavorited") + ": \u00a7f"
                + entry.getTitle()), false);
        return 1;
    }

    private static int showTags(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        var entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cNot found: " + id), false);
            return 0;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Tags for \u00a7f" + entry.getTitle()), false);
        // An empty tag collection prints a single No tags line instead of an empty list. Once the
        // entry exists, the result is 1 either way.
        if (entry.getTags().isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a77No tags."), false);
        } else {
            // The # is added by this display line for each tag.
            for (String tag : entry.getTags()) {
                ctx.getSource().method_9226(() -> class_2561.method_43470(
                        " \u00a77- \u00a7f#" + tag), false);
            }
        }
        return 1;
    }

    private static int listTemplates(CommandContext<class_2168> ctx) {
        // The header count and the loop each call getAllTemplates. Each line shows the template
        // name followed by its category in brackets.
        TemplateEngine engine = MelriVel.getInstance().getTemplateEngine();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Templates (" + engine.getAllTemplates().size() + "):"), false);
        for (TemplateDefinition t : engine.getAllTemplates()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    " \u00a77- \u00a7f" + t.getName() + " \u00a78[" + t.getCategory() + "]"), false);
        }
        return 1;
    }

    /**
     * Reachable only through the backup word, which carries the op-level check.
     */
    private static int createBackup(CommandContext<class_2168> ctx) {
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // The boolean from createBackup only chooses which message is sent.
        boolean success = library.getBackupManager().createBackup();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                success ? "\u00a7aBackup created." : "\u00a7cBackup failed."), false);
        return 1;
    }

    private static int listBackups(CommandContext<class_2168> ctx) {
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // Lists the paths returned by the backup manager. No backup file is read or changed in
        // this handler.
        List<Path> backups = library.getBackupManager().listBackups();
        if (backups.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a77No backups found."), false);
        } else {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a76Backups:"), false);
            // getFileName keeps only the last path element, so a backup at backups/lib-1 prints as
            // lib-1.
            for (Path b : backups) {
                ctx.getSource().method_9226(() -> class_2561.method_43470(
                        " \u00a77- \u00a7f" + b.getFileName().toString()), false);
            }
        }
        return 1;
    }

    private static int libraryStats(CommandContext<class_2168> ctx) {
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // total comes from getBookCount. The favourite and archived figures each stream over
        // getAllBooks with their own filter, so a book that is both favourited and archived counts
        // toward both.
        int total = library.getBookCount();
        long favorited = library.getAllBooks().stream().filter(b -> b.isFavorited()).count();
        long archived = library.getAllBooks().stream().filter(b -> b.isArchived()).count();

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Library Statistics:"), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Total documents: \u00a7f" + total), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Favorites: \u00a7f" + favorited), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Archived: \u00a7f" + archived), false);
        // This figure is the size of the tag system's whole tag collection, not a count of tags
        // per document.
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Tags: \u00a7f" + library.getTagSystem().getAllTags().size()), false);
        return 1;
    }

    private static int createNewDocument(CommandContext<class_2168> ctx) {
        // The title is greedy, so it can contain spaces and takes the rest of the command line.
        String title = StringArgumentType.getString(ctx, "title");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // The new entry starts with empty content. Its author is whatever method_9214 returns for
        // the command source.
        BookEntry entry = new BookEntry(title,
                ctx.getSource().method_9214(), "");
        library.addBook(entry);
        // The id is read after addBook, and the printed id is the token to pass to open, info,
        // export and the other id commands.
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7aCreated: \u00a7f" + title + " \u00a78[" + entry.getId() + "]"), false);
        return 1;
    }

    private static int openDocument(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        BookEntry entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cNot found: " + id), false);
            return 0;
        }

        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76" + entry.getTitle()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Author: \u00a7f" + entry.getAuthor()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77Size: \u00a7f" + entry.getContentLength() + " chars"), false);

        // Show preview
        String preview = entry.getPreview(200);
        // The preview is requested with 200, and the line is skipped when the preview comes back
        // empty, so no blank line is sent.
        if (!preview.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a77" + preview), false);
        }
        return 1;
    }

    private static int saveDocument(CommandContext<class_2168> ctx) {
        StringArgumentType.getString(ctx, "id");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // Saves through saveAll, so the whole library is written in one call.
        library.saveAll();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7aLibrary saved."), false);
        return 1;
    }

    private static int importDocument(CommandContext<class_2168> ctx) {
        String format = StringArgumentType.getString(ctx, "format");
        String content = StringArgumentType.getString(ctx, "content");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        // A new ImportManager is made for each command. importString takes the content first and
        // the format second.
        ImportManager importer = new ImportManager();
        ImportManager.ImportResult result = importer.importString(content, format);

        // A result whose format equals error marks a failed import. Putting the constant first
        // also handles a null format without throwing.
        if ("error".equals(result.format())) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cImport failed."), false);
            return 0;
        }

        // The title and content come from the import result, not from the command text. The author
        // comes from method_9214 on the source, as in createNewDocument.
        BookEntry entry = new BookEntry(result.title(),
                ctx.getSource().method_9214(), result.content());
        library.addBook(entry);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7aImported: \u00a7f" + result.title()), false);
        return 1;
    }

    /**
     * No op-level check sits above this in the tree, unlike import.
     */
    private static int exportDocument(CommandContext<class_2168> ctx) {
        String id = StringArgumentType.getString(ctx, "id");
        String format = StringArgumentType.getString(ctx, "format");
        LibraryManager library = MelriVel.getInstance().getLibraryManager();
        if (library == null) return 0;

        BookEntry entry = library.getBook(id);
        if (entry == null) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cNot found: " + id), false);
            return 0;
        }

        try {
            ExportManager exporter = new ExportManager(library);
            // The file goes under melrivel/exports, resolved against the process working
            // directory. Its name is the sanitized title plus the format word, so format md gives
            // a path ending in .md.
            Path exported = Path.of("melrivel/exports", exporter.sanitizeFileName(entry.getTitle()) + "." + format);
            // The parent directory is prepared before writing, so export can create the file even
            // when the exports folder does not exist yet.
            FileUtils.ensureParentDir(exported);
            exporter.export(entry.getContent(), format, exported);
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7aExported to " + exported), false);
        } catch (Exception e) {
            // Any exception from building the path, preparing the directory or exporting lands
            // here. getMessage can be null, and string concatenation then prints the word null.
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "\u00a7cExport failed: " + e.getMessage()), false);
        }
        return 1;
    }

    private static int getConfig(CommandContext<class_2168> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        ModConfig config = MelriVel.getInstance().getModConfig();
        // Reads five keys from the client section, converting numbers and booleans with
        // String.valueOf. An unknown key does not fail: the text becomes the value, so get foo
        // prints foo: unknown key: foo and still returns 1.
        String value = switch (key) {
            case "theme" -> config.getClient().getTheme();
            case "fontSize" -> String.valueOf(config.getClient().getFontSize());
            case "autosaveInterval" -> String.valueOf(config.getClient().getAutosaveInterval());
            case "showLineNumbers" -> String.valueOf(config.getClient().isShowLineNumbers());
            case "showToolbar" -> String.valueOf(config.getClient().isShowToolbar());
            default -> "unknown key: " + key;
        };
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76" + key + ": \u00a7f" + value), false);
        return 1;
    }

    private static int setConfig(CommandContext<class_2168> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        String value = StringArgumentType.getString(ctx, "value");
        ModConfig config = MelriVel.getInstance().getModConfig();

        // Only theme, fontSize and autosaveInterval can be set. The two boolean keys that get and
        // list show fall through to default, which reports Unknown key and returns 0.
        switch (key) {
            // The theme text is passed on exactly as typed, with no parsing in this handler.
            case "theme" -> config.getClient().setTheme(value);
            case "fontSize" -> {
                try {
                    // parseInt accepts an optional sign followed by decimal digits. 14 sets 14,
                    // while 14px or 1.5 throw, in which case the setter is never called and the
                    // config is left unchanged.
                    config.getClient().setFontSize(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "\u00a7cInvalid number: " + value), false);
                    // Returning here leaves the method, so the save below is skipped.
                    return 0;
                }
            }
            case "autosaveInterval" -> {
                try {
                    config.getClient().setAutosaveInterval(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    ctx.getSource().method_9226(() -> class_2561.method_43470(
                            "\u00a7cInvalid number: " + value), false);
                    return 0;
                }
            }
            default -> {
                ctx.getSource().method_9226(() -> class_2561.method_43470(
                        "\u00a7cUnknown key: " + key), false);
                return 0;
            }
        }

        // Reached only when a case finishes without returning, so the config is saved once per
        // successful change. The reply echoes the raw value text.
        MelriVel.getInstance().getConfigManager().save(config);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a7aSet \u00a7f" + key + " \u00a7ato \u00a7f" + value), false);
        return 1;
    }

    private static int listConfig(CommandContext<class_2168> ctx) {
        // Shows the same five client keys that get accepts, each read directly from the loaded
        // config.
        ModConfig config = MelriVel.getInstance().getModConfig();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a76Client Configuration:"), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77theme: \u00a7f" + config.getClient().getTheme()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77fontSize: \u00a7f" + config.getClient().getFontSize()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77autosaveInterval: \u00a7f" + config.getClient().getAutosaveInterval()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77showLineNumbers: \u00a7f" + config.getClient().isShowLineNumbers()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "\u00a77showToolbar: \u00a7f" + config.getClient().isShowToolbar()), false);
        return 1;
    }
}
