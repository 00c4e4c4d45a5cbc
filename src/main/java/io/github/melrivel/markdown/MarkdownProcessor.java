/*
 * Runs markdown text through lexing, parsing and rendering and packages the outcome into result
 * records. process parses through one IncrementalParser that lives as long as this object, while
 * processFull and processWithPipeline build a new Lexer and Parser per call. The first two render
 * to pages with Renderer; the last renders with BookRenderer into a RenderTree with a page count
 * and overflow warnings. The remaining public methods expose single stages (parse only, render an
 * existing AST, lay out elements) for callers that drive the pipeline themselves.
 */
package io.github.melrivel.markdown;

import io.github.melrivel.parser.ASTNode;
import io.github.melrivel.parser.IncrementalParser;
import io.github.melrivel.parser.Lexer;
import io.github.melrivel.parser.ParseMessage;
import io.github.melrivel.parser.Parser;
import io.github.melrivel.parser.Token;
import io.github.melrivel.renderer.BookRenderer;
import io.github.melrivel.renderer.PageLayoutEngine;
import io.github.melrivel.renderer.Paginator;
import io.github.melrivel.renderer.RenderTree;
import io.github.melrivel.renderer.RenderedPage;
import io.github.melrivel.renderer.Renderer;

import java.util.List;

/**
 * Orchestrates the full pipeline: Lexer → Parser → Renderer.
 */
public class MarkdownProcessor {

    private final Syntax syntax;
    private final Style style;
    private final Renderer renderer;
    private final IncrementalParser incrementalParser;
    private final PageLayoutEngine pageLayoutEngine;
    private final BookRenderer bookRenderer;

    public MarkdownProcessor(Syntax syntax, Style style) {
        this.syntax = syntax;
        this.style = style;
        this.renderer = new Renderer();
        this.incrementalParser = new IncrementalParser();
        this.pageLayoutEngine = new PageLayoutEngine();
        this.bookRenderer = new BookRenderer();
    }

    public MarkdownProcessor() {
        this(new Syntax(), new Style());
    }

    /**
     * Process a full markdown document.
     */
    public ProcessedDocument process(String markdown) {
        // Null and empty input return an empty document with rawMarkdown set to "", since the
        // record constructor rejects a null rawMarkdown.
        if (markdown == null || markdown.isEmpty()) {
            return new ProcessedDocument("", List.of(), "", List.of());
        }

        // Uses the incrementalParser field shared across calls instead of a fresh Parser, and
        // messages come from the parse result rather than from a Parser instance.
        IncrementalParser.ParseResult parseResult = incrementalParser.update(markdown);
        ASTNode ast = parseResult.ast();
        List<RenderedPage> pages = renderer.render(ast);
        String plainText = extractPlainText(pages);
        return new ProcessedDocument(markdown, pages, plainText, parseResult.messages().getMessages());
    }

    /**
     * Process a full markdown document with a fresh, non-incremental parse.
     */
    public ProcessedDocument processFull(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            return new ProcessedDocument("", List.of(), "", List.of());
        }

