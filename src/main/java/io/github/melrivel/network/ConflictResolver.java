package io.github.melrivel.network;

import io.github.melrivel.MelriVel;

import java.time.Instant;

/**
 * Resolves conflicting document versions between server and client.
 */
public class ConflictResolver {

    /**
     * Resolve a conflict between server and client versions.
     *
     * @param serverContent Server's document content
     * @param clientContent Client's document content
     * @param serverModified Server's modification timestamp
     * @param clientModified Client's modification timestamp
     * @return Resolution result
     */
    public ConflictResult resolve(String serverContent, String clientContent,
                                   Instant serverModified, Instant clientModified) {
        // Null content counts as empty, so a null side and an empty side compare as identical.
        if (serverContent == null) serverContent = "";
        if (clientContent == null) clientContent = "";

        // If content is identical, no conflict
        if (serverContent.equals(clientContent)) {
            // Equal content returns here before any timestamp is read, so missing or differing
            // timestamps never matter for identical text.
            return new ConflictResult(true, false, false, "No conflict - identical content");
        }

        // If no timestamps, prefer server (it's the authority)
        if (serverModified == null && clientModified == null) {
            // With neither timestamp known, the server side wins.
            return new ConflictResult(true, false, false, "Using server version (no timestamps)");
        }

        // If only one has a timestamp, use that one
        if (serverModified == null) {
            // Only the client has a timestamp, so the client wins however old that timestamp is.
            return new ConflictResult(false, true, false, "Using client version (no server timestamp)");
        }
        if (clientModified == null) {
            return new ConflictResult(true, false, false, "Using server version (no client timestamp)");
        }

        // Compare timestamps - the more recent version wins
        if (clientModified.isAfter(serverModified)) {
            // Client is newer - use client version
            return new ConflictResult(false, true, false,
                "Client version is newer (" + clientModified + " vs " + serverModified + ")");
        } else if (serverModified.isAfter(clientModified)) {
            // Server is newer - use server version
            return new ConflictResult(true, false, false,
                "Server version is newer (" + serverModified + " vs " + clientModified + ")");
        } else {
            // Same time - fall back to a merged version
            return createMergedContent(serverContent, clientContent);
        }
    }

    /**
     * Create a merged version when both sides have conflicting changes.
     */
    private ConflictResult createMergedContent(String server, String client) {
        // Reached only when both timestamps are present and name the same instant.
        MelriVel.LOGGER.debug("Creating merged content from conflicting versions");

        StringBuilder merged = new StringBuilder();
        merged.append("<!-- MERGED FROM CONFLICTING VERSIONS -->\n\n");
        merged.append("## Server Version\n\n");
        merged.append(server);
        merged.append("\n\n---\n\n");
        merged.append("## Client Version\n\n");
        merged.append(client);
        merged.append("\n\n<!-- END MERGE -->\n");

        // Neither use flag is set. SyncManager checks useServerVersion, then useClientVersion, and
        // treats the rest as CONFLICT_MERGE with the merged content.
        return new ConflictResult(false, false, true, "Both versions preserved in merged document",
            merged.toString());
    }

    /**
     * Result of resolving a conflict.
     *
     * @param useServerVersion Whether to use server version
     * @param useClientVersion Whether to use client version
     * @param merged Whether to create a merged version
     * @param description Human-readable explanation
     * @param mergedContent The merged document, or null unless merged
     */
    public record ConflictResult(
        boolean useServerVersion,
        boolean useClientVersion,
        boolean merged,
        String description,
        String mergedContent
    ) {
        public ConflictResult {
            // A null description becomes an empty string, so callers can log it without a null
            // check.
            if (description == null) description = "";
        }

        public ConflictResult(boolean useServerVersion, boolean useClientVersion, boolean merged,
                              String description) {
            this(useServerVersion, useClientVersion, merged, description, null);
        }
    }
}
