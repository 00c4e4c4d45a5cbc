/*
 * Places block and inline RenderNodes onto fixed-size PAGE nodes. layout resets the cursor fields
 * and asks calculateElementHeight for each element's height. It starts a new page when that height
 * would cross maxY, then calls layoutElement, which sets position and size, advances the cursor
 * and attaches the element. Paragraphs become LINE children through TextWrapper, and inline runs
 * flow left to right. The cursor lives in fields, so two layout calls on one instance at once
 * would share it.
 */
package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Layout engine for rendered pages.
 * Calculates page positions and line wrapping.
 */
public class LayoutEngine {

  /**
   * Membership decides whether layoutElement keeps an element on the current line or first moves
   * to a fresh line; it must list the same types as the inline case in that switch.
   */
  private static final Set<RenderNode.NodeType> INLINE_TYPES = EnumSet.of(
      RenderNode.NodeType.TEXT, RenderNode.NodeType.BOLD, RenderNode.NodeType.ITALIC,
      RenderNode.NodeType.UNDERLINE, RenderNode.NodeType.STRIKETHROUGH,
      RenderNode.NodeType.INLINE_CODE, RenderNode.NodeType.HIGHLIGHT, RenderNode.NodeType.SPOILER);

  private final FontMetrics fontMetrics;
  private final int pageWidth;
  private final int pageHeight;
  private final int marginLeft;
  private final int marginTop;
  /**
   * With a page width of 192 this is 176, so text may extend to x = 8 + 176 = 184.
   */
  private final int contentWidth;

  // Current state during layout
  private int currentX;
  /**
   * Top of the next free row on the current page; layoutElement and its helpers advance it.
   */
  private int currentY;
  private int currentPage;
  private int maxY;

  public LayoutEngine(FontMetrics fontMetrics) {
    this.fontMetrics = fontMetrics;
    this.pageWidth = fontMetrics.getPageWidth();
    this.pageHeight = fontMetrics.getPageHeight();
    this.marginLeft = 8;
    this.marginTop = 10;
    this.contentWidth = pageWidth - 2 * marginLeft;
  }

  /**
   * Result of layout computation.
   */
  public record LayoutResult(List<RenderNode> pages, int pageCount) {}

  /**
   * Layout a list of render nodes into pages.
   */
  public LayoutResult layout(List<RenderNode> elements) {
    List<RenderNode> pages = new ArrayList<>();
    RenderNode currentPageNode = newPage();
    currentX = marginLeft;
    currentY = marginTop;
    currentPage = 0;
    // With a page height of 200, maxY is 190, and elements whose estimated bottom passes 190 go to
    // the next page.
    maxY = pageHeight - 10; // Leave margin at bottom

    for (RenderNode element : elements) {
      // Calculate element height
      int requiredHeight = calculateElementHeight(element);

      // Check if we need a page break
      if (currentY + requiredHeight > maxY) {
        // Finish current page
        currentPageNode.setSize(pageWidth, currentY + 10);
        // The finished page was just given a height of the used space plus 10. With maxY 190,
        // currentY 180 and a 12-pixel element, 192 exceeds 190, so the page closes at height 190
        // and the element starts at marginTop on a new page.
        pages.add(currentPageNode);

        // Start new page
        currentPageNode = newPage();
        currentX = marginLeft;
        currentY = marginTop;
        currentPage++;
      }

      // Layout the element
      layoutElement(element, currentPageNode);
    }

    // Add the last page
    currentPageNode.setSize(pageWidth, Math.min(currentY + 10, pageHeight));
    // The last page's height is capped at the page height.
    pages.add(currentPageNode);

    // There is always at least one page, even for an empty element list.
    return new LayoutResult(pages, pages.size());
  }

  private RenderNode newPage() {
    // Each page starts full size at the origin; layout later sets its height to the space used.
    RenderNode page = new RenderNode(RenderNode.NodeType.PAGE, "");
    page.setPosition(0, 0);
    page.setSize(pageWidth, pageHeight);
    return page;
  }

  /**
   * These heights serve only the page-break test in layout. layoutElement decides how far the
   * cursor actually moves, and HEADING_4 to HEADING_6 fall to the default here.
   */
  private int calculateElementHeight(RenderNode element) {
    return switch (element.type()) {
      case HEADING_1 -> fontMetrics.lineHeight() + 6;
      case HEADING_2, HEADING_3 -> fontMetrics.lineHeight() + 4;
      // A paragraph is as tall as its wrapped lines, so the break check can move all of them on.
      case PARAGRAPH ->
          new TextWrapper(fontMetrics, contentWidth).calculateHeight(element.text(), element.bold()) + 2;
      case LIST_ITEM, TASK_LIST_ITEM, TASK_DONE_ITEM -> fontMetrics.lineHeight() + 2;
      case BLOCKQUOTE -> fontMetrics.lineHeight() + 4;
      case CODE_BLOCK, CODE_LINE -> fontMetrics.lineHeight();
      case HORIZONTAL_RULE -> 12;
      case TABLE_ROW, TABLE_HEADER -> fontMetrics.lineHeight() + 4;
      case TEXT -> {
        String text = element.text();
        if (text.isEmpty()) {
          yield fontMetrics.lineHeight();
        }
        // Free text is wrapped 10 pixels narrower than the content width; empty text counts as one
        // line.
        TextWrapper wrapper = new TextWrapper(fontMetrics, contentWidth - 10);
        yield wrapper.calculateHeight(text, element.bold());
      }
      case BLANK_LINE -> fontMetrics.lineHeight();
      default -> fontMetrics.lineHeight();
    };
  }

