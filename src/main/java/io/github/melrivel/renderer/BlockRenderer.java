/*
 * Turns one block-level AST node at a time into a flat list of sized RenderNodes for later
 * pagination. renderBlock first picks a block style: fixed styles for level-1 and level-2
 * headings, blockquotes and code blocks, and the parent style for everything else. It then
 * switches on the node type. Some blocks get a fixed prefix node, such as a bullet, checkbox,
 * quote marker or callout title. Child content goes to the InlineRenderer, and tables are
 * flattened to cell strings for the TableRenderer. Widths come from FontMetrics.stringWidth,
 * heights from its lineHeight, and rules and blank lines span contentWidth.
 */
package io.github.melrivel.renderer;

import io.github.melrivel.parser.ASTNode;
import io.github.melrivel.parser.ASTNodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles block-level layout for all paragraph types.
 * Converts block AST nodes into render nodes.
 */
public class BlockRenderer {

    private final FontMetrics fontMetrics;
    private final InlineRenderer inlineRenderer;
    private final TableRenderer tableRenderer;
    private final StyleResolver styleResolver;
    /**
     * Full usable line width. Horizontal rules and paragraph blank lines take it as their width
     * instead of a measured string width.
     */
    private final int contentWidth;

    public BlockRenderer(FontMetrics fontMetrics, InlineRenderer inlineRenderer,
                         TableRenderer tableRenderer, StyleResolver styleResolver,
                         int contentWidth) {
        this.fontMetrics = fontMetrics;
        this.inlineRenderer = inlineRenderer;
        this.tableRenderer = tableRenderer;
        this.styleResolver = styleResolver;
        this.contentWidth = contentWidth;
    }

    /**
     * Render a block-level AST node into a list of render nodes.
     */
    public List<RenderNode> renderBlock(ASTNode node, StyleResolver.ResolvedStyle parentStyle) {
        List<RenderNode> nodes = new ArrayList<>();
        // Resolved before the switch, so every case, including the default, receives either a
        // fixed style or the unchanged parent style.
        StyleResolver.ResolvedStyle blockStyle = resolveBlockStyle(node, parentStyle);

        switch (node.type()) {
            case HEADING_1, HEADING_2, HEADING_3, HEADING_4, HEADING_5, HEADING_6 ->
                    nodes.addAll(renderHeading(node, blockStyle));

            case PARAGRAPH ->
                    nodes.addAll(renderParagraph(node, blockStyle));

            case LIST_ITEM ->
                    nodes.addAll(renderListItem(node, blockStyle));

            case TASK_LIST_ITEM -> {
                RenderNode taskNode = new RenderNode(RenderNode.NodeType.TASK_LIST_ITEM, "[ ] ");
                // Prefix width is measured non-bold. The checkbox node is added before the child
                // nodes, so it precedes the item's text in the output order.
                taskNode.setSize(fontMetrics.stringWidth("[ ] ", false),
                                 fontMetrics.lineHeight());
                nodes.add(taskNode);
                // Render content after the checkbox
                for (ASTNode child : node.children()) {
                    nodes.addAll(inlineRenderer.renderInline(child, blockStyle));
                }
            }

            case TASK_DONE_ITEM -> {
                RenderNode taskNode = new RenderNode(RenderNode.NodeType.TASK_DONE_ITEM, "[x] ");
                taskNode.setSize(fontMetrics.stringWidth("[x] ", false),
                                 fontMetrics.lineHeight());
                nodes.add(taskNode);
                for (ASTNode child : node.children()) {
                    nodes.addAll(inlineRenderer.renderInline(child, blockStyle));
                }
            }

            case CALLOUT -> {
                int calloutColor = resolveCalloutColor(node);
                RenderNode calloutTitle = new RenderNode(RenderNode.NodeType.CALLOUT,
                        node.value() != null ? node.value() : "");
                calloutTitle.bold(true).color(calloutColor);
                // Measured as bold because the title was just set bold; a non-bold measurement
                // could undercount its width.
                calloutTitle.setSize(fontMetrics.stringWidth(calloutTitle.text(), true),
                                     fontMetrics.lineHeight());
                nodes.add(calloutTitle);
                for (ASTNode child : node.children()) {
                    nodes.addAll(inlineRenderer.renderInline(child, blockStyle));
                }
            }

            case BLOCKQUOTE -> {
                // Add a quote marker prefix
                RenderNode quotePrefix = new RenderNode(RenderNode.NodeType.BLOCKQUOTE, "> ");
                quotePrefix.setSize(fontMetrics.stringWidth("> ", false),
                                    fontMetrics.lineHeight());
                nodes.add(quotePrefix);
                // Render inner content with italic
                StyleResolver.ResolvedStyle quoteStyle = new StyleResolver.ResolvedStyle(
                        blockStyle.color(), blockStyle.bold(), true,
                        blockStyle.underline(), blockStyle.strikethrough(),
                        blockStyle.code(), blockStyle.highlight(),
                        blockStyle.spoiler(), blockStyle.monospace(),
                        blockStyle.fontSize(), blockStyle.lineHeight(),
                        blockStyle.indent());
                for (ASTNode child : node.children()) {
                    nodes.addAll(inlineRenderer.renderInline(child, quoteStyle));
                }
            }

            case CODE_BLOCK -> {
                String code = node.value() != null ? node.value() : "";
                // The limit of -1 keeps trailing empty strings. For example, "a\nb\n" yields three
                // lines ("a", "b", ""), and a null or empty value yields one empty line. Each line
                // becomes its own CODE_LINE node at its measured width, with no wrapping here.
                String[] codeLines = code.split("\n", -1);
                for (String codeLine : codeLines) {
                    RenderNode codeNode = new RenderNode(RenderNode.NodeType.CODE_LINE, codeLine);
                    codeNode.code(true).color(0xFF55EFC4);
                    codeNode.setSize(fontMetrics.stringWidth(codeLine, false),
                                     fontMetrics.lineHeight());
                    nodes.add(codeNode);
                }
            }

            case HORIZONTAL_RULE -> {
                RenderNode rule = new RenderNode(RenderNode.NodeType.HORIZONTAL_RULE, "---");
                // Fixed height of 1 with full content width, independent of font line height.
                rule.setSize(contentWidth, 1);
                rule.color(0xFF4A4A6A);
                nodes.add(rule);
            }

            case TABLE -> {
                // A list is used, so several header rows are kept in source order. Children that
                // are neither header nor row are skipped.
                List<String[]> headers = new ArrayList<>();
                List<String[]> rows = new ArrayList<>();
                for (ASTNode child : node.children()) {
                    if (child.type() == ASTNodeType.TABLE_HEADER) {
                        // Each array is sized by that row's own child count, so rows of unequal
                        // length pass to the TableRenderer as they are. Each cell's nested text is
                        // flattened with collectText, which drops inline formatting.
                        String[] headerRow = new String[child.childCount()];
                        for (int i = 0; i < child.childCount(); i++) {
                            headerRow[i] = collectText(child.children().get(i));
                        }
                        headers.add(headerRow);
                    } else if (child.type() == ASTNodeType.TABLE_ROW) {
                        String[] dataRow = new String[child.childCount()];
                        for (int i = 0; i < child.childCount(); i++) {
                            dataRow[i] = collectText(child.children().get(i));
                        }
                        rows.add(dataRow);
                    }
                }
                nodes.addAll(tableRenderer.render(headers, rows));
            }

            default -> {
                // Generic block container — render children
                for (ASTNode child : node.children()) {
                    nodes.addAll(inlineRenderer.renderInline(child, blockStyle));
                }
            }
        }

        return nodes;
    }

