/*
 * Keeps a registry of theme definitions keyed by id, fills it with eight built-in themes at
 * construction, and tracks which theme is active. The constructor builds each built-in through its
 * create method and passes it to registerTheme. Any later registerTheme call with the same id
 * replaces the stored entry, so a custom theme can override a built-in one. loadThemeFromJson only
 * reads and parses a file; the caller must pass the result to registerTheme and then
 * setActiveTheme before it takes effect.
 */
package io.github.melrivel.formatting;

import io.github.melrivel.MelriVel;
import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages themes for the README formatter.
 * Supports built-in themes and custom themes via JSON.
 */
public class ThemeManager {

    /**
     * Keyed by ThemeDefinition.getId(); registerTheme is the only writer, so ids are unique and a
     * later registration replaces an earlier one.
     */
    private final Map<String, ThemeDefinition> themes = new HashMap<>();
    /**
     * Starts as "dark", which the constructor registers, and changes only through setActiveTheme's
     * containsKey check, so it always names a registered theme.
     */
    private String activeThemeId = "dark";

    public ThemeManager() {
        // Must run before any lookup, or the default "dark" id would resolve to null in
        // getActiveTheme.
        registerBuiltinThemes();
    }

    /**
     * Get a theme by id.
     */
    public ThemeDefinition getTheme(String id) {
        // Returns null for an unknown id; a null id also gives null because registerTheme never
        // stores a null key.
        return themes.get(id);
    }

    /**
     * Get the active theme.
     */
    public ThemeDefinition getActiveTheme() {
        // Resolved on every call rather than cached, so re-registering the active id is picked up
        // immediately.
        return themes.get(activeThemeId);
    }

    /**
     * Set the active theme.
     */
    public void setActiveTheme(String id) {
        // An unknown id is ignored without logging; for example, setActiveTheme("neon") leaves
        // "dark" active.
        if (themes.containsKey(id)) {
            activeThemeId = id;
            MelriVel.LOGGER.debug("Theme switched to: {}", id);
        }
    }

    /**
     * Get the active theme id.
     */
    public String getActiveThemeId() {
        return activeThemeId;
    }

    /**
     * Load a theme from a user-defined JSON file.
     */
    public ThemeDefinition loadThemeFromJson(Path path) throws IOException {
        // An IOException from reading propagates, and nothing is registered.
        String json = FileUtils.readString(path);
        // The parsed theme is returned unregistered and does not become active.
        return parseThemeJson(json);
    }

    /**
     * Register a theme.
     */
    public void registerTheme(ThemeDefinition theme) {
        // A null theme or one with a null id is dropped silently; registering a second "dark"
        // replaces the built-in.
        if (theme != null && theme.getId() != null) {
            themes.put(theme.getId(), theme);
        }
    }

    /**
     * Get the color palette of the active theme.
     */
    public Map<String, Integer> getActivePalette() {
        ThemeDefinition theme = getActiveTheme();
        // Falls back to an immutable empty map, so callers can iterate without a null check even
        // when no theme resolves.
        if (theme == null) return Map.of();
        return theme.getPalette();
    }

    // --- JSON parsing (simplified) ---

