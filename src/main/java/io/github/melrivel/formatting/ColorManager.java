/*
 * Turns a colour string into a 24-bit RGB int by trying, in order: "#" hex, a "§" code, this
 * instance's theme variables, a case-insensitive named colour, and six bare hex digits. Null,
 * empty and unmatched input all resolve to white, 0xFFFFFF. The named and § tables are static and
 * shared by every instance, while theme variables belong to each instance and can be replaced
 * wholesale.
 */
package io.github.melrivel.formatting;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves color values to integer RGB format.
 * Supports hex, named colors, and theme variables.
 */
public class ColorManager {
    /**
     * Keys are lower-case names and values are 0xRRGGBB; resolve and getNamedColor lower-case
     * their input before lookup.
     */
    private static final Map<String, Integer> NAMED_COLORS = new HashMap<>();
    /**
     * Maps one code character to a six-digit hex string that is parsed on each lookup.
     */
    private static final Map<String, String> MINECRAFT_COLORS = new HashMap<>();

    static {
        // Standard Minecraft chat colors
        NAMED_COLORS.put("black", 0x000000);
        NAMED_COLORS.put("dark_blue", 0x0000AA);
        NAMED_COLORS.put("dark_green", 0x00AA00);
        NAMED_COLORS.put("dark_aqua", 0x00AAAA);
        NAMED_COLORS.put("dark_red", 0xAA0000);
        NAMED_COLORS.put("dark_purple", 0xAA00AA);
        NAMED_COLORS.put("gold", 0xFFAA00);
        NAMED_COLORS.put("gray", 0xAAAAAA);
        NAMED_COLORS.put("dark_gray", 0x555555);
        NAMED_COLORS.put("blue", 0x5555FF);
        NAMED_COLORS.put("green", 0x55FF55);
        NAMED_COLORS.put("aqua", 0x55FFFF);
        NAMED_COLORS.put("red", 0xFF5555);
        NAMED_COLORS.put("light_purple", 0xFF55FF);
        NAMED_COLORS.put("yellow", 0xFFFF55);
        NAMED_COLORS.put("white", 0xFFFFFF);

        // § codes
        MINECRAFT_COLORS.put("0", "000000");
        // Keys are lower-case. getMinecraftColor and resolve lower-case their input, so "§C"
        // resolves like "§c".
        MINECRAFT_COLORS.put("1", "0000AA");
        MINECRAFT_COLORS.put("2", "00AA00");
        MINECRAFT_COLORS.put("3", "00AAAA");
        MINECRAFT_COLORS.put("4", "AA0000");
        MINECRAFT_COLORS.put("5", "AA00AA");
        MINECRAFT_COLORS.put("6", "FFAA00");
        MINECRAFT_COLORS.put("7", "AAAAAA");
        MINECRAFT_COLORS.put("8", "555555");
        MINECRAFT_COLORS.put("9", "5555FF");
        MINECRAFT_COLORS.put("a", "55FF55");
        MINECRAFT_COLORS.put("b", "55FFFF");
        MINECRAFT_COLORS.put("c", "FF5555");
        MINECRAFT_COLORS.put("d", "FF55FF");
        MINECRAFT_COLORS.put("e", "FFFF55");
        MINECRAFT_COLORS.put("f", "FFFFFF");
    }

    /**
     * Keys match case-sensitively, and values are returned exactly as stored, with no range check.
     */
    private Map<String, Integer> themeVariables;

    public ColorManager() {
        this.themeVariables = new HashMap<>();
    }

    public ColorManager(Map<String, Integer> themeVariables) {
        // The map is copied, so later changes to the caller's map do not affect this instance.
        this.themeVariables = new HashMap<>(themeVariables);
    }

    /**
     * Resolves a color specification to RGB integer.
     * Supports:
     * - Hex: #RRGGBB or RRGGBB
     * - Named: red, dark_blue, etc
     * - Theme variables, looked up by key
     * - § codes: §c, §a
     */
    public int resolve(String colorSpec) {
        if (colorSpec == null || colorSpec.isEmpty()) {
            // Because white is also the fallback, a caller cannot tell an explicit white from an
            // unresolved spec.
            return 0xFFFFFF; // default white
        }

        // Hex color: #RRGGBB
        if (colorSpec.startsWith("#")) {
            try {
                // There is no length check: "#FF5555" gives 0xFF5555 and "#F" gives 0xF, but
                // "#FFFFFFFF" exceeds int range, throws, and falls back to white.
                return Integer.parseInt(colorSpec.substring(1), 16);
            } catch (NumberFormatException e) {
                return 0xFFFFFF;
            }
        }

        // § code: §c, §a, etc
        if (colorSpec.startsWith("§") && colorSpec.length() >= 2) {
            // Only the first character after "§" is read, so "§cText" resolves as red. A bare "§"
            // skips this branch and goes on to the later lookups.
            String code = colorSpec.substring(1, 2).toLowerCase();
            String hex = MINECRAFT_COLORS.get(code);
            if (hex != null) {
                return Integer.parseInt(hex, 16);
            }
            return 0xFFFFFF;
        }

        // Theme variable
        if (themeVariables.containsKey(colorSpec)) {
            // Theme variables are consulted before named colours, so a theme key "red" shadows the
            // built-in red, but only for that exact spelling.
            return themeVariables.get(colorSpec);
        }

        // Named color
        Integer named = NAMED_COLORS.get(colorSpec.toLowerCase());
        if (named != null) {
            return named;
        }

        // Try as raw hex (no #)
        try {
            // Exactly six hex digits are needed, so "00aa00" gives 0x00AA00 while a five-digit
            // string falls through to white.
            if (colorSpec.length() == 6 && colorSpec.matches("[0-9a-fA-F]+")) {
                return Integer.parseInt(colorSpec, 16);
            }
        } catch (NumberFormatException e) {
            // fall through
        }

        return 0xFFFFFF;
    }

    public void setThemeVariable(String name, int color) {
        themeVariables.put(name, color);
    }

    public void setThemeVariables(Map<String, Integer> variables) {
        // Clears first, so variables missing from the new map are dropped rather than kept.
        this.themeVariables.clear();
        this.themeVariables.putAll(variables);
    }

    public Map<String, Integer> getThemeVariables() {
        // An immutable snapshot; changing it does not change the resolver.
        return Map.copyOf(themeVariables);
    }

    public static int getNamedColor(String name) {
        // A null name throws NullPointerException; an unknown name yields white.
        return NAMED_COLORS.getOrDefault(name.toLowerCase(), 0xFFFFFF);
    }

    public static int getMinecraftColor(char code) {
        // The code is lower-cased first, so 'C' and 'c' both give 0xFF5555; unknown codes give
        // white.
        String hex = MINECRAFT_COLORS.get(String.valueOf(code).toLowerCase());
        if (hex == null) return 0xFFFFFF;
        return Integer.parseInt(hex, 16);
    }
}
