package io.github.melrivel.export;

import io.github.melrivel.markdown.MarkdownProcessor;
import io.github.melrivel.parser.ASTNode;
import io.github.melrivel.parser.ASTNodeType;

/**
 * Exports to an HTML page built from the parser's AST.
 */
public class HtmlExporter implements ExportManager.Exporter {

    private final MarkdownProcessor processor = new MarkdownProcessor();

    /**
     * Parses the content and writes each node as the matching HTML element. All text and
     * attribute values are escaped.
     *
     * @param content markdown content
     * @return a complete HTML page
     */
    @Override
    public String export(String content) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n")
                .append("<title>Document</title>\n</head>\n<body>\n");
        appendChildren(processor.parseToAst(content), html);
        html.append("</body>\n</html>\n");
        return html.toString();
    }

    private void appendNode(ASTNode node, StringBuilder html) {
        switch (node.type()) {
            case HEADING_1 -> block("h1", node, html);
            case HEADING_2 -> block("h2", node, html);
            case HEADING_3 -> block("h3", node, html);
            case HEADING_4 -> block("h4", node, html);
            case HEADING_5 -> block("h5", node, html);
            case HEADING_6 -> block("h6", node, html);
            case PARAGRAPH -> block("p", node, html);
            case BLOCKQUOTE -> block("blockquote", node, html);
            // The callout keyword stays in the text, e.g. "NOTE: ...".
            case CALLOUT -> block("div class=\"callout\"", node, html);
            case CODE_BLOCK, CODE_FENCE -> html.append("<pre><code>")
                    .append(escape(node.value())).append("</code></pre>\n");
            case HORIZONTAL_RULE -> html.append("<hr>\n");
            case LIST_ITEM -> block("li", node, html);
            case TASK_LIST_ITEM, TASK_DONE_ITEM -> {
                html.append(node.type() == ASTNodeType.TASK_DONE_ITEM
                        ? "<li><input type=\"checkbox\" checked disabled> "
                        : "<li><input type=\"checkbox\" disabled> ");
                appendChildren(node, html);
                html.append("</li>\n");
            }
            case TABLE -> {
                html.append("<table>\n");
                appendChildren(node, html);
                html.append("</table>\n");
            }
            case TABLE_HEADER, TABLE_ROW -> {
                // Header cells become th, body cells td.
                String cell = node.type() == ASTNodeType.TABLE_HEADER ? "th" : "td";
                html.append("<tr>");
                for (ASTNode child : node.children()) {
                    html.append('<').append(cell).append('>').append(escape(child.value()))
                            .append("</").append(cell).append('>');
                }
                html.append("</tr>\n");
            }
            case BOLD -> wrap("strong", node, html);
            case ITALIC -> wrap("em", node, html);
            case STRIKETHROUGH -> wrap("del", node, html);
            case UNDERLINE_TEXT -> wrap("u", node, html);
            case INLINE_CODE -> wrap("code", node, html);
            case HIGHLIGHT -> wrap("mark", node, html);
            case SPOILER -> wrap("span class=\"spoiler\"", node, html);
            // The value is the color as written in the tag, e.g. "red" or "#ff8800".
            case COLORED_TEXT -> wrap("span style=\"color: " + escape(node.value()) + "\"", node, html);
            case LINK -> wrap("a href=\"" + escape(node.value()) + "\"", node, html);
            case IMAGE -> {
                // The alt text is the value of the single TEXT child.
                html.append("<img src=\"").append(escape(node.value())).append("\" alt=\"")
                        .append(escape(node.firstChild().value())).append("\">");
            }
            case LINE_BREAK -> html.append("<br>\n");
            case TEXT, ESCAPED_CHAR, TABLE_CELL -> html.append(escape(node.value()));
            default -> appendChildren(node, html);
        }
    }

    /**
     * List items in a row are wrapped in one ul, or one ol while they carry a number; the parser
     * makes no list node of its own.
     */
    private void appendChildren(ASTNode node, StringBuilder html) {
        String list = null;
        for (ASTNode child : node.children()) {
            String tag = !isListItem(child) ? null : child.value() != null ? "ol" : "ul";
            if (list != null && !list.equals(tag)) html.append("</").append(list).append(">\n");
            if (tag != null && !tag.equals(list)) html.append('<').append(tag).append(">\n");
            list = tag;
            appendNode(child, html);
        }
        if (list != null) html.append("</").append(list).append(">\n");
    }

    private boolean isListItem(ASTNode node) {
        return node.type() == ASTNodeType.LIST_ITEM
                || node.type() == ASTNodeType.TASK_LIST_ITEM
                || node.type() == ASTNodeType.TASK_DONE_ITEM;
    }

    /**
     * Like wrap, for block elements, which each end their own line.
     */
    private void block(String tag, ASTNode node, StringBuilder html) {
        wrap(tag, node, html);
        html.append('\n');
    }

    /**
     * The tag may carry attributes, e.g. {@code span class="spoiler"}; the end tag takes the name
     * alone.
     */
    private void wrap(String tag, ASTNode node, StringBuilder html) {
        html.append('<').append(tag).append('>');
        appendChildren(node, html);
        html.append("</").append(tag.split(" ")[0]).append('>');
    }

    /**
     * Escapes text for use in element content and in quoted attribute values.
     */
    private String escape(String s) {
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