    /**
     * Render a heading block.
     */
    private List<RenderNode> renderHeading(ASTNode node, StyleResolver.ResolvedStyle style) {
        List<RenderNode> nodes = new ArrayList<>();

        // Levels 1 to 5 map one-to-one, and any other type falls to HEADING_6.
        RenderNode.NodeType type = switch (node.type()) {
            case HEADING_1 -> RenderNode.NodeType.HEADING_1;
            case HEADING_2 -> RenderNode.NodeType.HEADING_2;
            case HEADING_3 -> RenderNode.NodeType.HEADING_3;
            case HEADING_4 -> RenderNode.NodeType.HEADING_4;
            case HEADING_5 -> RenderNode.NodeType.HEADING_5;
            default -> RenderNode.NodeType.HEADING_6;
        };

        // Color and boldness here come from the heading level, not from the style argument. Only
        // level 1 is bold, and levels 4 to 6 share one color.
        int headingColor = switch (node.type()) {
            case HEADING_1 -> 0xFFFF9FF3;
            case HEADING_2 -> 0xFFF8A5C2;
            case HEADING_3 -> 0xFF74B9FF;
            default -> 0xFFE0E0E0;
        };

        boolean headingBold = (node.type() == ASTNodeType.HEADING_1);

        // Collect text from children
        StringBuilder headingText = new StringBuilder();
        // All descendant text is concatenated into a single node. For example, a heading holding
        // "Hello " and a bold "World" renders as one "Hello World" node.
        for (ASTNode child : node.children()) {
            headingText.append(collectText(child));
        }

        RenderNode headingNode = new RenderNode(type, headingText.toString());
        headingNode.bold(headingBold).color(headingColor);
        headingNode.setSize(
                fontMetrics.stringWidth(headingText.toString(), headingBold),
                fontMetrics.lineHeight()
        );
        nodes.add(headingNode);

        return nodes;
    }

