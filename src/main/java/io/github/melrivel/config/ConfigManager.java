/*
 * Persists a ModConfig, which holds a ClientConfig and a ServerConfig, as a fixed-layout JSON text
 * file in the config folder under the working directory. load writes defaults when the file is
 * absent. Otherwise it reads the text and hands it to parseConfig, which finds each known key by
 * plain substring search and passes its value through the clamping setters. save renders the same
 * layout by string concatenation, so the key format it writes is the one the extract helpers
 * search for. Only parseConfig pushes the theme to the owned ThemeManager; the default and error
 * paths of load do not.
 */
package io.github.melrivel.config;

import io.github.melrivel.MelriVel;
import io.github.melrivel.formatting.ThemeManager;
import io.github.melrivel.util.Constants;
import io.github.melrivel.util.FileUtils;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Reads and writes config/melrivel.json with a hand-built string serializer and a key-by-key text
 * scanner. Also owns the ThemeManager that receives the loaded theme.
 */
public class ConfigManager {
    private static final String CONFIG_FILE_NAME = "melrivel.json";
    private final ThemeManager themeManager;

    public ConfigManager() {
        // Created once per manager and returned by getThemeManager, so callers see the theme
        // applied by the last successful parse.
        this.themeManager = new ThemeManager();
    }

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public ModConfig load() {
        Path configPath = getConfigPath();
        // A missing file is created from defaults on first load, so the next start finds it. If
        // that write fails, save only logs it and the defaults are still returned.
        if (!FileUtils.exists(configPath)) {
            ModConfig defaultConfig = new ModConfig();
            save(defaultConfig);
            return defaultConfig;
        }
        try {
            String json = FileUtils.readString(configPath);
            return parseConfig(json);
        } catch (IOException e) {
            MelriVel.LOGGER.warn("Could not load config, using defaults: {}", e.getMessage());
            return new ModConfig();
        }
    }

    public void save(ModConfig config) {
        try {
            String json = serializeConfig(config);
            FileUtils.writeString(getConfigPath(), json);
        } catch (IOException e) {
            MelriVel.LOGGER.error("Could not save config: {}", e.getMessage());
        }
    }

    private Path getConfigPath() {
        // Relative path, resolved against the process working directory.
        return Path.of("config", CONFIG_FILE_NAME);
    }

    private ModConfig parseConfig(String json) {
        ModConfig config = new ModConfig();
        ClientConfig client = config.getClient();
        ServerConfig server = config.getServer();

        // Keys are found anywhere in the text rather than inside the client or server object, and
        // the first occurrence wins. An absent key leaves its field at the ModConfig default. Each
        // value found goes through its setter, so out-of-range numbers are clamped; fontSize 99
        // becomes 32.
        try {
            if (json.contains("\"autosaveInterval\"")) {
                client.setAutosaveInterval(extractInt(json, "autosaveInterval", Constants.DEFAULT_AUTOSAVE_INTERVAL));
            }
            if (json.contains("\"theme\"")) {
                client.setTheme(extractString(json, "theme", "dark"));
            }
            if (json.contains("\"fontSize\"")) {
                client.setFontSize(extractInt(json, "fontSize", 12));
            }
            if (json.contains("\"previewSplitRatio\"")) {
                // The regex captures the number after the key. If the value is not a plain number,
                // the pattern does not match and replaceAll returns the whole text. parseDouble
                // then throws, and the catch below abandons every key after this one.
                client.setPreviewSplitRatio(Double.parseDouble(
                        json.replaceAll("(?s).*\"previewSplitRatio\":\\s*([-0-9.]+).*", "$1")));
            }
            if (json.contains("\"showLineNumbers\"")) {
                client.setShowLineNumbers(extractBool(json, "showLineNumbers", true));
            }
            if (json.contains("\"showToolbar\"")) {
                client.setShowToolbar(extractBool(json, "showToolbar", true));
            }
            if (json.contains("\"wordWrap\"")) {
                client.setWordWrap(extractBool(json, "wordWrap", true));
            }
            if (json.contains("\"spellCheck\"")) {
                client.setSpellCheck(extractBool(json, "spellCheck", false));
            }

            if (json.contains("\"maxBooksPerPlayer\"")) {
                server.setMaxBooksPerPlayer(extractInt(json, "maxBooksPerPlayer", 100));
            }
            if (json.contains("\"maxBookSize\"")) {
                server.setMaxBookSize(extractInt(json, "maxBookSize", 65535));
            }
            if (json.contains("\"maxLibrarySize\"")) {
                server.setMaxLibrarySize(extractInt(json, "maxLibrarySize", 10000));
            }
            if (json.contains("\"backupIntervalHours\"")) {
                server.setBackupIntervalHours(extractInt(json, "backupIntervalHours", 24));
            }
            if (json.contains("\"enableMultiplayerSync\"")) {
                server.setEnableMultiplayerSync(extractBool(json, "enableMultiplayerSync", true));
            }
            if (json.contains("\"enablePermissions\"")) {
                server.setEnablePermissions(extractBool(json, "enablePermissions", true));
            }
            if (json.contains("\"enableLibrarySharing\"")) {
                server.setEnableLibrarySharing(extractBool(json, "enableLibrarySharing", false));
            }
            if (json.contains("\"allowImport\"")) {
                server.setAllowImport(extractBool(json, "allowImport", true));
            }
            if (json.contains("\"allowExport\"")) {
                server.setAllowExport(extractBool(json, "allowExport", true));
            }
            if (json.contains("\"enableSharedLibraries\"")) {
                server.setEnableSharedLibraries(extractBool(json, "enableSharedLibraries", false));
            }
        } catch (Exception e) {
            MelriVel.LOGGER.warn("Error parsing config: {}", e.getMessage());
        }

        // Runs even after a parse error, so the theme reaches the ThemeManager whenever the file
        // was read.
        String theme = config.getClient().getTheme();
        if (theme != null) {
            themeManager.setActiveTheme(theme);
        }

        return config;
    }

