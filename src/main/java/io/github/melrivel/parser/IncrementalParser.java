package io.github.melrivel.parser;

import java.util.List;

/**
 * Incremental parsing strategy.
 *
 * <p>Currently always performs a full parse; the content and AST of the
 * last parse are cached and reused when the content is unchanged.</p>
 */
public class IncrementalParser {

    /** The result of an incremental parse operation. */
    public record ParseResult(
            ASTNode ast,
            ParseMessage.MessageCollector messages
    ) {
        public ParseResult {
            // A null AST becomes an empty DOCUMENT with no range. Null messages become an empty
            // collector, so hasErrors and hasWarnings can always be called.
            if (ast == null) ast = new ASTNode(ASTNodeType.DOCUMENT, null);
            if (messages == null) messages = new ParseMessage.MessageCollector();
        }

        public boolean hasErrors() { return messages.hasErrors(); }
        public boolean hasWarnings() { return messages.hasWarnings(); }
    }

    // ==================== State ====================

    private String previousContent = "";
    /**
     * Starting dirty forces the first update to do a full parse.
     */
    private ASTNode cachedAst = null;
    private ParseMessage.MessageCollector cachedMessages = new ParseMessage.MessageCollector();

    private int changeOffset;
    private int changeLength;
    private boolean dirty = true;

    // ==================== Public API ====================

    /**
     * Parse the content with incremental strategy.
     *
     * @param newContent the full new content
     */
    public ParseResult update(String newContent) {
        // Cache hit
        if (!dirty && newContent.equals(previousContent)) {
            // Callers get a deep copy, so edits to the returned tree cannot change the cache. The
            // same messages collector is returned on every hit.
            return new ParseResult(
                    cachedAst != null ? cachedAst.deepCopy() : new ASTNode(ASTNodeType.DOCUMENT, null),
                    cachedMessages
            );
        }

        // Determine parsing strategy
        if (dirty || cachedAst == null || !canReparseIncrementally(previousContent, newContent)) {
            // Full re-parse
            return fullReparse(newContent);
        }

        // Incremental re-parse
        return incrementalReparse(newContent);
    }

    /**
     * Force a full re-parse.
     */
    public ParseResult fullReparse(String content) {
        Lexer lexer = new Lexer(content);
        List<Token> tokens = lexer.tokenize();
        Parser parser = new Parser(tokens);
        ASTNode ast = parser.parse();

        this.previousContent = content;
        // The cache keeps its own copy, so the tree handed back below can be changed freely.
        this.cachedAst = ast.deepCopy();
        // Each full parse keeps the parser's own messages, so its warnings reach the caller.
        this.cachedMessages = parser.getMessages();
        this.dirty = false;

        return new ParseResult(ast, cachedMessages);
    }

    /**
     * Mark the parser dirty — next parse will be full.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Mark a specific range as changed.
     */
    public void markDirty(int offset, int length) {
        this.changeOffset = offset;
        this.changeLength = length;
        this.dirty = true;
    }

    /**
     * Clear all caches.
     */
    public void clearCache() {
        // cachedMessages is kept, but dirty forces the next update through fullReparse, which
        // replaces it.
        this.cachedAst = null;
        this.previousContent = "";
        this.dirty = true;
    }

    /**
     * @return true if cached AST is available and valid
     */
    public boolean hasCache() {
        // After markDirty this is false even though a cached AST is still held.
        return cachedAst != null && !dirty;
    }

    // ==================== Extension Points ====================

    /**
     * Whether incremental parsing is safe for the given change.
     * Currently always returns false (force full parse).
     *
     * @param oldContent previous content
     * @param newContent current content
     * @return true if incremental parsing is safe
     */
    private boolean canReparseIncrementally(String oldContent, String newContent) {
        return false;
    }

    /**
     * Perform incremental re-parsing.
     * Currently delegates to full reparse.
     */
    private ParseResult incrementalReparse(String newContent) {
        return fullReparse(newContent);
    }
}
