/*
 * Turns a parsed document tree into pages of styled display elements, plus the plain text of each
 * page. render resets all state and walks the root's children through renderNode. renderNode
 * dispatches on node type and passes a Formatting down, so inline wrappers such as bold and italic
 * build up their flags. Block handlers mostly flatten their inline children into one string with
 * collectText and emit elements through addElement, which starts a new page once the current one
 * holds maxElementsPerPage elements. The element list, plain-text buffer and page counter are
 * instance state shared by every handler, so calls to render on one instance must not overlap.
 */
package io.github.melrivel.renderer;

import io.github.melrivel.parser.ASTNode;
import io.github.melrivel.parser.ASTNodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Transforms the AST into RenderedPages that can be displayed in the viewer.
 * A new page is started whenever the element count reaches maxElementsPerPage.
 */
public class Renderer {
    // Maximum elements per page before pagination occurs
    private int maxElementsPerPage = 15;

    /**
     * Finished pages in order; cleared at the start of each render and copied out at its end.
     */
    private final List<RenderedPage> pages = new ArrayList<>();
    /**
     * Elements of the page being filled; flushPage copies it into a RenderedPage and then clears
     * it.
     */
    private final List<RenderedPage.RenderedElement> currentPage = new ArrayList<>();
    /**
     * Plain text of the page being filled; a new builder replaces it at each flush, so each page
     * holds only its own text.
     */
    private StringBuilder plainTextBuilder = new StringBuilder();
    /**
     * Number given to the next flushed page, counting from 0.
     */
    private int pageNumber = 0;

    /**
     * Fluent setter that takes effect on the next element added. With a value of 1 or less, every
     * add after the first flushes the page, so each page holds one element.
     */
    public Renderer maxElementsPerPage(int max) {
        this.maxElementsPerPage = max;
        return this;
    }

    /**
     * Renders the given AST document into a list of RenderedPages.
     *
     * @param document The root AST node (DOCUMENT type)
     * @return List of rendered pages
     */
    public List<RenderedPage> render(ASTNode document) {
        // All state is reset here, so one instance can render several documents in turn.
        pages.clear();
        currentPage.clear();
        plainTextBuilder = new StringBuilder();
        pageNumber = 0;

        // Every top-level child starts with no formatting.
        for (var child : document.children()) {
            renderNode(child, RenderedPage.Formatting.NONE);
        }

        // Flush any remaining elements
        flushPage();

        // Returns an unmodifiable copy, so a later render that clears pages does not change a list
        // already returned. An empty document, or one whose nodes emit nothing, yields an empty
        // list because flushPage skips empty pages.
        return List.copyOf(pages);
    }

    private void renderNode(ASTNode node, RenderedPage.Formatting formatting) {
        // Bold, italic, underline and strikethrough wrappers add their flag and recurse, so
        // nesting combines flags: italic inside bold renders its text bold and italic. Inline code
        // takes only the node's value, not its children. Unlisted types pass through to their
        // children with the formatting unchanged.
        switch (node.type()) {
            case HEADING_1, HEADING_2, HEADING_3, HEADING_4, HEADING_5, HEADING_6 -> renderHeading(node);
            case PARAGRAPH -> renderParagraph(node, formatting);
            case BOLD -> renderChildren(node, formatting.withBold(true));
            case ITALIC -> renderChildren(node, formatting.withItalic(true));
            case UNDERLINE_TEXT -> renderChildren(node, formatting.withUnderline(true));
            case STRIKETHROUGH -> renderChildren(node, formatting.withStrikethrough(true));
            case INLINE_CODE -> renderText(node, formatting.withCode(true));
            case CODE_BLOCK -> renderCodeBlock(node);
            case UNORDERED_LIST, ORDERED_LIST -> renderList(node, formatting);
            case LIST_ITEM -> renderListItem(node, formatting);
            case TASK_LIST_ITEM -> renderTaskListItem(node, formatting, false);
            case TASK_DONE_ITEM -> renderTaskListItem(node, formatting, true);
            case CALLOUT -> renderCallout(node, formatting);
            case BLOCKQUOTE -> renderBlockquote(node, formatting);
            case HORIZONTAL_RULE -> renderHorizontalRule();
            case TEXT -> renderText(node, formatting);
            case HIGHLIGHT -> renderHighlight(node, formatting);
            case SPOILER -> renderSpoiler(node, formatting);
            case COLORED_TEXT -> renderColoredText(node, formatting);
            case LINK -> renderLink(node, formatting);
            case IMAGE -> renderImage(node);
            case LINE_BREAK -> renderLineBreak();
            case TABLE -> renderTable(node, formatting);
            default -> renderChildren(node, formatting);
        }
    }