    /**
     * Render a paragraph block.
     */
    private List<RenderNode> renderParagraph(ASTNode node, StyleResolver.ResolvedStyle style) {
        List<RenderNode> nodes = new ArrayList<>();
        for (ASTNode child : node.children()) {
            // Each LINE_BREAK child becomes a full-width BLANK_LINE one line high. Every other
            // child is rendered inline with the paragraph's style.
            if (child.type() == ASTNodeType.LINE_BREAK) {
                // Render a blank line
                RenderNode blankLine = new RenderNode(RenderNode.NodeType.BLANK_LINE, "");
                blankLine.setSize(contentWidth, fontMetrics.lineHeight());
                nodes.add(blankLine);
            } else {
                nodes.addAll(inlineRenderer.renderInline(child, style));
            }
        }
        return nodes;
    }

    /**
     * Render a list item.
     */
    private List<RenderNode> renderListItem(ASTNode node, StyleResolver.ResolvedStyle style) {
        List<RenderNode> nodes = new ArrayList<>();
        // Add bullet prefix
        RenderNode bullet = new RenderNode(RenderNode.NodeType.LIST_ITEM, "- ");
        // Every list item gets the same "- " bullet, whatever the list type. Its width is measured
        // non-bold, like the other prefixes.
        bullet.setSize(fontMetrics.stringWidth("- ", false), fontMetrics.lineHeight());
        bullet.color(0xFFF8A5C2);
        nodes.add(bullet);

        for (ASTNode child : node.children()) {
            nodes.addAll(inlineRenderer.renderInline(child, style));
        }
        return nodes;
    }

    /**
     * Resolve the block-level style from the AST node type.
     */
    private StyleResolver.ResolvedStyle resolveBlockStyle(ASTNode node, StyleResolver.ResolvedStyle parent) {
        // Map node types to appropriate styles
        return switch (node.type()) {
            // Trailing numbers are font size, line height and indent, in the order the blockquote
            // copy passes them. Here that gives size 14, line height 18 and no indent.
            case HEADING_1 -> new StyleResolver.ResolvedStyle(
                    0xFFFF9FF3, true, false, false, false, false, false, false, false,
                    14, 18, 0);
            case HEADING_2 -> new StyleResolver.ResolvedStyle(
                    0xFFF8A5C2, false, false, false, false, false, false, false, false,
                    13, 17, 0);
            case BLOCKQUOTE -> new StyleResolver.ResolvedStyle(
                    0xFFB8E994, false, true, false, false, false, false, false, false,
                    12, 16, 8);
            case CODE_BLOCK -> new StyleResolver.ResolvedStyle(
                    0xFF55EFC4, false, false, false, false, true, false, false, false,
                    11, 14, 8);
            // Level-3 to level-6 headings, paragraphs, lists, tasks, callouts, tables and unknown
            // types all inherit the caller's style unchanged.
            default -> parent;
        };
    }

    private String collectText(ASTNode node) {
        StringBuilder sb = new StringBuilder();
        collectTextRecursive(node, sb);
        return sb.toString();
    }

    /**
     * Pre-order walk: a node's own value is added before its children's, and null values are
     * skipped. No separators are inserted, so sibling values "foo" and "bar" give "foobar".
     */
    private void collectTextRecursive(ASTNode node, StringBuilder sb) {
        if (node.value() != null) {
            sb.append(node.value());
        }
        for (ASTNode child : node.children()) {
            collectTextRecursive(child, sb);
        }
    }

    /**
     * Resolve the color for a callout based on its type prefix.
     */
    private int resolveCalloutColor(ASTNode calloutNode) {
        String text = calloutNode.value();
        if (text == null) return 0xFF5555FF;
        // Matching is case-insensitive and only on the start of the value. For example, "Warning:
        // disk full" becomes "WARNING: DISK FULL" and returns the orange value. TIP and SUCCESS
        // share one color, as do IMPORTANT and ERROR. A null value or an unmatched prefix gets the
        // same color as NOTE.
        String upper = text.toUpperCase();
        if (upper.startsWith("NOTE:")) return 0xFF5555FF;
        if (upper.startsWith("TIP:")) return 0xFF55FF55;
        if (upper.startsWith("WARNING:")) return 0xFFFFAA00;
        if (upper.startsWith("IMPORTANT:")) return 0xFFFF5555;
        if (upper.startsWith("SUCCESS:")) return 0xFF55FF55;
        if (upper.startsWith("ERROR:")) return 0xFFFF5555;
        return 0xFF5555FF; // default info
    }
}
