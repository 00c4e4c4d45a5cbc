package io.github.melrivel.api;

import io.github.melrivel.formatting.ThemeDefinition;

/**
 * Provider interface for custom themes.
 * <p>
 * Allows extensions to add custom themes.
 * </p>
 */
public interface ThemeProvider {

    /**
     * Gets the provider ID.
     *
     * @return the provider ID
     */
    String getProviderId();

    /**
     * Gets the display name.
     *
     * @return the display name
     */
    String getDisplayName();

    /**
     * Gets a theme by ID.
     *
     * @param id the theme ID
     * @return the theme, or null if not found
     */
    ThemeDefinition getTheme(String id);

    /**
     * Gets all theme IDs.
     *
     * @return the theme IDs
     */
    String[] getThemeIds();
}
