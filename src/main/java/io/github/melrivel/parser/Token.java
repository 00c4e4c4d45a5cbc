package io.github.melrivel.parser;

/**
 * A single lexer token: its type, the source text it stands for, and where it starts.
 *
 * @param type the token type
 * @param value the text of the token; "\n" for every line break and "" for EOF
 * @param position the position of the token's first character
 */
public record Token(TokenType type, String value, SourcePosition position) {
}