    private String serializeConfig(ModConfig config) {
        ClientConfig client = config.getClient();
        ServerConfig server = config.getServer();

        // Each entry is written as quoted key, colon, space, value, which matches the search
        // string built by the extract helpers; changing this layout means changing them too. The
        // theme is placed between quotes exactly as stored.
        return "{\n" +
                "  \"client\": {\n" +
                "    \"autosaveInterval\": " + client.getAutosaveInterval() + ",\n" +
                "    \"theme\": \"" + client.getTheme() + "\",\n" +
                "    \"fontSize\": " + client.getFontSize() + ",\n" +
                "    \"previewSplitRatio\": " + client.getPreviewSplitRatio() + ",\n" +
                "    \"showLineNumbers\": " + client.isShowLineNumbers() + ",\n" +
                "    \"showToolbar\": " + client.isShowToolbar() + ",\n" +
                "    \"wordWrap\": " + client.isWordWrap() + ",\n" +
                "    \"spellCheck\": " + client.isSpellCheck() + "\n" +
                "  },\n" +
                "  \"server\": {\n" +
                "    \"maxBooksPerPlayer\": " + server.getMaxBooksPerPlayer() + ",\n" +
                "    \"maxBookSize\": " + server.getMaxBookSize() + ",\n" +
                "    \"maxLibrarySize\": " + server.getMaxLibrarySize() + ",\n" +
                "    \"backupIntervalHours\": " + server.getBackupIntervalHours() + ",\n" +
                "    \"enableMultiplayerSync\": " + server.isEnableMultiplayerSync() + ",\n" +
                "    \"enablePermissions\": " + server.isEnablePermissions() + ",\n" +
                "    \"enableLibrarySharing\": " + server.isEnableLibrarySharing() + ",\n" +
                "    \"allowImport\": " + server.isAllowImport() + ",\n" +
                "    \"allowExport\": " + server.isAllowExport() + ",\n" +
                "    \"enableSharedLibraries\": " + server.isEnableSharedLibraries() + "\n" +
                "  }\n" +
                "}\n";
    }

    private int extractInt(String json, String key, int defaultValue) {
        // The colon must directly follow the key's closing quote with no space between, as
        // serializeConfig writes it.
        String search = "\"" + key + "\":";
        int start = json.indexOf(search);
        if (start == -1) return defaultValue;
        start += search.length();
        // The serializer writes a space after the colon
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) {
            start++;
        }
        StringBuilder num = new StringBuilder();
        // Collects only digits and minus signs. So 12.5 reads as 12, and a value such as 1-2
        // reaches parseInt and throws.
        while (start < json.length() && (Character.isDigit(json.charAt(start)) || json.charAt(start) == '-')) {
            num.append(json.charAt(start));
            start++;
        }
        // An empty run, as with a quoted or boolean value, falls back to the default.
        if (num.isEmpty()) return defaultValue;
        return Integer.parseInt(num.toString());
    }

    private String extractString(String json, String key, String defaultValue) {
        String search = "\"" + key + "\":";
        int start = json.indexOf(search);
        if (start == -1) return defaultValue;
        start += search.length();
        while (start < json.length() && Character.isWhitespace(json.charAt(start))) {
            start++;
        }
        // A non-string value such as a number returns the default instead of being read.
        if (start >= json.length() || json.charAt(start) != '"') return defaultValue;
        start++;
        StringBuilder value = new StringBuilder();
        // Without a closing quote, the loop runs to the end of the text and returns everything
        // after the opening quote.
        while (start < json.length()) {
            char c = json.charAt(start);
            if (c == '"') break;
            // A backslash makes the next character literal, so an escaped quote is kept and
            // backslash-n becomes the letter n.
            if (c == '\\') {
                start++;
                if (start < json.length()) value.append(json.charAt(start));
            } else {
                value.append(c);
            }
            start++;
        }
        return value.toString();
    }

    private boolean extractBool(String json, String key, boolean defaultValue) {
        String search = "\"" + key + "\":";
        int start = json.indexOf(search);
        if (start == -1) return defaultValue;
        start += search.length();
        // Matching is case-insensitive and by prefix, so TRUE or trueish count as true; any other
        // value returns the default.
        String remaining = json.substring(start).trim().toLowerCase();
        if (remaining.startsWith("true")) return true;
        if (remaining.startsWith("false")) return false;
        return defaultValue;
    }
}