    /**
     * Flattens all descendant text into one element, so nested wrappers add no flags of their own;
     * the fixed colour replaces any inherited colour.
     */
    private void renderHighlight(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        StringBuilder content = new StringBuilder();
        for (var child : node.children()) {
            content.append(collectText(child));
        }
        var fmt = formatting.withHighlight(true).withColor(0xFFFF55);
        addElement(RenderedPage.ElementType.HIGHLIGHT, content.toString(), fmt);
        plainTextBuilder.append(content);
    }

    /**
     * Uses the same flattening as renderHighlight, with the spoiler flag and its own fixed colour.
     */
    private void renderSpoiler(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        StringBuilder content = new StringBuilder();
        for (var child : node.children()) {
            content.append(collectText(child));
        }
        var fmt = formatting.withSpoiler(true).withColor(0x555555);
        addElement(RenderedPage.ElementType.SPOILER, content.toString(), fmt);
        plainTextBuilder.append(content);
    }

    /**
     * There is no page check here; addElement still flushes a full page before adding.
     */
    private void renderColoredText(ASTNode node, RenderedPage.Formatting formatting) {
        // The color (hex "#RRGGBB" or a color name) is stored in the node's value
        int color = resolveColor(node.value());
        StringBuilder content = new StringBuilder();
        for (var child : node.children()) {
            content.append(collectText(child));
        }
        addElement(RenderedPage.ElementType.COLORED_TEXT, content.toString(),
                formatting.withColor(color));
        plainTextBuilder.append(content);
    }

    /**
     * Returns white for null, empty or unparsable input. For example "#FF5555" gives 0xFF5555,
     * while a lone "#" gives white because parsing the empty remainder throws; names go through
     * resolveNamedColor.
     */
    private int resolveColor(String colorValue) {
        int color = 0xFFFFFF;
        if (colorValue != null && !colorValue.isEmpty()) {
            try {
                if (colorValue.startsWith("#")) {
                    color = Integer.parseInt(colorValue.substring(1), 16);
                } else {
                    color = resolveNamedColor(colorValue);
                }
            } catch (Exception ignored) {
                // Fall back to white
                color = 0xFFFFFF;
            }
        }
        return color;
    }

    /**
     * Prefixes "[x] " or "[ ] " according to the done flag, then adds the flattened child text; a
     * done item with text "ship" yields "[x] ship".
     */
    private void renderTaskListItem(ASTNode node, RenderedPage.Formatting formatting, boolean done) {
        checkPageOverflow();
        StringBuilder itemText = new StringBuilder();
        if (done) {
            itemText.append("[x] ");
        } else {
            itemText.append("[ ] ");
        }
        for (var child : node.children()) {
            itemText.append(collectText(child));
        }
        var type = done ? RenderedPage.ElementType.TASK_DONE_ITEM : RenderedPage.ElementType.TASK_LIST_ITEM;
        addElement(type, itemText.toString(), formatting);
        plainTextBuilder.append(itemText).append('\n');
    }

    /**
     * Lower-cases the name and accepts each multi-word colour with or without its underscore, so
     * "Dark_Blue" and "darkblue" both give 0x0000AA; unknown names give white instead of failing.
     */
    private int resolveNamedColor(String name) {
        return switch (name.toLowerCase()) {
            case "black"       -> 0x000000;
            case "dark_blue", "darkblue"   -> 0x0000AA;
            case "dark_green", "darkgreen"  -> 0x00AA00;
            case "dark_aqua", "darkaqua"   -> 0x00AAAA;
            case "dark_red", "darkred"    -> 0xAA0000;
            case "dark_purple", "darkpurple" -> 0xAA00AA;
            case "gold"        -> 0xFFAA00;
            case "gray"        -> 0xAAAAAA;
            case "dark_gray", "darkgray"   -> 0x555555;
            case "blue"        -> 0x5555FF;
            case "green"       -> 0x55FF55;
            case "aqua"        -> 0x55FFFF;
            case "red"         -> 0xFF5555;
            case "light_purple", "lightpurple" -> 0xFF55FF;
            case "yellow"      -> 0xFFFF55;
            case "white"       -> 0xFFFFFF;
            default            -> 0xFFFFFF;
        };
    }

    /**
     * Ignores the inherited formatting: level 1 is bold, level 2 gets a fixed custom Formatting,
     * and levels 3 to 6 are plain. The heading text is flattened from the children.
     */
    private void renderHeading(ASTNode node) {
        checkPageOverflow();
        StringBuilder content = new StringBuilder();
        for (var child : node.children()) {
            content.append(collectText(child));
        }

        // The default arm covers HEADING_6, the only heading type left.
        int level = switch (node.type()) {
            case HEADING_1 -> 1; case HEADING_2 -> 2; case HEADING_3 -> 3;
            case HEADING_4 -> 4; case HEADING_5 -> 5; default -> 6;
        };

        var formatting = switch (level) {
            case 1 -> RenderedPage.Formatting.BOLD;
            case 2 -> new RenderedPage.Formatting(true, false, false, false, false, 0xFFFFAA, false, false, false);
            default -> RenderedPage.Formatting.NONE;
        };

        addElement(RenderedPage.ElementType.HEADING, content.toString(), formatting);
        plainTextBuilder.append(content).append('\n');
    }

