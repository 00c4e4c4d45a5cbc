package io.github.melrivel.export;

import io.github.melrivel.library.LibraryManager;

/**
 * Exports to the JSON document form that ImportManager's json importer reads back.
 */
public class JsonExporter implements ExportManager.Exporter {

    /**
     * Wraps the content in a JSON object. "format" comes first, written with one space after the
     * colon as the importer looks for it, and the importer then reads the first "content" key.
     *
     * @param content markdown content
     * @return for "# Hi", {@code {"format": "melrivel", "content": "# Hi"}} over four lines
     */
    @Override
    public String export(String content) {
        return "{\n" +
                "  \"format\": \"melrivel\",\n" +
                "  \"content\": \"" + LibraryManager.escapeJson(content) + "\"\n" +
                "}\n";
    }
}
