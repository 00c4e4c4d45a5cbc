package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates page breaks in rendered content.
 * Determines where content should be split across pages based on element count
 * and content structure.
 */
public class PageBreakCalculator {

  private final int maxElementsPerPage;
  private final boolean smartBreaks;

  public PageBreakCalculator(int maxElementsPerPage, boolean smartBreaks) {
    this.maxElementsPerPage = maxElementsPerPage;
    this.smartBreaks = smartBreaks;
  }

  public PageBreakCalculator() {
    this(15, true);
  }

  /**
   * Calculate page breaks for rendered elements.
   * Returns a list of element lists, one per page.
   */
  public List<List<RenderedPage.RenderedElement>> calculatePageBreaks(
      List<RenderedPage.RenderedElement> elements
  ) {
    List<List<RenderedPage.RenderedElement>> pages = new ArrayList<>();
    List<RenderedPage.RenderedElement> currentPage = new ArrayList<>();

    for (RenderedPage.RenderedElement el : elements) {
      // Check if we need a page break before this element
      if (currentPage.size() >= maxElementsPerPage) {
        // Copied because currentPage is cleared and reused.
        pages.add(new ArrayList<>(currentPage));
        currentPage.clear();
      }

      if (smartBreaks && shouldBreakBefore(el, currentPage)) {
        pages.add(new ArrayList<>(currentPage));
        currentPage.clear();
      }

      currentPage.add(el);
    }

    if (!currentPage.isEmpty()) {
      pages.add(new ArrayList<>(currentPage));
    }

    // Empty input still yields one empty page, so page 0 always exists.
    if (pages.isEmpty()) {
      pages.add(new ArrayList<>());
    }

    return pages;
  }

  /**
   * Determine if a page break should happen before an element.
   */
  private boolean shouldBreakBefore(
      RenderedPage.RenderedElement el,
      List<RenderedPage.RenderedElement> currentPage
  ) {
    if (currentPage.isEmpty()) {
      return false;
    }

    return switch (el.type()) {
      case HEADING -> {
        // Start headings on a new page
        yield !currentPage.isEmpty();
      }
      case HORIZONTAL_RULE -> true; // Use rule as visual break
      case TABLE_CELL -> {
        // Keep table rows together when possible
        yield currentPage.size() >= maxElementsPerPage - 3;
      }
      default -> false;
    };
  }

  /**
   * Apply page breaks to a list of rendered elements, producing
   * a list of {@link RenderedPage} instances.
   */
  public List<RenderedPage> applyBreaks(List<RenderedPage.RenderedElement> elements) {
    List<List<RenderedPage.RenderedElement>> brokenPages = calculatePageBreaks(elements);
    List<RenderedPage> pages = new ArrayList<>();
    // Every page gets the same total, and plain text with a newline after each element including
    // the last.
    int total = brokenPages.size();
    for (int i = 0; i < brokenPages.size(); i++) {
      StringBuilder plainText = new StringBuilder();
      for (var el : brokenPages.get(i)) {
        plainText.append(el.content()).append('\n');
      }
      pages.add(new RenderedPage(i, brokenPages.get(i), total, plainText.toString()));
    }
    return pages;
  }
}