    private ThemeDefinition parseThemeJson(String json) {
        // Simplified JSON parsing - extracts colors as key-value pairs
        ThemeDefinition theme = new ThemeDefinition("custom", "Custom Theme");
        // The parser is line based, so each key-value pair must sit on its own line; a one-line
        // object such as {"id": "x", "text": "#FFFFFF"} yields the id "xtext:#FFFFFF" and no
        // colors.
        String[] lines = json.split("\n");
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.contains(":")) {
                // A limit of 2 splits only at the first colon, so anything after a later colon
                // stays in the value.
                String[] parts = trimmed.split(":", 2);
                // Strips quotes, commas and braces from the key, so the line "text": "#E0E0E0",
                // gives the key text.
                String key = parts[0].trim().replaceAll("[\",{}]", "");
                // Also strips spaces and closing braces, turning "#E0E0E0", into #E0E0E0.
                String value = parts[1].trim().replaceAll("[\",} ]", "");
                // An id line starts a fresh ThemeDefinition and discards colors parsed on earlier
                // lines, so "id" must come before the colors. The display name is always "Custom",
                // because "name" lines are skipped.
                if (key.equals("id")) {
                    theme = new ThemeDefinition(value, "Custom");
                } else if (!key.equals("name") && value.startsWith("#")) {
                    // Only values starting with '#' are read; other keys, such as typography or
                    // decoration settings, are ignored.
                    try {
                        // Parses the digits after '#' as base 16; "#4FC3F7" gives 0x4FC3F7 =
                        // 5227511. An eight-digit value such as "#FF4FC3F7" exceeds int range and
                        // throws.
                        theme.setColor(key, Integer.parseInt(value.substring(1), 16));
                    } catch (NumberFormatException e) {
                        // A bad color is logged and skipped, and parsing continues with the next
                        // line.
                        MelriVel.LOGGER.warn("Invalid theme color value: {}", value);
                    }
                }
            }
        }
        // Without an id line, the result keeps the id "custom".
        return theme;
    }

    // --- Built-in themes ---

    private void registerBuiltinThemes() {
        // All eight ids are distinct, so no built-in overwrites another; a custom theme registered
        // later with one of these ids replaces it.
        registerTheme(createVanillaTheme());
        registerTheme(createDarkTheme());
        registerTheme(createLightTheme());
        registerTheme(createBlueprintTheme());
        registerTheme(createAncientTheme());
        registerTheme(createCrimsonTheme());
        registerTheme(createEndTheme());
        registerTheme(createOceanTheme());
    }

    /**
     * Colors are six-digit 0xRRGGBB literals, so the top byte of each int is zero.
     */
    private ThemeDefinition createVanillaTheme() {
        ThemeDefinition t = new ThemeDefinition("vanilla", "Vanilla");
        t.setColor("background", 0xF0F0F0);   // light gray
        t.setColor("text", 0x000000);         // black
        t.setColor("accent", 0x555555);       // dark gray
        t.setColor("heading", 0x000000);
        t.setColor("link", 0x0000FF);
        t.setColor("code", 0x333333);
        t.setColor("quote", 0x555555);
        t.setColor("list_marker", 0x000000);
        t.setColor("highlight_bg", 0xFFFF00);
        t.setColor("highlight_text", 0x000000);
        t.setColor("spoiler_bg", 0x333333);
        t.setColor("callout_note", 0x5555FF);
        t.setColor("callout_tip", 0x55FF55);
        t.setColor("callout_warning", 0xFFAA00);
        t.setColor("callout_important", 0xFF5555);
        t.setColor("callout_success", 0x55FF55);
        t.setColor("callout_error", 0xFF5555);
        t.setColor("border", 0xAAAAAA);
        t.setColor("table_header", 0xCCCCCC);
        t.setColor("table_alt_row", 0xE8E8E8);
        // Vanilla is the only built-in with typography entries; they are stored as strings, unlike
        // the integer colors.
        t.setTypography("font_size", "12");
        t.setTypography("line_height", "16");
        t.setTypography("page_width", "146");
        t.setTypography("page_height", "192");
        return t;
    }

    /**
     * This is the default active theme. It sets the same twenty color keys as the other built-ins,
     * so a renderer switching themes finds every key present.
     */
    private ThemeDefinition createDarkTheme() {
        ThemeDefinition t = new ThemeDefinition("dark", "Dark");
        t.setColor("background", 0x1A1A2E);
        t.setColor("text", 0xE0E0E0);
        t.setColor("accent", 0x4FC3F7);
        t.setColor("heading", 0xFF9FF3);
        t.setColor("link", 0x74B9FF);
        t.setColor("code", 0x55EFC4);
        t.setColor("quote", 0xB8E994);
        t.setColor("list_marker", 0xF8A5C2);
        t.setColor("highlight_bg", 0xFFFF55);
        t.setColor("highlight_text", 0x333300);
        t.setColor("spoiler_bg", 0x555555);
        t.setColor("callout_note", 0x74B9FF);
        t.setColor("callout_tip", 0x55EFC4);
        t.setColor("callout_warning", 0xFFD700);
        t.setColor("callout_important", 0xFF9FF3);
        t.setColor("callout_success", 0x55EFC4);
        t.setColor("callout_error", 0xFF5555);
        t.setColor("border", 0x2A3A5C);
        t.setColor("table_header", 0x2A2A4A);
        t.setColor("table_alt_row", 0x222244);
        return t;
    }

    /**
     * Like vanilla and dark, this theme sets no border_style decoration.
     */
    private ThemeDefinition createLightTheme() {
        ThemeDefinition t = new ThemeDefinition("light", "Light");
        t.setColor("background", 0xFFFFFF);
        t.setColor("text", 0x333333);
        t.setColor("accent", 0x2196F3);
        t.setColor("heading", 0x1565C0);
        t.setColor("link", 0x1976D2);
        t.setColor("code", 0x2E7D32);
        t.setColor("quote", 0x558B2F);
        t.setColor("list_marker", 0x6A1B9A);
        t.setColor("highlight_bg", 0xFFEB3B);
        t.setColor("highlight_text", 0x333300);
        t.setColor("spoiler_bg", 0x999999);
        t.setColor("callout_note", 0x1976D2);
        t.setColor("callout_tip", 0x2E7D32);
        t.setColor("callout_warning", 0xF57F17);
        t.setColor("callout_important", 0xC62828);
        t.setColor("callout_success", 0x2E7D32);
        t.setColor("callout_error", 0xC62828);
        t.setColor("border", 0xCCCCCC);
        t.setColor("table_header", 0xE3F2FD);
        t.setColor("table_alt_row", 0xF5F5F5);
        return t;
    }

    /**
     * From blueprint onward, each built-in also sets a border_style decoration string next to its
     * colors.
     */
    private ThemeDefinition createBlueprintTheme() {
        ThemeDefinition t = new ThemeDefinition("blueprint", "Blueprint");
        t.setColor("background", 0x1A237E);
        t.setColor("text", 0x90CAF9);
        t.setColor("accent", 0x64FFDA);
        t.setColor("heading", 0x4DD0E1);
        t.setColor("link", 0x4FC3F7);
        t.setColor("code", 0x80CBC4);
        t.setColor("quote", 0x80CBC4);
        t.setColor("list_marker", 0x4DD0E1);
        t.setColor("highlight_bg", 0xFFD600);
        t.setColor("highlight_text", 0x1A237E);
        t.setColor("spoiler_bg", 0x283593);
        t.setColor("callout_note", 0x42A5F5);
        t.setColor("callout_tip", 0x66BB6A);
        t.setColor("callout_warning", 0xFFA726);
        t.setColor("callout_important", 0xEF5350);
        t.setColor("callout_success", 0x66BB6A);
        t.setColor("callout_error", 0xEF5350);
        t.setColor("border", 0x283593);
        t.setColor("table_header", 0x283593);
        t.setColor("table_alt_row", 0x1A237E);
        // Decorations are free-form strings; the value is stored as given and is not checked here.
        t.setDecoration("border_style", "double");
        return t;
    }

    /**
     * Sets the same twenty color keys, plus border_style "aged".
     */
    private ThemeDefinition createAncientTheme() {
        ThemeDefinition t = new ThemeDefinition("ancient", "Ancient");
        t.setColor("background", 0x2D1F0E);
        t.setColor("text", 0xC4A87A);
        t.setColor("accent", 0xD4A45A);
        t.setColor("heading", 0xE8B85A);
        t.setColor("link", 0x8AB8D4);
        t.setColor("code", 0x8A9A5A);
        t.setColor("quote", 0xA8986A);
        t.setColor("list_marker", 0xD4A45A);
        t.setColor("highlight_bg", 0x6A5A3A);
        t.setColor("highlight_text", 0xE8D8A8);
        t.setColor("spoiler_bg", 0x1A0F06);
        t.setColor("callout_note", 0x8AB8D4);
        t.setColor("callout_tip", 0x8A9A5A);
        t.setColor("callout_warning", 0xD4A45A);
        t.setColor("callout_important", 0xC45A4A);
        t.setColor("callout_success", 0x8A9A5A);
        t.setColor("callout_error", 0xC45A4A);
        t.setColor("border", 0x5A4020);
        t.setColor("table_header", 0x3A2A14);
        t.setColor("table_alt_row", 0x332414);
        t.setDecoration("border_style", "aged");
        return t;
    }

    /**
     * Sets the same twenty color keys, plus border_style "ornate".
     */
    private ThemeDefinition createCrimsonTheme() {
        ThemeDefinition t = new ThemeDefinition("crimson", "Crimson");
        t.setColor("background", 0x1A0A0A);
        t.setColor("text", 0xE8B8B8);
        t.setColor("accent", 0xFF6B6B);
        t.setColor("heading", 0xFF4444);
        t.setColor("link", 0xFF8888);
        t.setColor("code", 0xFFAA66);
        t.setColor("quote", 0xDDAAAA);
        t.setColor("list_marker", 0xFF6B6B);
        t.setColor("highlight_bg", 0xAA3333);
        t.setColor("highlight_text", 0xFFCCCC);
        t.setColor("spoiler_bg", 0x330A0A);
        t.setColor("callout_note", 0xFF8888);
        t.setColor("callout_tip", 0xFFAA66);
        t.setColor("callout_warning", 0xFFCC44);
        t.setColor("callout_important", 0xFF3333);
        t.setColor("callout_success", 0x66FF66);
        t.setColor("callout_error", 0xFF0000);
        t.setColor("border", 0x442020);
        t.setColor("table_header", 0x2A1414);
        t.setColor("table_alt_row", 0x221010);
        t.setDecoration("border_style", "ornate");
        return t;
    }

    /**
     * Sets the same twenty color keys, plus border_style "ethereal".
     */
    private ThemeDefinition createEndTheme() {
        ThemeDefinition t = new ThemeDefinition("end", "End");
        t.setColor("background", 0x0A0A14);
        t.setColor("text", 0xCCCCDD);
        t.setColor("accent", 0xCC88FF);
        t.setColor("heading", 0xBB88FF);
        t.setColor("link", 0x9966FF);
        t.setColor("code", 0x88FFAA);
        t.setColor("quote", 0x8888BB);
        t.setColor("list_marker", 0xCC88FF);
        t.setColor("highlight_bg", 0x442266);
        t.setColor("highlight_text", 0xDDCCFF);
        t.setColor("spoiler_bg", 0x000008);
        t.setColor("callout_note", 0x9966FF);
        t.setColor("callout_tip", 0x88FFAA);
        t.setColor("callout_warning", 0xFFDD44);
        t.setColor("callout_important", 0xFF66AA);
        t.setColor("callout_success", 0x88FFAA);
        t.setColor("callout_error", 0xFF4444);
        t.setColor("border", 0x222244);
        t.setColor("table_header", 0x16162A);
        t.setColor("table_alt_row", 0x101020);
        t.setDecoration("border_style", "ethereal");
        return t;
    }

    /**
     * Registered last of the eight built-ins; its id "ocean" overlaps no other, so registration
     * order does not change what is stored.
     */
    private ThemeDefinition createOceanTheme() {
        ThemeDefinition t = new ThemeDefinition("ocean", "Ocean");
        t.setColor("background", 0x0A1A2A);
        t.setColor("text", 0x88CCEE);
        t.setColor("accent", 0x44DDFF);
        t.setColor("heading", 0x44AAFF);
        t.setColor("link", 0x66CCFF);
        t.setColor("code", 0x88EEAA);
        t.setColor("quote", 0x66BBDD);
        t.setColor("list_marker", 0x44DDFF);
        t.setColor("highlight_bg", 0x226688);
        t.setColor("highlight_text", 0xAAEEFF);
        t.setColor("spoiler_bg", 0x04101A);
        t.setColor("callout_note", 0x66CCFF);
        t.setColor("callout_tip", 0x88EEAA);
        t.setColor("callout_warning", 0xFFCC44);
        t.setColor("callout_important", 0xFF6666);
        t.setColor("callout_success", 0x66EE88);
        t.setColor("callout_error", 0xFF4444);
        t.setColor("border", 0x1A3A4A);
        t.setColor("table_header", 0x0E2A3A);
        t.setColor("table_alt_row", 0x0A2232);
        t.setDecoration("border_style", "wave");
        return t;
    }
}
