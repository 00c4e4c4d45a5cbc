package io.github.melrivel.api;

import io.github.melrivel.MelriVel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Simple event bus for Readme Mod events.
 * <p>
 * Allows extensions to listen to document lifecycle events,
 * template events, and other mod events.
 * </p>
 */
public class EventBus {

    /**
     * Created lazily and shared. The public constructor can still make separate buses, and those
     * share no listeners with this one.
     */
    private static EventBus instance;

    /**
     * Listeners are kept per type in registration order, with no locking. A listener must not
     * register or unregister for the type being posted, because post's next iteration then throws
     * ConcurrentModificationException out of post.
     */
    private final Map<EventType, List<Consumer<Object>>> listeners;

    public EventBus() {
        this.listeners = new HashMap<>();
    }

    /**
     * Gets the singleton event bus instance.
     *
     * @return the event bus
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    /**
     * Registers a listener for an event type.
     *
     * @param type the event type
     * @param listener the listener
     * @param <T> the event data type
     */
    @SuppressWarnings("unchecked")
    public <T> void register(EventType type, Consumer<T> listener) {
        // The unchecked cast drops the listener's type. A listener given an event of another type
        // fails with ClassCastException inside accept, which post catches. Registering the same
        // listener twice makes it run twice.
        listeners.computeIfAbsent(type, k -> new ArrayList<>())
                 .add((Consumer<Object>) listener);
    }

    /**
     * Unregisters a listener.
     *
     * @param type the event type
     * @param listener the listener to remove
     */
    public void unregister(EventType type, Consumer<?> listener) {
        List<Consumer<Object>> typeListeners = listeners.get(type);
        if (typeListeners != null) {
            // Removal uses equals, so the same instance that was registered must be passed. Only
            // its first occurrence is removed.
            typeListeners.remove(listener);
        }
    }

    /**
     * Posts an event to all registered listeners.
     *
     * @param type the event type
     * @param event the event data
     */
    public void post(EventType type, Object event) {
        List<Consumer<Object>> typeListeners = listeners.get(type);
        if (typeListeners != null) {
            for (Consumer<Object> listener : typeListeners) {
                // A failing listener does not stop the rest, and only its message is logged.
                // Throwables that are not Exceptions still propagate.
                try {
                    listener.accept(event);
                } catch (Exception e) {
                    MelriVel.LOGGER.error("EventBus error in {}: {}", type, e.getMessage());
                }
            }
        }
    }

    /**
     * Clears all listeners.
     */
    public void clear() {
        listeners.clear();
    }

    /**
     * Event types for the event bus.
     */
    public enum EventType {
        /** Document opened */
        DOCUMENT_OPENED,
        /** Document saved */
        DOCUMENT_SAVED,
        /** Document closed */
        DOCUMENT_CLOSED,
        /** Document imported */
        DOCUMENT_IMPORTED,
        /** Document exported */
        DOCUMENT_EXPORTED,
        /** Document deleted */
        DOCUMENT_DELETED,
        /** Template created */
        TEMPLATE_CREATED,
        /** Template applied */
        TEMPLATE_APPLIED,
        /** Library indexed */
        LIBRARY_INDEXED,
        /** Search completed */
        SEARCH_COMPLETED,
        /** Sync started */
        SYNC_STARTED,
        /** Sync completed */
        SYNC_COMPLETED,
        /** Config changed */
        CONFIG_CHANGED
    }

    /**
     * Document event data.
     *
     * @param documentId the document ID
     * @param title the document title
     * @param playerId the player ID (may be empty)
     */
    public record DocumentEvent(String documentId, String title, String playerId) {
        /**
         * playerId is never null here when no player is given.
         */
        public DocumentEvent(String documentId, String title) {
            this(documentId, title, "");
        }
    }

    /**
     * Template event data.
     *
     * @param templateId the template ID
     * @param templateName the template name
     */
    public record TemplateEvent(String templateId, String templateName) {}

    /**
     * Search event data.
     *
     * @param query the search query
     * @param resultCount number of results
     */
    public record SearchEvent(String query, int resultCount) {}

    /**
     * Sync event data.
     *
     * @param documentId the document ID
     * @param status the sync status
     */
    public record SyncEvent(String documentId, String status) {}
}