  private void layoutElement(RenderNode element, RenderNode page) {
    // A block after inline runs starts on the line below them, at the left margin.
    if (currentX != marginLeft && !INLINE_TYPES.contains(element.type())) {
      currentX = marginLeft;
      currentY += fontMetrics.lineHeight();
    }
    // Position is set before the switch, so cases that indent only need to adjust x afterwards.
    element.setPosition(currentX, currentY);

    switch (element.type()) {
      case HEADING_1, HEADING_2, HEADING_3, HEADING_4, HEADING_5, HEADING_6 -> {
        element.setSize(contentWidth, fontMetrics.lineHeight());
        currentY += element.height() + 4;
      }
      case PARAGRAPH -> {
        layoutParagraph(element, page);
      }
      case LIST_ITEM -> {
        element.setSize(contentWidth - 10, fontMetrics.lineHeight());
        // The element is drawn 10 pixels in, but currentX is not moved, so the next block still
        // starts at the left margin.
        element.x(currentX + 10); // indent
        currentY += element.height() + 2;
      }
      case TASK_LIST_ITEM, TASK_DONE_ITEM -> {
        element.setSize(contentWidth - 10, fontMetrics.lineHeight());
        element.x(currentX + 10);
        currentY += element.height() + 2;
      }
      case BLOCKQUOTE -> {
        element.setSize(contentWidth - 10, fontMetrics.lineHeight());
        element.x(currentX + 10);
        currentY += element.height() + 4;
      }
      case CODE_BLOCK, CODE_LINE -> {
        element.setSize(contentWidth, fontMetrics.lineHeight());
        element.x(currentX + 4);
        currentY += element.height();
      }
      case HORIZONTAL_RULE -> {
        element.setSize(contentWidth, 1);
        // The rule is 1 pixel tall but takes 12 pixels of vertical space.
        currentY += 12;
      }
      case TABLE_ROW, TABLE_HEADER -> {
        element.setSize(contentWidth, fontMetrics.lineHeight());
        currentY += element.height() + 4;
      }
      case TEXT, BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, INLINE_CODE,
          HIGHLIGHT, SPOILER -> {
        layoutInline(element, page);
      }
      case BLANK_LINE -> {
        element.setSize(contentWidth, fontMetrics.lineHeight());
        currentY += fontMetrics.lineHeight();
      }
      default -> {
        element.setSize(contentWidth, fontMetrics.lineHeight());
        currentY += element.height();
      }
    }

    // Every element is attached, including paragraphs whose LINE children were already added by
    // layoutParagraph.
    page.addChild(element);
  }

  private void layoutParagraph(RenderNode element, RenderNode page) {
    // Start of the paragraph, kept to size the paragraph box once all lines are placed.
    int paraY = currentY;
    TextWrapper wrapper = new TextWrapper(fontMetrics, contentWidth);
    List<TextWrapper.WrappedLine> lines = wrapper.wrap(element.text(), element.bold());

    for (int i = 0; i < lines.size(); i++) {
      TextWrapper.WrappedLine line = lines.get(i);
      // Once the cursor passes maxY, the remaining wrapped lines are not added, and the paragraph
      // does not continue on a later page.
      if (currentY > maxY) {
        break;
      }

      RenderNode lineNode = new RenderNode(RenderNode.NodeType.LINE, line.text());
      lineNode.setPosition(currentX, currentY);
      lineNode.setSize(line.width(), fontMetrics.lineHeight());
      lineNode.bold(element.bold()).italic(element.italic()).color(element.color());
      page.addChild(lineNode);

      currentY += fontMetrics.lineHeight();
    }
    // Empty text yields no lines but still takes one line of space.
    if (currentY == paraY) {
      // Ensure at least one line height
      currentY += fontMetrics.lineHeight();
    }

    element.setPosition(currentX, paraY);
    element.setSize(contentWidth, currentY - paraY);
  }

  private void layoutInline(RenderNode element, RenderNode page) {
    int elemWidth = fontMetrics.stringWidth(element.text(), element.bold(), element.italic());
    // Wraps when the run would pass the right edge. With margin 8 and content width 176 the edge
    // is 184, so a 40-pixel run at x 150 (ending at 190) moves to the next line.
    if (currentX + elemWidth > marginLeft + contentWidth) {
      currentX = marginLeft;
      currentY += fontMetrics.lineHeight();
    }
    element.setPosition(currentX, currentY);
    element.setSize(elemWidth, fontMetrics.lineHeight());
    // Leaves a 1-pixel gap before the next inline run.
    currentX += elemWidth + 1;
  }
}
