/*
 * Formats lists of rendered pages as plain strings, reading only each element's content text. One
 * method prints every page under a numbered header. The other repacks all element text into new
 * pages whose size is capped by a character budget, and joins them with blank-line separators.
 */
package io.github.melrivel.renderer;

import java.util.List;

public class TextRenderer {
    private final Renderer renderer;

    public TextRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Page numbers in the headers are 1-based, so index 0 prints "--- Page 1 ---". Every element
     * ends with a newline, and a blank line follows each page.
     */
    public String renderToPlainText(List<RenderedPage> pages) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            var page = pages.get(i);
            sb.append("--- Page ").append(i + 1).append(" ---\n");
            for (var el : page.elements()) {
                sb.append(el.content());
                sb.append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Greedy packing. The current page is closed only when it is non-empty and adding the text
     * plus its newline would pass the limit. For example, with a limit of 10, "abcd\n" (5)
     * followed by "efghij" gives 5+6+1=12, so a new page starts. An element longer than the limit
     * still lands alone on one page. Empty input returns "".
     */
    public String renderToBookPages(List<RenderedPage> pages, int maxCharsPerPage) {
        StringBuilder sb = new StringBuilder();
        String[] result = new String[0];
        int pageIndex = 0;
        for (RenderedPage page : pages) {
            for (var el : page.elements()) {
                String text = el.content();
                if (text.isEmpty()) continue;
                if (!sb.isEmpty() && sb.length() + text.length() + 1 > maxCharsPerPage) {
                    String[] old = result;
                    result = new String[result.length + 1];
                    System.arraycopy(old, 0, result, 0, old.length);
                    result[pageIndex++] = sb.toString();
                    sb = new StringBuilder();
                }
                sb.append(text).append('\n');
            }
        }
        // Flushes the last partial page, which the loop never closes on its own.
        if (!sb.isEmpty()) {
            String[] old = result;
            result = new String[result.length + 1];
            System.arraycopy(old, 0, result, 0, old.length);
            result[pageIndex] = sb.toString();
        }
        return String.join("\n", result);
    }
}
