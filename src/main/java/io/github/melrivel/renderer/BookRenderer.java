package io.github.melrivel.renderer;

import io.github.melrivel.parser.ASTNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Main rendering pipeline orchestrator.
 * Coordinates: AST → Block Layout → Inline Styling → Pagination → Book Pages
 */
public class BookRenderer {

    private final FontMetrics fontMetrics;
    private final StyleResolver styleResolver;
    private final LayoutEngine layoutEngine;
    private final Paginator paginator;
    private final InlineRenderer inlineRenderer;
    private final TableRenderer tableRenderer;
    private final BlockRenderer blockRenderer;
    private RenderTree renderTree;
    private int totalPages;

    public BookRenderer() {
        this.fontMetrics = new FontMetrics();
        this.styleResolver = new StyleResolver();
        this.layoutEngine = new LayoutEngine(fontMetrics);
        this.paginator = new Paginator(fontMetrics);
        this.inlineRenderer = new InlineRenderer(fontMetrics);
        // Tables and blocks use the same content width from fontMetrics so their layouts line up.
        this.tableRenderer = new TableRenderer(fontMetrics, fontMetrics.getContentWidth());
        this.blockRenderer = new BlockRenderer(fontMetrics, inlineRenderer, tableRenderer,
                                                 styleResolver, fontMetrics.getContentWidth());
        this.renderTree = new RenderTree();
    }

    /**
     * Render an AST document into book pages.
     */
    public RenderResult render(ASTNode document) {
        // Render each block into flow content
        renderTree = new RenderTree();
        List<RenderNode> flowContent = new ArrayList<>();
        // Base style for blocks without a fixed style: light grey, not bold, size 12, line height
        // 16, no indent.
        StyleResolver.ResolvedStyle defaultStyle = new StyleResolver.ResolvedStyle(
                0xFFE0E0E0, false, false, false, false, false, false, false, false, 12, 16, 0);

        // Blocks are rendered in document order into one flat flow; page breaks are decided
        // afterwards by the paginator.
        for (ASTNode child : document.children()) {
            flowContent.addAll(blockRenderer.renderBlock(child, defaultStyle));
        }

        // Pagination
        Paginator.PaginationResult paginationResult = paginator.paginate(flowContent);

        // Add pages to render tree
        for (RenderNode page : paginationResult.pages()) {
            renderTree.addPage(page);
        }
        // The page count comes from the pagination result, not from counting pages in the tree.
        this.totalPages = paginationResult.totalPages();

        return new RenderResult(renderTree, totalPages, paginationResult.warnings());
    }

    /**
     * Get the font metrics engine.
     */
    public FontMetrics getFontMetrics() {
        return fontMetrics;
    }

    /**
     * Get the style resolver.
     */
    public StyleResolver getStyleResolver() {
        return styleResolver;
    }

    /**
     * Get the render tree from the last render operation.
     */
    public RenderTree getRenderTree() {
        return renderTree;
    }

    /**
     * Get the total page count from the last render operation.
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Result of the rendering process.
     */
    public record RenderResult(RenderTree tree, int totalPages, List<Paginator.OverflowWarning> warnings) {
        /**
         * Null tree or warnings become empty values, so hasWarnings and callers never see null.
         */
        public RenderResult {
            if (tree == null) tree = new RenderTree();
            if (warnings == null) warnings = List.of();
        }

        public boolean hasWarnings() {
            return !warnings.isEmpty();
        }
    }
}
