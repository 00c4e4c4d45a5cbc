/*
 * Converts inline AST nodes into measured RenderNode leaves. renderInline walks the tree
 * recursively. Each formatting node (bold, italic, underline, strikethrough, highlight, spoiler,
 * colored text) copies the incoming ResolvedStyle with one flag or the color changed and passes
 * that copy to its children. Only text, inline code, link and image nodes produce RenderNodes, and
 * each is sized from the shared FontMetrics. measureInline sums the widths of that output, and
 * collectText flattens a subtree's values for link and image labels.
 */
package io.github.melrivel.renderer;

import io.github.melrivel.parser.ASTNode;
import io.github.melrivel.renderer.StyleResolver.ResolvedStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Transforms inline AST nodes (text, bold, italic, etc.) into
 * {@link RenderNode} instances with resolved styles.
 */
public class InlineRenderer {

  /**
   * Supplies string widths and the line height for every leaf; TEXT widths depend on both bold and
   * italic, link widths only on bold.
   */
  private final FontMetrics fontMetrics;

  public InlineRenderer(FontMetrics fontMetrics) {
    this.fontMetrics = fontMetrics;
  }

  /**
   * Render an inline AST node with the given style context.
   * Returns a list of render nodes for this inline element.
   */
  public List<RenderNode> renderInline(ASTNode node, ResolvedStyle style) {
    // Recursive calls append their output in child order, so the list is a left-to-right sequence
    // of leaf runs.
    List<RenderNode> nodes = new ArrayList<>();
    switch (node.type()) {
      case TEXT -> {
        // Style flags pile up through nesting: BOLD around ITALIC around TEXT yields one TEXT node
        // with bold and italic both true.
        RenderNode.NodeType nodeType = style.monospace()
            ? RenderNode.NodeType.MONOSPACE
            : RenderNode.NodeType.TEXT;
        // A null value renders as an empty string, so the node still exists and measures the width
        // of "".
        RenderNode textNode = new RenderNode(nodeType, node.value() != null ? node.value() : "");
        textNode.bold(style.bold()).italic(style.italic()).underline(style.underline());
        textNode.strikethrough(style.strikethrough()).code(style.code());
        textNode.highlight(style.highlight()).spoiler(style.spoiler());
        textNode.color(style.color());
        // Height is always one line height; nothing is wrapped here, and LayoutEngine decides line
        // breaks later.
        int w = fontMetrics.stringWidth(textNode.text(), style.bold(), style.italic());
        textNode.setSize(w, fontMetrics.lineHeight());
        nodes.add(textNode);
      }
      case BOLD -> {
        // The record is rebuilt argument by argument with only the bold position set to true; the
        // argument order must match ResolvedStyle, so adding a field means updating every copy in
        // this method.
        var boldStyle = new ResolvedStyle(style.color(), true, style.italic(), style.underline(),
            style.strikethrough(), style.code(), style.highlight(), style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, boldStyle));
        }
      }
      case ITALIC -> {
        var italicStyle = new ResolvedStyle(style.color(), style.bold(), true, style.underline(),
            style.strikethrough(), style.code(), style.highlight(), style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, italicStyle));
        }
      }
      case UNDERLINE_TEXT -> {
        var underlineStyle = new ResolvedStyle(style.color(), style.bold(), style.italic(),
            true, style.strikethrough(), style.code(), style.highlight(), style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, underlineStyle));
        }
      }
      case STRIKETHROUGH -> {
        var strikeStyle = new ResolvedStyle(style.color(), style.bold(), style.italic(),
            style.underline(), true, style.code(), style.highlight(), style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, strikeStyle));
        }
      }
      // A null value produces no node. Otherwise bold and italic are forced off whatever the
      // enclosing style says, the color is fixed, and width is measured as non-bold.
      case INLINE_CODE -> {
        if (node.value() != null) {
          RenderNode codeNode = new RenderNode(RenderNode.NodeType.INLINE_CODE, node.value());
          codeNode.bold(false).italic(false).code(true).color(0xFF55EFC4);
          int w = fontMetrics.stringWidth(codeNode.text(), false);
          codeNode.setSize(w, fontMetrics.lineHeight());
          nodes.add(codeNode);
        }
      }
      case HIGHLIGHT -> {
        // Replaces the color as well as setting the highlight flag, so an enclosing COLORED_TEXT
        // has no effect on these children.
        var hlStyle = new ResolvedStyle(0xFFFF55, style.bold(), style.italic(), style.underline(),
            style.strikethrough(), style.code(), true, style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, hlStyle));
        }
      }
      case SPOILER -> {
        // Like highlight, this overrides the inherited color with a fixed value before setting the
        // spoiler flag.
        var spoilerStyle = new ResolvedStyle(0xFF555555, style.bold(), style.italic(), style.underline(),
            style.strikethrough(), style.code(), style.highlight(), true,
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, spoilerStyle));
        }
      }
      case COLORED_TEXT -> {
        // White is the fallback. A "#" prefix is parsed as hex, so "#FF8800" gives 0xFF8800. Other
        // values go to the name lookup, and a parse failure such as "#" or "#zz" lands in the
        // catch and stays white.
        int color = 0xFFFFFF;
        String colorValue = node.value();
        if (colorValue != null) {
          try {
            if (colorValue.startsWith("#")) {
              color = Integer.parseInt(colorValue.substring(1), 16);
            } else {
              color = resolveNamedColor(colorValue);
            }
          } catch (Exception e) {
            color = 0xFFFFFF;
          }
        }
        var colorStyle = new ResolvedStyle(color, style.bold(), style.italic(), style.underline(),
            style.strikethrough(), style.code(), style.highlight(), style.spoiler(),
            style.monospace(), style.fontSize(), style.lineHeight(), style.indent());
        for (ASTNode child : node.children()) {
          nodes.addAll(renderInline(child, colorStyle));
        }
      }
      case LINK -> {
        // Child values are flattened, and the target is appended in brackets: a child "Docs" with
        // value "guide" becomes "Docs[guide]". Only bold carries over from the context; child
        // formatting is dropped.
        String text = collectText(node);
        String url = node.value() != null ? node.value() : "";
        RenderNode linkNode = new RenderNode(RenderNode.NodeType.LINK, text + "[" + url + "]");
        linkNode.bold(style.bold()).underline(true).color(0xFF74B9FF);
        int w = fontMetrics.stringWidth(linkNode.text(), style.bold());
        linkNode.setSize(w, fontMetrics.lineHeight());
        nodes.add(linkNode);
      }
      case IMAGE -> {
        // Images become one placeholder label built from the flattened alt text, so "logo" renders
        // as "[Image: logo]".
        String alt = collectText(node);
        RenderNode imgNode = new RenderNode(RenderNode.NodeType.IMAGE, "[Image: " + alt + "]");
        imgNode.color(0xFF6A6A8A);
        int w = fontMetrics.stringWidth(imgNode.text(), false);
        imgNode.setSize(w, fontMetrics.lineHeight());
        nodes.add(imgNode);
      }
      default -> {
        // For any unhandled types, just render children
        for (ASTNode child : node.children()) {
          // Other node types pass the style through unchanged, so container nodes add no
          // formatting of their own.
          nodes.addAll(renderInline(child, style));
        }
      }
    }
    return nodes;
  }

  /**
   * Measure the total width of inline content.
   */
  public int measureInline(ASTNode node, ResolvedStyle style) {
    // Renders the whole subtree only to add up widths; the total assumes runs sit end to end with
    // no gap.
    int width = 0;
    List<RenderNode> rendered = renderInline(node, style);
    for (RenderNode rn : rendered) {
      width += rn.width();
    }
    return width;
  }

  private String collectText(ASTNode node) {
    StringBuilder sb = new StringBuilder();
    collectTextRecursive(node, sb);
    return sb.toString();
  }

  /**
   * Pre-order: a node's own value comes before its children's, so values join in document order
   * with no separator.
   */
  private void collectTextRecursive(ASTNode node, StringBuilder sb) {
    if (node.value() != null) {
      sb.append(node.value());
    }
    for (ASTNode child : node.children()) {
      collectTextRecursive(child, sb);
    }
  }

  private int resolveNamedColor(String name) {
    // Lowercasing makes "Gold" and "GOLD" match. Both the underscore and joined spellings are
    // accepted, and unknown names give the same value as "white".
    return switch (name.toLowerCase()) {
      case "black" -> 0x000000;
      case "dark_blue", "darkblue" -> 0x0000AA;
      case "dark_green", "darkgreen" -> 0x00AA00;
      case "dark_aqua", "darkaqua" -> 0x00AAAA;
      case "dark_red", "darkred" -> 0xAA0000;
      case "dark_purple", "darkpurple" -> 0xAA00AA;
      case "gold" -> 0xFFAA00;
      case "gray" -> 0xAAAAAA;
      case "dark_gray", "darkgray" -> 0x555555;
      case "blue" -> 0x5555FF;
      case "green" -> 0x55FF55;
      case "aqua" -> 0x55FFFF;
      case "red" -> 0xFF5555;
      case "light_purple", "lightpurple" -> 0xFF55FF;
      case "yellow" -> 0xFFFF55;
      case "white" -> 0xFFFFFF;
      default -> 0xFFFFFF;
    };
  }
}