    private void renderParagraph(ASTNode node, RenderedPage.Formatting formatting) {
        // A paragraph with no children emits nothing, not even an empty line.
        if (!node.hasChildren()) return;

        // Collect inline content, splitting on LINE_BREAK nodes to emit separate elements
        StringBuilder paraText = new StringBuilder();
        var type = RenderedPage.ElementType.TEXT;
        // Inline children are flattened with collectText, so only the paragraph's formatting
        // applies to each emitted line; a line with a colour run takes that colour.
        for (var child : node.children()) {
            // Trace: children TEXT "a", LINE_BREAK, TEXT "b" emit the elements "a" and "b", and
            // the plain text gets each followed by a newline; a trailing break leaves one more,
            // empty element.
            if (child.type() == ASTNodeType.COLORED_TEXT) {
                type = RenderedPage.ElementType.COLORED_TEXT;
                // The type and colour stay set for every later line of the paragraph, not only the
                // line that holds the run.
                formatting = formatting.withColor(resolveColor(child.value()));
            }
            if (child.type() == ASTNodeType.LINE_BREAK) {
                // Emit the text accumulated so far as a line
                addElement(type, paraText.toString(), formatting);
                plainTextBuilder.append(paraText).append('\n');
                paraText = new StringBuilder();
            } else {
                paraText.append(collectText(child));
            }
        }

        // Emit the final accumulated text (may be empty)
        if (!paraText.isEmpty() || !node.children().isEmpty()) {
            addElement(type, paraText.toString(), formatting);
            plainTextBuilder.append(paraText).append('\n');
        }
    }

    /**
     * Recurses through renderNode, unlike the flattening handlers, so children keep their own
     * element types.
     */
    private void renderChildren(ASTNode node, RenderedPage.Formatting formatting) {
        for (var child : node.children()) {
            renderNode(child, formatting);
        }
    }

    private void renderText(ASTNode node, RenderedPage.Formatting formatting) {
        // A null or empty value adds no element.
        if (node.value() == null || node.value().isEmpty()) return;

        addElement(RenderedPage.ElementType.TEXT, node.value(), formatting);
        plainTextBuilder.append(node.value());
    }

    private void renderCodeBlock(ASTNode node) {
        checkPageOverflow();
        String code = node.value() != null ? node.value() : "";
        // Emit one CODE_LINE element per line
        String[] lines = code.split("\n", -1);
        for (String line : lines) {
            addElement(RenderedPage.ElementType.CODE_LINE, line, RenderedPage.Formatting.CODE);
        }
        // The whole block's text is appended once, after its lines, so if a flush happens
        // mid-block all of that text goes to the page holding the last line.
        plainTextBuilder.append(code).append('\n');
    }

    /**
     * A list adds no element of its own; each item does its own page check and prefix.
     */
    private void renderList(ASTNode node, RenderedPage.Formatting formatting) {
        for (var child : node.children()) {
            renderNode(child, formatting);
        }
    }

    /**
     * An item with no value gets "- "; a numbered item gets its value and a space, as in "2.
     * milk".
     */
    private void renderListItem(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        // A numbered item carries its number, e.g. "2.", as its value.
        StringBuilder itemText = new StringBuilder(node.value() != null ? node.value() + " " : "- ");
        for (var child : node.children()) {
            itemText.append(collectText(child));
        }
        addElement(RenderedPage.ElementType.LIST_ITEM, itemText.toString(), formatting);
        plainTextBuilder.append(itemText).append('\n');
    }

    /**
     * The element holds the text without a marker and is forced italic; only the plain text gets
     * the "> " prefix.
     */
    private void renderBlockquote(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        StringBuilder quoteText = new StringBuilder();
        for (var child : node.children()) {
            quoteText.append(collectText(child));
        }
        addElement(RenderedPage.ElementType.QUOTE_LINE, quoteText.toString(), formatting.withItalic(true));
        plainTextBuilder.append("> ").append(quoteText).append('\n');
    }

    private void renderCallout(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        // The children keep the keyword, e.g. "NOTE: be careful"; the value only repeats their
        // first text run, so it is not shown again.
        StringBuilder calloutText = new StringBuilder();
        for (var child : node.children()) {
            calloutText.append(collectText(child));
        }
        // Callouts are always bold, on top of any inherited flags.
        addElement(RenderedPage.ElementType.CALLOUT, calloutText.toString(), formatting.withBold(true));
        plainTextBuilder.append(calloutText).append('\n');
    }

