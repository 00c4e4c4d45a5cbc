/*
 * Merges three layers of optional style values into one fully set style, and maps colour names,
 * hex strings and theme keys to values. resolve takes each property from the inline layer if set,
 * else from the block layer, else from the base layer, else from a fixed default, using coalesce
 * to pick the first non-null. Colour and theme lookups read maps passed to the constructor, or the
 * built-in tables when the no-argument constructor is used.
 */
package io.github.melrivel.renderer;

import java.util.Map;

/**
 * Style resolver for cascading style/theme values.
 * Resolves styles from base, block, and inline layers.
 */
public class StyleResolver {
    /**
     * Keys must be lower case, since resolveColor lower-cases the name before lookup. The map is
     * stored as given, not copied.
     */
    private final Map<String, Integer> namedColors;
    /**
     * Theme values are strings such as "#1a1a2e", which resolveColor turns into 0x1A1A2E.
     */
    private final Map<String, String> theme;

    public StyleResolver(Map<String, Integer> namedColors, Map<String, String> theme) {
        this.namedColors = namedColors;
        this.theme = theme;
    }

    /**
     * The built-in tables come from Map.ofEntries, so they cannot be modified.
     */
    public StyleResolver() {
        this(defaultColors(), defaultTheme());
    }

    /**
     * Resolves a style for a node with full cascade.
     *
     * @param base The base style
     * @param block The block style (overrides base)
     * @param inline The inline style (overrides block)
     * @return Resolved style with all values
     */
    public ResolvedStyle resolve(BaseStyle base, BlockStyle block, InlineStyle inline) {
        // Example: inline.bold null, block.bold true and base.bold false give bold true; if all
        // three are null, bold falls back to false. Each call's last argument is a non-null
        // literal, so the result never unboxes null into the record's primitive fields. A null
        // layer object throws NullPointerException.
        return new ResolvedStyle(
                coalesce(inline.color, block.color, base.color, 0xFFFFFF),
                coalesce(inline.bold, block.bold, base.bold, false),
                coalesce(inline.italic, block.italic, base.italic, false),
                coalesce(inline.underline, block.underline, base.underline, false),
                coalesce(inline.strikethrough, block.strikethrough, base.strikethrough, false),
                coalesce(inline.code, block.code, base.code, false),
                coalesce(inline.highlight, block.highlight, base.highlight, false),
                coalesce(inline.spoiler, block.spoiler, base.spoiler, false),
                coalesce(inline.monospace, block.monospace, base.monospace, false),
                coalesce(inline.fontSize, block.fontSize, base.fontSize, 12),
                coalesce(inline.lineHeight, block.lineHeight, base.lineHeight, 16),
                coalesce(inline.indent, block.indent, base.indent, 0)
        );
    }

    /**
     * Returns the style for the given selection state; a selected style is returned as a copy.
     */
    public ResolvedStyle applySelection(ResolvedStyle style, boolean selected) {
        // An unselected style is returned as the same instance.
        if (!selected) return style;
        return new ResolvedStyle(
                style.color,
                style.bold,
                style.italic,
                style.underline,
                style.strikethrough,
                style.code,
                style.highlight,
                style.spoiler,
                style.monospace,
                style.fontSize,
                style.lineHeight,
                style.indent
        );
    }

    /**
     * Gets a color from a "#RRGGBB" value or the named colors map.
     */
    public int resolveColor(String name) {
        // Null, unknown names and bad hex all fall back to white. A lone "#" fails to parse, and
        // eight-digit hex above 0x7FFFFFFF such as "#FFFFFFFF" overflows int parsing; both give
        // white.
        if (name == null) return 0xFFFFFF;
        if (name.startsWith("#")) {
            try {
                return Integer.parseInt(name.substring(1), 16);
            } catch (NumberFormatException e) {
                return 0xFFFFFF;
            }
        }
        // The default map holds only underscore spellings, so "darkblue" gives white here while
        // "DARK_BLUE" gives 0x0000AA, unlike Renderer's named-colour switch.
        return namedColors.getOrDefault(name.toLowerCase(), 0xFFFFFF);
    }

    /**
     * Gets a theme value.
     */
    public String resolveThemeValue(String key) {
        // A missing key yields an empty string.
        return theme.getOrDefault(key, "");
    }

    @SafeVarargs
    private <T> T coalesce(T... values) {
        for (T v : values) {
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Base style - document defaults.
     */
    public static class BaseStyle {
        /**
         * Null in any field means unset, so the next layer down decides.
         */
        public Integer color;
        public Boolean bold, italic, underline, strikethrough, code, highlight, spoiler, monospace;
        public Integer fontSize, lineHeight, indent;
    }

    /**
     * Block style - paragraph/block defaults.
     */
    public static class BlockStyle {
        /**
         * Same fields as BaseStyle, overriding it when set.
         */
        public Integer color;
        public Boolean bold, italic, underline, strikethrough, code, highlight, spoiler, monospace;
        public Integer fontSize, lineHeight, indent;
    }

    /**
     * Inline style - specific node overrides.
     */
    public static class InlineStyle {
        /**
         * Same fields again, overriding both other layers when set.
         */
        public Integer color;
        public Boolean bold, italic, underline, strikethrough, code, highlight, spoiler, monospace;
        public Integer fontSize, lineHeight, indent;
        public boolean active;
    }

    /**
     * Resolved style record - all values resolved.
     */
    public record ResolvedStyle(
            int color,
            boolean bold,
            boolean italic,
            boolean underline,
            boolean strikethrough,
            boolean code,
            boolean highlight,
            boolean spoiler,
            boolean monospace,
            int fontSize,
            int lineHeight,
            int indent
    ) {}

    /**
     * The same sixteen colours as Renderer.resolveNamedColor, keyed by lower-case underscore
     * names.
     */
    private static Map<String, Integer> defaultColors() {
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

    /**
     * Every value is a "#rrggbb" string that resolveColor accepts.
     */
    private static Map<String, String> defaultTheme() {
        return Map.ofEntries(
                Map.entry("editor.background", "#1a1a2e"),
                Map.entry("editor.text", "#e0e0e0"),
                Map.entry("editor.accent", "#4fc3f7"),
                Map.entry("editor.selection", "#3a3a5c"),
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
