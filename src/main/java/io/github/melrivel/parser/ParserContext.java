package io.github.melrivel.parser;

/**
 * Extension-visible view of parser state. Exposes only navigation and tree-
 * building primitives, never raw token lists.
 */
public interface ParserContext {

    /** @return the current token (may be EOF). */
    Token peek();

    /** Advances to the next token and returns the consumed one. */
    Token advance();

    /** Returns {@code true} if the current token matches {@code type} without consuming. */
    boolean check(TokenType type);

    /** Consumes if the current token matches any of {@code types}; returns match state. */
    boolean match(TokenType... types);

    /** Steps back {@code count} tokens. */
    void backtrack(int count);

    /** {@code true} when no tokens remain to be parsed. */
    boolean isAtEnd();

    /** @return source position of the current token. */
    SourcePosition position();

    /**
     * Adds {@code child} to {@code parent}.
     *
     * <p>Convenience helper so extensions do not need to reference
     * {@code ASTNode.addChild} directly.
     */
    void addChild(ASTNode parent, ASTNode child);

    /** Shared message collector for this parse run. */
    ParseMessage.MessageCollector messages();
}
