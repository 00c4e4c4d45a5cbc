/*
 * Holds the font metrics, the named color table and the theme key/value map, with defaults of font
 * size 12, line height 16, character width 6 and a bold width scale of 1.2. All fields are final,
 * and the with methods return a new Style rather than changing this one, handing the same color
 * and theme maps to the copy. Lookups never return null: unknown colors fall back to 0xFFFFFF and
 * unknown theme keys to an empty string.
 */
package io.github.melrivel.markdown;

import java.util.Map;

/**
 * Style configuration: fonts, colors, theme, and visual settings.
 */
public class Style {

    public static final int DEFAULT_FONT_SIZE = 12;
    public static final int DEFAULT_LINE_HEIGHT = 16;
    public static final int DEFAULT_CHAR_WIDTH = 6;

    private final int fontSize;
    private final int lineHeight;
    private final int baseCharWidth;
    private final double boldWidthScale;
    private final Map<String, Integer> namedColors;
    private final Map<String, String> theme;

    public Style(int fontSize, int lineHeight, int baseCharWidth,
                 double boldWidthScale, Map<String, Integer> namedColors, Map<String, String> theme) {
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.baseCharWidth = baseCharWidth;
        this.boldWidthScale = boldWidthScale;
        // The maps are stored as passed, not copied, so later changes to a caller's map show
        // through here.
        this.namedColors = namedColors;
        this.theme = theme;
    }

    public Style() {
        this(DEFAULT_FONT_SIZE, DEFAULT_LINE_HEIGHT, DEFAULT_CHAR_WIDTH,
                1.2, defaultColors(), defaultTheme());
    }

    public int fontSize() { return fontSize; }
    public int lineHeight() { return lineHeight; }
    public int baseCharWidth() { return baseCharWidth; }
    public double boldWidthScale() { return boldWidthScale; }

    /**
     * Resolve a named color to an RGB integer.
     */
    public int resolveColor(String name) {
        // Lookup lowercases the name, so "Gold" finds "gold" and gives 0xFFAA00. Custom color maps
        // therefore need lowercase keys to be reachable.
        if (name == null) return 0xFFFFFF;
        return namedColors.getOrDefault(name.toLowerCase(), 0xFFFFFF);
    }

    /**
     * Resolve a theme value by key.
     */
    public String resolveThemeValue(String key) {
        // Keys are matched exactly, with no case folding; the default values are "#rrggbb"
        // strings, and a missing key gives "".
        return theme.getOrDefault(key, "");
    }

    /**
     * Create a new style with different font size.
     */
    public Style withFontSize(int size) {
        // Every other setting, including the color and theme map references, carries over
        // unchanged.
        return new Style(size, lineHeight, baseCharWidth, boldWidthScale, namedColors, theme);
    }

    /**
     * Create a new style with custom theme.
     */
    public Style withTheme(Map<String, String> newTheme) {
        return new Style(fontSize, lineHeight, baseCharWidth, boldWidthScale, namedColors, newTheme);
    }

    private static Map<String, Integer> defaultColors() {
        // Map.ofEntries builds an unmodifiable map with all-lowercase keys, which matches the
        // lowercasing in resolveColor.
        return Map.ofEntries(
                Map.entry("black", 0x000000),
                Map.entry("dark_blue", 0x0000AA),
                Map.entry("dark_green", 0x00AA00),
                Map.entry("dark_aqua", 0x00AAAA),
                Map.entry("dark_red", 0xAA0000),
                Map.entry("dark_purple", 0xAA00AA),
                Map.entry("gold", 0xFFAA00),
                Map.entry("gray", 0xAAAAAA),
                Map.entry("dark_gray", 0x555555),
                Map.entry("blue", 0x5555FF),
                Map.entry("green", 0x55FF55),
                Map.entry("aqua", 0x55FFFF),
                Map.entry("red", 0xFF5555),
                Map.entry("light_purple", 0xFF55FF),
                Map.entry("yellow", 0xFFFF55),
                Map.entry("white", 0xFFFFFF)
        );
    }

    private static Map<String, String> defaultTheme() {
        // Keys are dotted names grouped by area (editor, preview, syntax) and are read through
        // resolveThemeValue.
        return Map.ofEntries(
                Map.entry("editor.background", "#1a1a2e"),
                Map.entry("editor.text", "#e0e0e0"),
                Map.entry("editor.accent", "#4fc3f7"),
                Map.entry("editor.selection", "#3a3a5c"),
                Map.entry("editor.lineNumbers", "#4a4a6a"),
                Map.entry("preview.background", "#16213e"),
                Map.entry("preview.text", "#e0e0e0"),
                Map.entry("syntax.heading", "#ff9ff3"),
                Map.entry("syntax.bold", "#ffd700"),
                Map.entry("syntax.italic", "#a8e6cf"),
                Map.entry("syntax.code", "#55efc4"),
                Map.entry("syntax.link", "#74b9ff"),
                Map.entry("syntax.quote", "#b8e994"),
                Map.entry("syntax.list", "#f8a5c2")
        );
    }
}
