/*
 * Defines the two custom payloads the mod exchanges, and the code that turns a document payload
 * into buffer writes and back again. A sync payload carries documentId, content and title.
 * writeSyncDocument writes them in that fixed order, readSyncDocument reads them in the same
 * order, and the payload's CODEC ties the two together. The library request carries no fields.
 * NetworkManager.register registers these IDs and codecs, then calls registerReceivers.
 * sendDocument builds a payload from a BookEntry and sends it to one player.
 */
package io.github.melrivel.network;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Handles network packets using the custom payload API.
 */
public class PacketHandler {
    /**
     * Both identifiers come from MelriVel.id and back the class_9154 IDs of the two payloads
     * below.
     */
    public static final class_2960 SYNC_DOCUMENT_ID = MelriVel.id("sync_document");
    public static final class_2960 REQUEST_LIBRARY_ID = MelriVel.id("request_library");

    /**
     * Payload for syncing a book document.
     */
    public record SyncDocumentPayload(
        String documentId,
        String content,
        String title
    ) implements class_8710 {
        public static final class_8710.class_9154<SyncDocumentPayload> ID =
            new class_8710.class_9154<>(SYNC_DOCUMENT_ID);

        /**
         * The writer is passed first and the reader second; both must keep the same field order or
         * values land in the wrong record components.
         */
        public static final class_9139<class_2540, SyncDocumentPayload> CODEC =
            class_9139.method_56437(PacketHandler::writeSyncDocument, PacketHandler::readSyncDocument);

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Payload for requesting library list.
     */
    public record RequestLibraryPayload() implements class_8710 {
        public static final class_8710.class_9154<RequestLibraryPayload> ID =
            new class_8710.class_9154<>(REQUEST_LIBRARY_ID);

        /**
         * Nothing is written, and reading always yields a fresh empty payload, so only the type ID
         * identifies the request.
         */
        public static final class_9139<class_2540, RequestLibraryPayload> CODEC =
            class_9139.method_56437((buf, value) -> {}, buf -> new RequestLibraryPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Reads the three values in the order writeSyncDocument writes them: documentId, content,
     * title.
     */
    private static SyncDocumentPayload readSyncDocument(class_2540 buf) {
        String docId = buf.method_19772();
        String content = buf.method_19772();
        String title = buf.method_19772();
        return new SyncDocumentPayload(docId, content, title);
    }

    private static void writeSyncDocument(class_2540 buf, SyncDocumentPayload payload) {
        buf.method_10814(payload.documentId());
        buf.method_10814(payload.content());
        buf.method_10814(payload.title());
    }

    /**
     * Send a document to a player (server-side).
     */
    public static void sendDocument(class_3222 player, BookEntry entry) {
        // A null player or entry makes this a no-op with no error and nothing sent.
        if (player == null || entry == null) return;

        SyncDocumentPayload payload = new SyncDocumentPayload(
            entry.getId(),
            entry.getContent(),
            entry.getTitle()
        );
        ServerPlayNetworking.send(player, payload);
    }

    /**
     * Register packet receivers.
     */
    public static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(SyncDocumentPayload.ID, (payload, context) -> {
            // The handler body is passed to the server's execute rather than run inline in the
            // receiver; it only logs the title and ID and changes no document.
            context.server().execute(() -> {
                // Log document sync received from client
                MelriVel.LOGGER.debug("Received document sync: {} ({})", 
                    payload.title(), payload.documentId());
            });
        });
    }
}
