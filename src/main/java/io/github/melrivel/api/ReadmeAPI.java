package io.github.melrivel.api;

import io.github.melrivel.MelriVel;
import io.github.melrivel.formatting.ThemeManager;
import io.github.melrivel.library.BookEntry;
import io.github.melrivel.library.LibraryManager;
import io.github.melrivel.templates.TemplateEngine;

/**
 * Main API facade for Readme Mod extensibility.
 * <p>
 * Provides access to providers, event bus, and core services.
 * </p>
 */
public class ReadmeAPI {

    private static ReadmeAPI instance;

    private final ProviderRegistry providerRegistry;
    private final EventBus eventBus;

    /**
     * Private, so instances come only from getInstance. The bus is the shared EventBus singleton,
     * so listeners added through either path see the same events.
     */
    private ReadmeAPI() {
        this.providerRegistry = new ProviderRegistry();
        this.eventBus = EventBus.getInstance();
    }

    /**
     * Gets the singleton API instance.
     *
     * @return the API instance
     */
    public static synchronized ReadmeAPI getInstance() {
        if (instance == null) {
            instance = new ReadmeAPI();
        }
        return instance;
    }

    /**
     * Gets the provider registry.
     *
     * @return the registry
     */
    public ProviderRegistry getProviderRegistry() {
        return providerRegistry;
    }

    /**
     * Gets the event bus.
     *
     * @return the event bus
     */
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Gets the library manager.
     *
     * @return the library manager
     */
    public LibraryManager getLibraryManager() {
        // Reads through the mod instance. Before onInitialize this throws NullPointerException,
        // and the result is null until a server starts.
        return MelriVel.getInstance().getLibraryManager();
    }

    /**
     * Gets the template engine.
     *
     * @return the template engine
     */
    public TemplateEngine getTemplateEngine() {
        return MelriVel.getInstance().getTemplateEngine();
    }

    /**
     * Gets the theme manager.
     *
     * @return the theme manager
     */
    public ThemeManager getThemeManager() {
        return MelriVel.getInstance().getConfigManager().getThemeManager();
    }

    /**
     * Creates a new document.
     *
     * @param title the document title
     * @param author the document author
     * @param content the document content
     * @return the created book entry
     */
    public BookEntry createDocument(String title, String author, String content) {
        // Posted once the entry is stored, with its document ID. Without a library manager the
        // entry is returned without being stored.
        BookEntry entry = new BookEntry(title, author, content);
        LibraryManager lm = getLibraryManager();
        if (lm != null) {
            lm.addBook(entry);
        }
        EventBus.getInstance().post(EventBus.EventType.DOCUMENT_OPENED,
            new EventBus.DocumentEvent(entry.getId(), title));
        return entry;
    }

    /**
     * Gets a document by ID.
     *
     * @param id the document ID
     * @return the book entry, or null if not found
     */
    public BookEntry getDocument(String id) {
        LibraryManager lm = getLibraryManager();
        return lm != null ? lm.getBook(id) : null;
    }

    /**
     * Saves a document.
     *
     * @param entry the book entry
     * @return true if saved successfully
     */
    public boolean saveDocument(BookEntry entry) {
        // A null entry, or no library manager to update, returns false with no event.
        if (entry == null) return false;
        LibraryManager lm = getLibraryManager();
        if (lm == null) return false;
        lm.updateBook(entry);
        EventBus.getInstance().post(EventBus.EventType.DOCUMENT_SAVED,
            new EventBus.DocumentEvent(entry.getId(), entry.getTitle()));
        return true;
    }

    /**
     * Deletes a document.
     *
     * @param id the document ID
     * @return true if deleted successfully
     */
    public boolean deleteDocument(String id) {
        LibraryManager lm = getLibraryManager();
        if (lm == null) return false;
        // Fetched before removal so the event can still carry the title. An unknown ID returns
        // false and posts nothing.
        BookEntry entry = lm.getBook(id);
        if (entry == null) return false;
        lm.removeBook(id);
        EventBus.getInstance().post(EventBus.EventType.DOCUMENT_DELETED,
            new EventBus.DocumentEvent(id, entry.getTitle()));
        return true;
    }
}
