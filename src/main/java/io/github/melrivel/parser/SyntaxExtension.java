package io.github.melrivel.parser;

/**
 * Seam for custom markdown syntax: block-level or inline extensions that
 * hook into the token stream.
 */
public interface SyntaxExtension {

    /** Unique identifier, e.g. "melrivel-admonition". */
    String getId();

    /** Human-readable name. */
    String getDisplayName();

    /** Short description of what this extension adds. */
    String getDescription();

    /**
     * Token types this extension wants to handle.
     */
    TokenType[] getRegisteredTokens();

    /**
     * Called when a token of a registered type is encountered.
     *
     * <p>The extension may consume additional tokens via
     * {@code parserContext}, or return {@code false} to signal
     * "not handled".
     *
     * @param token the current token
     * @param parserContext parser utilities and position tracking
     * @return {@code true} if this extension consumed the token(s)
     */
    boolean handleToken(Token token, ParserContext parserContext);

    /**
     * Priority determines evaluation order when multiple extensions
     * are registered. Lower values come first.
     */
    int getPriority();
}
