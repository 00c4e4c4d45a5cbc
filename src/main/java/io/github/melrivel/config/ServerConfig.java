/*
 * Holds server-side limits and feature switches as mutable fields with defaults set at
 * declaration. The four numeric setters clamp into fixed ranges, and the boolean setters store
 * what they receive. Every declared default already lies within its range, so a fresh instance
 * satisfies the clamps without any setter call.
 */
package io.github.melrivel.config;

public class ServerConfig {
    private int maxBooksPerPlayer = 100;
    private int maxBookSize = 65535;
    private int maxLibrarySize = 10000;
    private int backupIntervalHours = 24;
    private boolean enableMultiplayerSync = true;
    private boolean enablePermissions = true;
    private boolean enableLibrarySharing = false;
    private boolean allowImport = true;
    private boolean allowExport = true;
    private boolean enableSharedLibraries = false;

    public ServerConfig() {}

    public int getMaxBooksPerPlayer() {
        return maxBooksPerPlayer;
    }

    public void setMaxBooksPerPlayer(int max) {
        // Clamps into 10..1000, so 5 becomes 10.
        this.maxBooksPerPlayer = Math.max(10, Math.min(1000, max));
    }

    public int getMaxBookSize() {
        return maxBookSize;
    }

    public void setMaxBookSize(int max) {
        // Clamps into 1024..262144, so 500 becomes 1024 and 300000 becomes 262144.
        this.maxBookSize = Math.max(1024, Math.min(262144, max));
    }

    public int getMaxLibrarySize() {
        return maxLibrarySize;
    }

    public void setMaxLibrarySize(int max) {
        // Clamps into 100..100000.
        this.maxLibrarySize = Math.max(100, Math.min(100000, max));
    }

    public int getBackupIntervalHours() {
        return backupIntervalHours;
    }

    public void setBackupIntervalHours(int hours) {
        // Clamps into 1..168 hours, so zero or a negative count becomes 1.
        this.backupIntervalHours = Math.max(1, Math.min(168, hours));
    }

    public boolean isEnableMultiplayerSync() {
        return enableMultiplayerSync;
    }

    public void setEnableMultiplayerSync(boolean enable) {
        this.enableMultiplayerSync = enable;
    }

    public boolean isEnablePermissions() {
        return enablePermissions;
    }

    public void setEnablePermissions(boolean enable) {
        this.enablePermissions = enable;
    }

    public boolean isEnableLibrarySharing() {
        return enableLibrarySharing;
    }

    public void setEnableLibrarySharing(boolean enable) {
        this.enableLibrarySharing = enable;
    }

    public boolean isAllowImport() {
        return allowImport;
    }

    public void setAllowImport(boolean allow) {
        this.allowImport = allow;
    }

    public boolean isAllowExport() {
        return allowExport;
    }

    public void setAllowExport(boolean allow) {
        this.allowExport = allow;
    }

    public boolean isEnableSharedLibraries() {
        return enableSharedLibraries;
    }

    public void setEnableSharedLibraries(boolean enable) {
        this.enableSharedLibraries = enable;
    }
}
