package io.github.melrivel.network;

import io.github.melrivel.MelriVel;
import io.github.melrivel.library.BookEntry;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Manages network packet handling and registration.
 */
public class NetworkManager {
    private final MinecraftServer server;

    public NetworkManager(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Register packet types with Fabric. Called once, at initialization: a type registered twice
     * is refused.
     */
    public static void register() {
        // Register payload types
        PayloadTypeRegistry.playS2C().register(
            PacketHandler.SyncDocumentPayload.ID,
            PacketHandler.SyncDocumentPayload.CODEC
        );
        // The sync payload is registered in both directions because the server sends it and also
        // receives it. All types are registered before registerReceivers attaches a receiver to
        // SyncDocumentPayload.ID.
        PayloadTypeRegistry.playC2S().register(
            PacketHandler.SyncDocumentPayload.ID,
            PacketHandler.SyncDocumentPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            PacketHandler.RequestLibraryPayload.ID,
            PacketHandler.RequestLibraryPayload.CODEC
        );

        // Register server receivers
        PacketHandler.registerReceivers();

        MelriVel.LOGGER.info("Network manager registered.");
    }

    /**
     * Sync a document to a specific player.
     */
    public void syncDocumentToPlayer(class_3222 player, BookEntry entry) {
        PacketHandler.sendDocument(player, entry);
    }

    /**
     * Broadcast document to all online players.
     */
    public void broadcastDocument(BookEntry entry) {
        // Without a server there is no player list, so broadcasting does nothing.
        if (server == null) return;

        // Every listed player gets the same entry. sendDocument returns early on a null entry.
        for (class_3222 player : server.method_3760().method_14571()) {
            PacketHandler.sendDocument(player, entry);
        }
    }
}
