package io.github.melrivel.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central registry for syntax extensions. Singleton; extensions are indexed
 * by ID and by the token types they register for.
 */
public class SyntaxRegistry {

    /**
     * Only getInstance is synchronized; register, unregister and the lookups share plain HashMaps
     * and lists.
     */
    private static SyntaxRegistry instance;

    private final Map<String, SyntaxExtension> extensions = new HashMap<>();
    private final Map<TokenType, List<SyntaxExtension>> tokenHandlers = new HashMap<>();
    private final List<SyntaxExtension> orderedExtensions = new ArrayList<>();

    public static synchronized SyntaxRegistry getInstance() {
        if (instance == null) instance = new SyntaxRegistry();
        return instance;
    }

    /**
     * Registers an extension. Extensions that are {@code null} or have no ID
     * are ignored.
     */
    public void register(SyntaxExtension extension) {
        if (extension == null || extension.getId() == null) return;
        // A second extension with the same ID replaces the first one everywhere.
        unregister(extension.getId());
        extensions.put(extension.getId(), extension);
        orderedExtensions.add(extension);
        // List.sort is stable, so extensions with equal priority keep their registration order.
        orderedExtensions.sort(Comparator.comparingInt(SyntaxExtension::getPriority));

        for (TokenType tt : extension.getRegisteredTokens()) {
            // Handler lists follow registration order, not priority.
            tokenHandlers.computeIfAbsent(tt, k -> new ArrayList<>()).add(extension);
        }
    }

    /** Removes an extension by ID. */
    public void unregister(String id) {
        SyntaxExtension ext = extensions.remove(id);
        if (ext != null) {
            orderedExtensions.remove(ext);
            // The token types are asked for again, so an extension must report the same types
            // every time.
            for (TokenType tt : ext.getRegisteredTokens()) {
                List<SyntaxExtension> handlers = tokenHandlers.get(tt);
                if (handlers != null) {
                    handlers.remove(ext);
                    // Empty lists are dropped, so lookups fall back to the shared empty list.
                    if (handlers.isEmpty()) tokenHandlers.remove(tt);
                }
            }
        }
    }

    /**
     * @return all extensions registered to handle {@code type}, in registration order,
     *         or an empty list if none.
     */
    public List<SyntaxExtension> getHandlersForToken(TokenType type) {
        return tokenHandlers.getOrDefault(type, Collections.emptyList());
    }

    /** @return all registered extensions, sorted by priority. */
    public List<SyntaxExtension> getAllExtensions() {
        // A read-only view; later registrations show through it.
        return Collections.unmodifiableList(orderedExtensions);
    }

    /** @return the extension with the given ID, or {@code null}. */
    public SyntaxExtension getExtension(String id) {
        return extensions.get(id);
    }

    /** @return {@code true} if an extension with the given ID is registered. */
    public boolean hasExtension(String id) {
        return extensions.containsKey(id);
    }

    /** Clears all registrations. */
    public void clear() {
        extensions.clear();
        tokenHandlers.clear();
        orderedExtensions.clear();
    }

    /** @return number of registered extensions. */
    public int count() { return extensions.size(); }
}
