package io.github.melrivel.export;

import io.github.melrivel.markdown.MarkdownProcessor;

/**
 * Exports to plain text, with the Markdown stripped.
 */
public class TxtExporter implements ExportManager.Exporter {

    private final MarkdownProcessor processor = new MarkdownProcessor();

    /**
     * Returns the document's plain text as MarkdownProcessor extracts it.
     *
     * @param content markdown content
     * @return the plain text
     */
    @Override
    public String export(String content) {
        return processor.processFull(content).plainText();
    }
}
