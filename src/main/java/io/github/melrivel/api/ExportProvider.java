package io.github.melrivel.api;

import java.io.IOException;

/**
 * Provider interface for document export.
 * <p>
 * Allows extensions to implement custom export formats.
 * </p>
 */
public interface ExportProvider {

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
     * Gets supported export formats.
     *
     * @return the formats
     */
    String[] getSupportedFormats();

    /**
     * Exports content to the target format.
     *
     * @param content the content to export
     * @param format the target format
     * @return the exported content
     * @throws IOException if export fails
     */
    String export(String content, String format) throws IOException;
}
