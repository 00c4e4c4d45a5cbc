/*
 * Holds a named theme as three mutable string-keyed maps: colours as RGB ints, typography settings
 * and decoration styles. Each setter overwrites its key, and each keyed getter returns a
 * caller-supplied default when the key is absent. The whole-map getters return immutable
 * snapshots, so edits go only through the setters. BuiltinTheme lists the built-in theme ids with
 * their display names.
 */
package io.github.melrivel.formatting;

import java.util.HashMap;
import java.util.Map;

/**
 * Complete theme definition with color palette, typography, and decoration settings.
 */
public class ThemeDefinition {
    private final String id;
    private final String name;
    /**
     * The values are RGB ints; getColor falls back to the caller's default for keys not set here.
     */
    private final Map<String, Integer> palette; // key -> RGB int
    private final Map<String, String> typography; // key -> setting
    private final Map<String, String> decorations; // key -> style

    public ThemeDefinition(String id, String name) {
        this.id = id;
        this.name = name;
        this.palette = new HashMap<>();
        this.typography = new HashMap<>();
        this.decorations = new HashMap<>();
    }

    public String getId() { return id; }
    public String getName() { return name; }

    // ---- Color palette ---

    public void setColor(String key, int color) {
        palette.put(key, color);
    }

    public int getColor(String key, int defaultColor) {
        return palette.getOrDefault(key, defaultColor);
    }

    // ---- Typography ---

    public void setTypography(String key, String value) {
        typography.put(key, value);
    }

    public String getTypography(String key, String defaultVal) {
        return typography.getOrDefault(key, defaultVal);
    }

    // ---- Decorations ---

    public void setDecoration(String key, String value) {
        decorations.put(key, value);
    }

    public String getDecoration(String key, String defaultVal) {
        return decorations.getOrDefault(key, defaultVal);
    }

    // getters
    public Map<String, Integer> getPalette() { return Map.copyOf(palette); }
    public Map<String, String> getTypography() { return Map.copyOf(typography); }
    public Map<String, String> getDecorations() { return Map.copyOf(decorations); }

    // -----------------------------------------------------------------------
    // Builtin themes
    // -----------------------------------------------------------------------
    public enum BuiltinTheme {
        VANILLA("vanilla", "Vanilla"),
        DARK("dark", "Dark"),
        LIGHT("light", "Light"),
        BLUEPRINT("blueprint", "Blueprint"),
        ANCIENT("ancient", "Ancient"),
        CRIMSON("crimson", "Crimson"),
        END("end", "End"),
        OCEAN("ocean", "Ocean");

        private final String id;
        private final String name;

        BuiltinTheme(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() { return id; }
        public String getName() { return name; }

        /**
         * The match is exact and case-sensitive: "Dark", null or any unknown id gives VANILLA.
         */
        public static BuiltinTheme fromId(String id) {
            for (BuiltinTheme t : values()) {
                if (t.id.equals(id)) return t;
            }
            return VANILLA;
        }
    }
}