        Lexer lexer = new Lexer(markdown);
        List<Token> tokens = lexer.tokenize();
        Parser parser = new Parser(tokens);
        ASTNode ast = parser.parse();
        List<RenderedPage> pages = renderer.render(ast);
        String plainText = extractPlainText(pages);
        // Messages are read from this call's own Parser after parse() has run.
        return new ProcessedDocument(markdown, pages, plainText, parser.getMessages().getMessages());
    }

    /**
     * Process markdown and return rendered book structure with page info.
     */
    public PipelineResult processWithPipeline(String markdown) {
        if (markdown == null || markdown.isEmpty()) {
            // Empty input gives an empty RenderTree and zero pages without running the pipeline.
            return new PipelineResult(new RenderTree(), 0, List.of());
        }

        Lexer lexer = new Lexer(markdown);
        List<Token> tokens = lexer.tokenize();
        Parser parser = new Parser(tokens);
        ASTNode ast = parser.parse();
        // BookRenderer returns the tree, total page count and warnings together, and each is
        // passed on into PipelineResult.
        BookRenderer.RenderResult renderResult = bookRenderer.render(ast);
        return new PipelineResult(renderResult.tree(), renderResult.totalPages(), renderResult.warnings());
    }

    /**
     * Process markdown and return the AST only.
     */
    public ASTNode parseToAst(String markdown) {
        // Unlike the process methods, there is no empty-input shortcut; the text goes straight to
        // the Lexer.
        Lexer lexer = new Lexer(markdown);
        List<Token> tokens = lexer.tokenize();
        Parser parser = new Parser(tokens);
        return parser.parse();
    }

    /**
     * Render an AST to pages.
     */
    public List<RenderedPage> renderFromAst(ASTNode ast) {
        return renderer.render(ast);
    }

    /**
     * Run the full BookRenderer pipeline on an AST.
     */
    public BookRenderer.RenderResult renderFullPipeline(ASTNode ast) {
        return bookRenderer.render(ast);
    }

    /**
     * Calculate page layout from rendered elements.
     */
    public PageLayoutEngine.PageLayout calculateLayout(List<RenderedPage.RenderedElement> elements) {
        return pageLayoutEngine.calculateLayout(elements);
    }

    /**
     * Clear the incremental parser cache.
     */
    public void clearCache() {
        // Only process() uses incrementalParser, so processFull and processWithPipeline are
        // unaffected by this.
        incrementalParser.clearCache();
    }

    /**
     * Extract all plain text from rendered pages.
     */
    private String extractPlainText(List<RenderedPage> pages) {
        StringBuilder sb = new StringBuilder();
        for (RenderedPage page : pages) {
            // Page texts are appended with nothing in between.
            sb.append(page.plainText());
        }
        return sb.toString();
    }

    public Syntax getSyntax() { return syntax; }
    public Style getStyle() { return style; }
    public BookRenderer getBookRenderer() { return bookRenderer; }

    /**
     * Result of processing a document into rendered pages.
     */
    public record ProcessedDocument(
            String rawMarkdown,
            List<RenderedPage> pages,
            String plainText,
            List<ParseMessage> messages
    ) {
        /**
         * rawMarkdown, pages and plainText must be non-null, or an IllegalArgumentException is
         * thrown. A null messages list is swapped for an empty one.
         */
        public ProcessedDocument {
            if (rawMarkdown == null) throw new IllegalArgumentException("rawMarkdown must not be null");
            if (pages == null) throw new IllegalArgumentException("pages must not be null");
            if (plainText == null) throw new IllegalArgumentException("plainText must not be null");
            if (messages == null) messages = List.of();
        }

        public ProcessedDocument(String rawMarkdown, List<RenderedPage> pages, String plainText) {
            this(rawMarkdown, pages, plainText, List.of());
        }

        public int pageCount() {
            return pages.size();
        }

        public boolean isEmpty() {
            // Counts as empty both when there are no pages and when every page reports itself
            // empty.
            return pages.isEmpty() || pages.stream().allMatch(RenderedPage::isEmpty);
        }

        public boolean hasErrors() {
            // Scans all messages on each call; a document can report errors and warnings at once.
            return messages.stream().anyMatch(m -> m.type() == ParseMessage.Type.ERROR);
        }

        public boolean hasWarnings() {
            return messages.stream().anyMatch(m -> m.type() == ParseMessage.Type.WARNING);
        }
    }

    /**
     * Result of the full pipeline including warnings.
     */
    public record PipelineResult(
            RenderTree renderTree,
            int totalPages,
            List<Paginator.OverflowWarning> warnings
    ) {
        public PipelineResult {
            // Unlike ProcessedDocument, null fields are replaced with an empty RenderTree and an
            // empty list instead of being rejected.
            if (renderTree == null) renderTree = new RenderTree();
            if (warnings == null) warnings = List.of();
        }
    }
}
