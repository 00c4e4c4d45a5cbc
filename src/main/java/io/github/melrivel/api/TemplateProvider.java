package io.github.melrivel.api;

import io.github.melrivel.templates.TemplateDefinition;

/**
 * Provider interface for custom document templates.
 * <p>
 * Allows extensions to add custom templates.
 * </p>
 */
public interface TemplateProvider {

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
     * Gets a template by ID.
     *
     * @param id the template ID
     * @return the template, or null if not found
     */
    TemplateDefinition getTemplate(String id);

    /**
     * Gets all template IDs.
     *
     * @return the template IDs
     */
    String[] getTemplateIds();
}
