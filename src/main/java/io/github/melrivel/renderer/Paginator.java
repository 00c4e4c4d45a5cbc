/*
 * Splits a flat list of block nodes into PAGE nodes by stacking their heights down each page,
 * within the page height minus the top and bottom margins. paginate resets the shared fields (page
 * list, current page, vertical cursor, page index, overflow flag) and then fills them, so
 * hasOverflow and getPageForOffset report on the most recent run. Each placed node is moved to its
 * page position and attached as a child of that page. getPageForOffset turns a character offset
 * into a node index by summing text lengths, then estimates a page from that index.
 */
package io.github.melrivel.renderer;

import java.util.ArrayList;
import java.util.List;

public class Paginator {

    private final int pageWidth;
    private final int pageHeight;
    private final int marginTop;
    private final int marginBottom;
    private final int marginLeft;
    private final int marginRight;

    private final FontMetrics fontMetrics;

    private List<RenderNode> pages;
    private RenderNode currentPage;
    private int currentY;
    private int currentPageIndex;
    private boolean overflow;

    public Paginator(FontMetrics fontMetrics){
        this.fontMetrics = fontMetrics;
        this.pageWidth = fontMetrics.getPageWidth();
        this.pageHeight = fontMetrics.getPageHeight();
        // Only the top and bottom margins enter the layout math here; with a page height of 100
        // the usable height is 100 - 10 - 10 = 80.
        this.marginTop = 10;
        this.marginBottom = 10;
        this.marginLeft = 8;
        this.marginRight = 8;
    }

    public record PaginationResult(
            List<RenderNode> pages,
            int totalPages,
            List<OverflowWarning> warnings
    ){
        /**
         * Null lists become empty immutable lists, so callers can iterate the result without null
         * checks.
         */
        public PaginationResult{
            if(pages == null){
                pages = List.of();
            }
            if(warnings == null){
                warnings = List.of();
            }
        }
    }

    public record OverflowWarning(
            String message,
            int pageIndex,
            RenderNode node
    ){}

    /**
     * With a usable height of 80 and node heights 30, 30, 30, the first two land at y 10 and 40,
     * and the third would reach 90, so it starts page 2 at y 10.
     */
    public PaginationResult paginate(List<RenderNode> flowContent){
        pages = new ArrayList<>();
        currentPage = null;
        currentY = 0;
        currentPageIndex = 0;
        overflow = false;

        List<OverflowWarning> warnings = new ArrayList<>();

        // Opening a page before the loop keeps currentPage non-null for addChild; empty input
        // still yields one empty page.
        startNewPage();

        for(RenderNode node : flowContent){
            int nodeHeight = node.height();
            // The test is strictly greater, so a node ending exactly at the usable height still
            // fits.
            if(currentY + nodeHeight > pageHeight - marginTop - marginBottom){
                // A block taller than the usable height would not fit on a fresh page either. It
                // is skipped with a warning and marks overflow, and no page is started.
                if(nodeHeight > pageHeight - marginTop - marginBottom){
                    overflow = true;
                    warnings.add(new OverflowWarning(
                            "Element too tall for page: " + node.type(),
                            currentPageIndex,
                            node
                    ));
                    // The cursor is left unchanged, so the next node is placed where the skipped
                    // one would have been.
                    continue;
                }
                startNewPage();
            }

            // This mutates the caller's node, giving it a y measured from the page top that
            // includes the top margin.
            node.y(currentY + marginTop);
            currentPage.addChild(node);
            currentY += nodeHeight;
        }

        // A trailing page with no children is dropped, but the only page is always kept.
        if(currentPage != null && currentPage.children().isEmpty() && pages.size() > 1){
            pages.remove(pages.size() - 1);
        }

        return new PaginationResult(pages, currentPageIndex + 1, warnings);
    }

    /**
     * Each page spans the full page size at the origin, and the cursor returns to the top.
     */
    private void startNewPage(){
        currentPage = new RenderNode(RenderNode.NodeType.PAGE, "");
        currentPage.setPosition(0, 0);
        currentPage.setSize(pageWidth, pageHeight);
        pages.add(currentPage);
        currentY = 0;
        currentPageIndex = pages.size() - 1;
    }

    /**
     * For texts of lengths 5, 3 and 4 and offset 6, node 0 ends at 5 and node 1 ends at 8 > 6, so
     * node 1 is estimated. Offsets past all text fall back to the last page index of the last run.
     */
    public int getPageForOffset(int charOffset, List<RenderNode> flowContent){
        int accumulated = 0;
        for(int i = 0; i < flowContent.size(); i++){
            RenderNode node = flowContent.get(i);
            int nodeChars = node.text().length();
            if(accumulated + nodeChars > charOffset){
                return estimatePage(i);
            }
            accumulated += nodeChars;
        }
        return pages.size() - 1;
    }

    // Rough estimate that assumes each node takes one line.
    private int estimatePage(int nodeIndex){
        // With a page height of 100 and a line height of 20, (100 - 20) / 20 = 4 nodes fit per
        // page, so node 9 maps to page 2. The max keeps the divisor at 1 when a line is taller
        // than the usable height.
        int nodesPerPage = Math.max(1, (pageHeight - marginTop - marginBottom) / fontMetrics.lineHeight());
        return nodeIndex / nodesPerPage;
    }

    public boolean hasOverflow(){
        return overflow;
    }
}
