package io.github.melrivel.network;

import io.github.melrivel.compat.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;

/**
 * Manages permissions for document access and editing.
 */
public class PermissionManager {
    // Permission levels
    public enum Role {
        /**
         * A lower level means more rights: OWNER 0, EDITOR 1, VIEWER 2. The can* checks compare
         * levels with <=.
         */
        OWNER(0, "Owner"),
        EDITOR(1, "Editor"),
        VIEWER(2, "Viewer");

        private final int level;
        private final String displayName;

        Role(int level, String displayName) {
            this.level = level;
            this.displayName = displayName;
        }

        public int getLevel() { return level; }
        public String getDisplayName() { return displayName; }

        public static Role fromString(String name) {
            for (Role r : values()) {
                if (r.name().equalsIgnoreCase(name)) return r;
            }
            // Unknown names, and null, fall back to VIEWER, the lowest role.
            return VIEWER;
        }
    }

    // Player UUID -> role
    private final Map<String, Role> playerRoles;
    // Document ID -> {Player UUID -> role}
    private final Map<String, Map<String, Role>> documentPermissions;

    public PermissionManager() {
        this.playerRoles = new HashMap<>();
        this.documentPermissions = new HashMap<>();
    }

    /**
     * Get the role for a player.
     */
    public Role getPlayerRole(class_3222 player) {
        if (player == null) return Role.VIEWER;
        // OP players are owners
        if (PermissionHelper.hasOpLevel(player, 4)) return Role.OWNER;
        // Players with no stored role default to EDITOR. Level-4 operators are OWNER before the
        // map is checked, so a stored role cannot demote them.
        return playerRoles.getOrDefault(player.method_5845(), Role.EDITOR);
    }

    /**
     * Set a player's role.
     */
    public void setPlayerRole(String playerUuid, Role role) {
        playerRoles.put(playerUuid, role);
    }

    /**
     * Get a player's role for a specific document.
     */
    public Role getDocumentRole(String playerUuid, String documentId) {
        Map<String, Role> perms = documentPermissions.get(documentId);
        // Null means there is no per-document role, which is not the same as VIEWER. canRead and
        // canWrite treat the two cases differently.
        if (perms == null) return null;
        return perms.get(playerUuid);
    }

    /**
     * Set a player's role for a specific document.
     */
    public void setDocumentRole(String documentId, String playerUuid, Role role) {
        documentPermissions.computeIfAbsent(documentId, k -> new HashMap<>())
            .put(playerUuid, role);
    }

    /**
     * Check if a player can read a document.
     */
    public boolean canRead(class_3222 player, String documentId) {
        if (getPlayerRole(player) == Role.OWNER) return true;
        Role docRole = getDocumentRole(player.method_5845(), documentId);
        // Every role's level is at most VIEWER's 2, so this is true for any per-document role as
        // well as for none.
        return docRole == null || docRole.getLevel() <= Role.VIEWER.getLevel();
    }

    /**
     * Check if a player can write to a document.
     */
    public boolean canWrite(class_3222 player, String documentId) {
        if (getPlayerRole(player) == Role.OWNER) return true;
        Role docRole = getDocumentRole(player.method_5845(), documentId);
        // Needs an explicit OWNER or EDITOR entry on the document. Without one, the global role
        // grants write access only to OWNER.
        return docRole != null && docRole.getLevel() <= Role.EDITOR.getLevel();
    }

    /**
     * Check if a player can delete a document.
     */
    public boolean canDelete(class_3222 player, String documentId) {
        if (getPlayerRole(player) == Role.OWNER) return true;
        Role docRole = getDocumentRole(player.method_5845(), documentId);
        return docRole == Role.OWNER;
    }

    /**
     * Check if a player can manage library settings.
     */
    public boolean canManageLibrary(class_3222 player) {
        return getPlayerRole(player) == Role.OWNER;
    }

    /**
     * Check if a player can import books.
     */
    public boolean canImport(class_3222 player) {
        // Uses only the global role. It is true for OWNER and EDITOR, including the EDITOR default
        // given to unlisted players.
        return getPlayerRole(player).getLevel() <= Role.EDITOR.getLevel();
    }

    /**
     * Check if a player can export books.
     */
    public boolean canExport(class_3222 player) {
        return true; // Everyone can export
    }

    /**
     * Remove a player from all permissions.
     */
    public void removePlayer(String playerUuid) {
        playerRoles.remove(playerUuid);
        // Per-document maps are kept even when removing the player leaves them empty.
        documentPermissions.values().forEach(m -> m.remove(playerUuid));
    }
}
