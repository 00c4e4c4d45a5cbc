package io.github.melrivel.compat;

/**
 * Compares data versions of the form major.minor.patch with the mod's current version.
 */
public final class VersionBridge {

    private static final VersionInfo CURRENT = VersionInfo.parse("0.1.0");

    /**
     * A version is supported when it parses and is not newer than the current 0.1.0. For example,
     * "0.0.9" and "0.1.0" are supported, "0.2.0" and "1.0" are not.
     */
    public static boolean isVersionSupported(String version) {
        try {
            return !CURRENT.isOlderThan(VersionInfo.parse(version));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private VersionBridge() {
    }

    /**
     * A parsed version.
     */
    public record VersionInfo(int major, int minor, int patch) {

        /**
         * Parses "major.minor.patch", e.g. "0.1.0".
         *
         * @throws IllegalArgumentException if there are not exactly three parts or a part is not
         *         a number (NumberFormatException is one)
         */
        public static VersionInfo parse(String version) {
            String[] parts = version.split("\\.", -1);
            if (parts.length != 3) {
                throw new IllegalArgumentException("Not a major.minor.patch version: " + version);
            }
            return new VersionInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        }

        /**
         * Compares major, then minor, then patch.
         */
        public boolean isOlderThan(VersionInfo other) {
            if (major != other.major) return major < other.major;
            if (minor != other.minor) return minor < other.minor;
            return patch < other.patch;
        }
    }
}
