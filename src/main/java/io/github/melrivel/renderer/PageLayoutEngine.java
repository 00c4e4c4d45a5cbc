package io.github.melrivel.renderer;

import io.github.melrivel.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page layout engine for README.md content.
 * Calculates pagination boundaries, handles overflow, and builds
 * offset-to-element maps for a page.
 */
public class PageLayoutEngine {

  private final int maxElementsPerPage;
  private final int maxCharsPerPage;
  private final boolean smartBreaks;

  public PageLayoutEngine(int maxElementsPerPage, int maxCharsPerPage, boolean smartBreaks) {
    this.maxElementsPerPage = maxElementsPerPage;
    this.maxCharsPerPage = maxCharsPerPage;
    this.smartBreaks = smartBreaks;
  }

  public PageLayoutEngine() {
    this(15, Constants.MAX_PAGE_LENGTH, true);
  }

  /**
   * Result of page layout calculation.
   */
  public record PageLayout(List<PageSlot> pages) {
    public PageLayout {
      // Null becomes an empty list, so pageCount and getPage never see null.
      if (pages == null) pages = List.of();
    }

    public int pageCount() {
      return pages.size();
    }

    public PageSlot getPage(int index) {
      if (index >= 0 && index < pages.size()) {
        return pages.get(index);
      }
      // Out-of-range indexes yield null, not an exception.
      return null;
    }
  }

  /**
   * A page slot in the layout.
   */
  public record PageSlot(
      int pageNumber,
      List<RenderedPage.RenderedElement> elements,
      int charCount
  ) {
    public PageSlot {
      if (elements == null) elements = List.of();
    }
  }

  /**
   * Calculate page layout from rendered elements.
   * @param elements All rendered elements
   * @return Page layout with slots
   */
  public PageLayout calculateLayout(List<RenderedPage.RenderedElement> elements) {
    List<PageSlot> pages = new ArrayList<>();
    List<RenderedPage.RenderedElement> currentPage = new ArrayList<>();
    int currentChars = 0;
    int currentElements = 0;

    for (RenderedPage.RenderedElement el : elements) {
      int elLen = el.content().length();

      // Check page overflow
      boolean wouldOverflow = currentElements >= maxElementsPerPage
          || (currentChars + elLen) > maxCharsPerPage;

      // Breaks only from a non-empty page. An element longer than maxCharsPerPage therefore sits
      // alone on its own page. No page is empty except the placeholder for empty input.
      if (!currentPage.isEmpty() && (wouldOverflow || (smartBreaks && shouldBreakBefore(el, currentPage)))) {
        // Page numbers are 0-based and consecutive.
        pages.add(new PageSlot(pages.size(), new ArrayList<>(currentPage), currentChars));
        currentPage.clear();
        currentChars = 0;
        currentElements = 0;
      }

      currentPage.add(el);
      currentChars += elLen;
      currentElements++;
    }

    if (!currentPage.isEmpty()) {
      pages.add(new PageSlot(pages.size(), new ArrayList<>(currentPage), currentChars));
    }

    if (pages.isEmpty()) {
      pages.add(new PageSlot(0, new ArrayList<>(), 0));
    }

    return new PageLayout(pages);
  }

  private boolean shouldBreakBefore(
      RenderedPage.RenderedElement el,
      List<RenderedPage.RenderedElement> currentPage
  ) {
    if (currentPage.isEmpty()) return false;

    return switch (el.type()) {
      case HEADING -> !currentPage.isEmpty();
      case HORIZONTAL_RULE -> true;
      case TABLE_CELL -> currentPage.size() >= maxElementsPerPage - 3;
      // Task items break one element before the cap: at 14 with the default 15.
      case TASK_LIST_ITEM, TASK_DONE_ITEM ->
          currentPage.size() >= maxElementsPerPage - 1;
      default -> false;
    };
  }

  /**
   * Build a map from character offsets within the page's text
   * to the page's elements.
   */
  public CursorPageMap buildCursorMap(
      RenderedPage page,
      String fullContent
  ) {
    CursorPageMap map = new CursorPageMap();
    int charOffset = 0;

    for (RenderedPage.RenderedElement el : page.elements()) {
      int startOffset = charOffset;
      int endOffset = charOffset + el.content().length();
      map.addMapping(new CursorPageMap.Mapping(startOffset, endOffset, el.type(), el.content()));
      // The +1 matches the newline PageBreakCalculator.applyBreaks appends after each element.
      // "ab" then "cde" map to 0–2 and 3–6.
      charOffset = endOffset + 1; // account for newline
    }

    return map;
  }

  /**
   * Maps character offsets to rendered elements.
   */
  public static class CursorPageMap {
    private final List<Mapping> mappings = new ArrayList<>();

    public record Mapping(int startOffset, int endOffset, RenderedPage.ElementType type, String content) {}

    public void addMapping(Mapping mapping) {
      mappings.add(mapping);
    }

    /**
     * Get the index of the mapping containing a given character offset.
     * @param offset character offset
     * @return mapping index (0-indexed), or 0 if not found
     */
    public int getMappingIndexForOffset(int offset) {
      // Linear scan; the first matching mapping wins.
      for (int i = 0; i < mappings.size(); i++) {
        Mapping m = mappings.get(i);
        // The end is inclusive, so the newline offset after an element maps to that element:
        // offset 2 above gives index 0.
        if (offset >= m.startOffset() && offset <= m.endOffset()) {
          return i;
        }
      }
      // A miss and an empty map both return 0, the same as a hit on the first mapping.
      return 0;
    }

    public List<Mapping> getMappings() {
      // Read-only view that still reflects later additions.
      return Collections.unmodifiableList(mappings);
    }
  }
}
