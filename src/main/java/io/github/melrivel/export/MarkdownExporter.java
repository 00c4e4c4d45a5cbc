package io.github.melrivel.export;

/**
 * Exports to Markdown format.
 */
public class MarkdownExporter implements ExportManager.Exporter {

    /**
     * Returns the content unchanged.
     *
     * @param content markdown content
     * @return the markdown content, or an empty string for null
     */
    @Override
    public String export(String content) {
        // Null becomes an empty string. Any other content is returned unchanged.
        if (content == null) {
            return "";
        }
        return content;
    }
}
