package io.github.melrivel.export;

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
                "  \"content\": \"" + escape(content) + "\"\n" +
                "}\n";
    }

    /**
     * Escapes exactly what the importer unescapes. Backslashes are doubled first, so the
     * backslashes added after them are not doubled again.
     */
    private String escape(String s) {
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
