package io.github.melrivel.api;

import java.io.IOException;

/**
 * Provider interface for document import.
 * <p>
 * Allows extensions to implement custom import formats.
 * </p>
 */
public interface ImportProvider {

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
     * Gets supported file extensions.
     *
     * @return the extensions
     */
    String[] getSupportedExtensions();

    /**
     * Imports content from the given source.
     *
     * @param source the source data
     * @return the imported content
     * @throws IOException if import fails
     */
    ImportResult importContent(String source) throws IOException;

    /**
     * Result of an import operation.
     *
     * @param content the imported content
     * @param title the detected title
     * @param format the detected format
     */
    public record ImportResult(
        String content,
        String title,
        String format
    ) {
        /**
         * Replaces nulls so the accessors never return null: content and title become empty
         * strings, and format becomes "unknown".
         */
        public ImportResult {
            if (content == null) {
                content = "";
            }
            if (title == null) {
                title = "";
            }
            if (format == null) {
                format = "unknown";
            }
        }
    }
}
