/*
 * Coordinates formatting for one engine instance: it keeps a registry of formatting modules keyed
 * by id, plus its own ColorManager and ThemeManager. applyThemeToColors activates a theme and
 * copies its palette into the colour manager's theme variables, so later resolveColor calls see
 * the theme's keys. getThemeColor instead reads the active palette directly, so variables set
 * straight on the ColorManager do not affect it.
 */
package io.github.melrivel.formatting;

import io.github.melrivel.MelriVel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central coordinator for all styling operations.
 * Hub for formatting modules, color resolution, and theme application.
 */
public class StyleEngine {
    /**
     * Keyed by module id; a second module with the same id replaces the first.
     */
    private final Map<String, FormattingModule> modules = new HashMap<>();
    private final ColorManager colorManager = new ColorManager();
    private final ThemeManager themeManager = new ThemeManager();

    /**
     * Formatting module interface for extensibility.
     */
    public interface FormattingModule {
        String getId();
        String getDisplayName();
        String getDescription();
        int getPriority();
        boolean supportsFeature(String featureName);
    }

    /**
     * Base formatting module with common implementation.
     */
    public static abstract class BaseFormattingModule implements FormattingModule {
        /**
         * The four descriptive values are fixed at construction. supportsFeature stays abstract,
         * so each concrete module must provide it.
         */
        private final String id;
        private final String displayName;
        private final String description;
        private final int priority;

        public BaseFormattingModule(String id, String displayName, String description, int priority) {
            this.id = id;
            this.displayName = displayName;
            this.description = description;
            this.priority = priority;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    // -- Module management ---

    public void registerModule(FormattingModule module) {
        // Modules that are null or have a null id are ignored silently.
        if (module == null || module.getId() == null) return;
        modules.put(module.getId(), module);
        MelriVel.LOGGER.debug("Formatting module registered: {}", module.getId());
    }

    public void unregisterModule(String id) {
        modules.remove(id);
    }

    public FormattingModule getModule(String id) {
        return modules.get(id);
    }

    public List<FormattingModule> getModules() {
        List<FormattingModule> sorted = new ArrayList<>(modules.values());
        // Ordered by ascending priority; modules with equal priority keep no defined order, since
        // they come from a HashMap.
        sorted.sort(Comparator.comparingInt(FormattingModule::getPriority));
        // An immutable list, so callers cannot reorder or change the registry through it.
        return List.copyOf(sorted);
    }

    // -- Color resolution ---

    public int resolveColor(String spec) {
        return colorManager.resolve(spec);
    }

    public ColorManager getColorManager() {
        return colorManager;
    }

    // -- Theme application ---

    public ThemeManager getThemeManager() {
        return themeManager;
    }

    public void applyThemeToColors(String themeId) {
        // The theme is activated first so the palette read next belongs to it.
        themeManager.setActiveTheme(themeId);
        Map<String, Integer> palette = themeManager.getActivePalette();
        // This replaces all of the colour manager's theme variables, removing any set earlier by
        // hand.
        colorManager.setThemeVariables(palette);
    }

    /**
     * Gets resolved color for a specific element from the active theme.
     */
    public int getThemeColor(String key, int defaultColor) {
        // Keys missing from the active palette give defaultColor, not white.
        return themeManager.getActivePalette().getOrDefault(key, defaultColor);
    }
}
