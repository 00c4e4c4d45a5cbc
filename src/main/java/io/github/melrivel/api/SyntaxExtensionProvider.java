package io.github.melrivel.api;

import io.github.melrivel.parser.SyntaxExtension;

/**
 * Provider interface for custom Markdown syntax extensions.
 */
public interface SyntaxExtensionProvider {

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
     * Gets the syntax extension definition.
     *
     * @return the extension
     */
    SyntaxExtension getExtension();
}