    private void renderHorizontalRule() {
        checkPageOverflow();
        // A fixed "---" element that ignores inherited formatting.
        addElement(RenderedPage.ElementType.HORIZONTAL_RULE, "---", RenderedPage.Formatting.NONE);
        plainTextBuilder.append("---\n");
    }

    /**
     * Shows the text followed by the URL in brackets, as in "docs[u]". collectText skips the value
     * only of nodes with children, so a link with no children is a leaf and its URL becomes its
     * text as well.
     */
    private void renderLink(ASTNode node, RenderedPage.Formatting formatting) {
        String text = collectText(node);
        String url = node.value() != null ? node.value() : "";
        String display = text + "[" + url + "]";
        addElement(RenderedPage.ElementType.LINK, display, formatting.withUnderline(true));
        plainTextBuilder.append(display);
    }

    /**
     * Alt text is flattened from the children; as with links, an image with no children uses its
     * URL as alt text too. Images ignore inherited formatting.
     */
    private void renderImage(ASTNode node) {
        String alt = collectText(node);
        String url = node.value() != null ? node.value() : "";
        String display = "[Image: " + alt + "](" + url + ")";
        addElement(RenderedPage.ElementType.IMAGE, display, RenderedPage.Formatting.NONE);
        plainTextBuilder.append(display).append('\n');
    }

    /**
     * Reached only for breaks that are not direct children of a paragraph, since renderParagraph
     * splits on those itself.
     */
    private void renderLineBreak() {
        addElement(RenderedPage.ElementType.LINE_BREAK, "", RenderedPage.Formatting.NONE);
        plainTextBuilder.append('\n');
    }

    /**
     * One page check covers the whole table. Each header or row child becomes one element with its
     * cells' text joined by " | ", as in "Name | Age"; other child types are skipped.
     */
    private void renderTable(ASTNode node, RenderedPage.Formatting formatting) {
        checkPageOverflow();
        for (var child : node.children()) {
            if (child.type() == ASTNodeType.TABLE_ROW || child.type() == ASTNodeType.TABLE_HEADER) {
                StringBuilder rowText = new StringBuilder();
                for (var cell : child.children()) {
                    if (!rowText.isEmpty()) rowText.append(" | ");
                    rowText.append(collectText(cell));
                }
                addElement(RenderedPage.ElementType.TABLE_CELL, rowText.toString(), formatting);
                plainTextBuilder.append(rowText).append('\n');
            }
        }
    }

    /**
     * All elements are added here, so this size test keeps every page at or below
     * maxElementsPerPage when that is at least 1. With the default of 15, the 16th element flushes
     * the first page and opens the next.
     */
    private void addElement(RenderedPage.ElementType type, String content, RenderedPage.Formatting formatting) {
        if (currentPage.size() >= maxElementsPerPage) {
            flushPage();
        }
        currentPage.add(new RenderedPage.RenderedElement(type, content, formatting));
    }

    /**
     * Each page stores the text of its own elements; plainTextBuilder starts afresh for the next
     * page.
     */
    private void flushPage() {
        // Skipping empty pages avoids blank pages when a page check or the final flush meets an
        // empty list.
        if (currentPage.isEmpty()) return;

        // Total is estimated as the number of pages built so far, including this one
        int estimatedTotal = pages.size() + 1;
        // pageNumber++ numbers the pages from 0; the element list is copied because currentPage is
        // cleared and reused.
        pages.add(new RenderedPage(
                pageNumber++,
                new ArrayList<>(currentPage),
                estimatedTotal,
                plainTextBuilder.toString()
        ));
        plainTextBuilder = new StringBuilder();
        currentPage.clear();
    }

    private void checkPageOverflow() {
        // This is the same test as in addElement; block handlers call it first so that their
        // output starts on a new page when the current one is full.
        if (currentPage.size() >= maxElementsPerPage) {
            flushPage();
        }
    }

    /**
     * Collects plain text from all descendants of a node.
     */
    private String collectText(ASTNode node) {
        StringBuilder sb = new StringBuilder();
        collectTextRecursive(node, sb);
        return sb.toString();
    }

    /**
     * Pre-order traversal: a leaf's value is its text. The value of a node with children, such as
     * a link's URL or a colour's name, is not text and adds nothing, nor do null values.
     */
    private void collectTextRecursive(ASTNode node, StringBuilder sb) {
        if (node.value() != null && node.isLeaf()) {
            sb.append(node.value());
        }
        for (var child : node.children()) {
            collectTextRecursive(child, sb);
        }
    }
}
