/*
 * Turns source text into a flat token list in one left-to-right pass that always ends with EOF.
 * tokenize dispatches on the current character. Most punctuation becomes a one-character token.
 * Runs of #, ```, ==, ||, the color tags, the task markers and digit runs get their own tokens,
 * and every other character is merged into TEXT by readText. The helpers peek, lookAhead and
 * advance keep index and pos moving together, and they return '\0' past the end so lookahead never
 * throws. index is never reset, so a second tokenize call on the same instance yields only EOF.
 */
package io.github.melrivel.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Readme lexer — converts source text into a token stream.
 * Supports both LF (\n) and CRLF (\r\n) line endings.
 */
public class Lexer {

    private final String source;
    /**
     * index is the character offset into source, and pos is the matching SourcePosition; both move
     * only inside advance, so they never drift apart.
     */
    private int index;
    private SourcePosition pos;
    /**
     * Set between an opening and a closing ``` fence.
     */
    private boolean inCodeFence;

    public Lexer(String source) {
        this.source = source;
        this.pos = SourcePosition.ZERO;
        this.index = 0;
    }

    public List<Token> tokenize() {
        List<Token> tokens = new ArrayList<>();

        while (index < source.length()) {
            char c = peek();

            // ---- Line breaks: \n (LF) or \r\n (CRLF) ----
            if (c == '\n') {
                tokens.add(consume(TokenType.NEWLINE, "\n"));
                continue;
            }
            if (c == '\r') {
                // A lone \r and a \r\n pair each produce one NEWLINE with value "\n", positioned
                // at the \r. For example, "a\r\nb" gives TEXT, NEWLINE, TEXT.
                SourcePosition start = pos;
                advance(); // consume \r
                if (peek() == '\n') advance(); // consume optional \n
                tokens.add(new Token(TokenType.NEWLINE, "\n", start));
                continue;
            }

            // Hash: # (consecutive # merged into a single HASH token)
            if (c == '#') {
                // The whole run becomes one token, so "###" yields a single HASH whose value has
                // length 3.
                int count = 0;
                SourcePosition start = pos;
                while (peek() == '#') {
                    advance();
                    count++;
                }
                tokens.add(new Token(TokenType.HASH, "#".repeat(count), start));
                continue;
            }

            // Asterisk: *
            if (c == '*') {
                tokens.add(consume(TokenType.ASTERISK, "*"));
                continue;
            }

            // Underscore: _
            if (c == '_') {
                tokens.add(consume(TokenType.UNDERSCORE, "_"));
                continue;
            }

            // Tilde: ~
            if (c == '~') {
                tokens.add(consume(TokenType.TILDE, "~"));
                continue;
            }

            // Backtick: ``` code fence or single backtick
            if (c == '`') {
                // The three-backtick check runs first. "````" gives a fence followed by a BACKTICK.
                // Fences alternate: the first opens, the next one closes.
                if (lookAhead("```")) {
                    SourcePosition start = pos;
                    advance(); advance(); advance();
                    // Only the fence token's type depends on this flag; text between fences is
                    // still split into the same punctuation and TEXT tokens as anywhere else.
                    TokenType fence = inCodeFence ? TokenType.CODE_FENCE_CLOSE : TokenType.CODE_FENCE_OPEN;
                    tokens.add(new Token(fence, "```", start));
                    inCodeFence = !inCodeFence;
                } else {
                    tokens.add(consume(TokenType.BACKTICK, "`"));
                }
                continue;
            }

            // Dash: -
            if (c == '-') {
                tokens.add(consume(TokenType.DASH, "-"));
                continue;
            }

            // Plus: +
            if (c == '+') {
                tokens.add(consume(TokenType.PLUS, "+"));
                continue;
            }

            // Greater: >
            if (c == '>') {
                tokens.add(consume(TokenType.GREATER, ">"));
                continue;
            }

            // Equals: = (single or double for highlight)
            if (c == '=') {
                // Pairs are taken greedily from the left, so "===" gives HIGHLIGHT followed by
                // EQUALS.
                if (lookAhead("==")) {
                    SourcePosition start = pos;
                    advance(); advance();
                    tokens.add(new Token(TokenType.HIGHLIGHT, "==", start));
                } else {
                    tokens.add(consume(TokenType.EQUALS, "="));
                }
                continue;
            }

            // Pipe: | (single or double for spoiler)
            if (c == '|') {
                // Pairs are taken greedily from the left, so "|||" gives SPOILER followed by PIPE.
                if (lookAhead("||")) {
                    SourcePosition start = pos;
                    advance(); advance();
                    tokens.add(new Token(TokenType.SPOILER, "||", start));
                } else {
                    tokens.add(consume(TokenType.PIPE, "|"));
                }
                continue;
            }

            // Left bracket: [ (also checks for [color= and [/color] and [ ] and [x])
            if (c == '[') {
                if (lookAhead("[color=")) {
                    SourcePosition start = pos;
                    // Seven advances match the seven characters of "[color=".
                    advance(); advance(); advance(); advance(); advance(); advance(); advance(); // consume [color=
                    // read until ]
                    StringBuilder color = new StringBuilder();
                    // Everything up to the next ']' becomes the color value, including newlines.
                    // If there is no ']', the token carries the rest of the input. For example,
                    // "[color=red]x" gives COLOR_TAG_OPEN "red" followed by TEXT "x".
                    while (index < source.length() && peek() != ']') {
                        color.append(peek());
                        advance();
                    }
                    // At the end of input peek returns '\0', so nothing is consumed.
                    if (peek() == ']') advance(); // consume ]
                    tokens.add(new Token(TokenType.COLOR_TAG_OPEN, color.toString(), start));
                    continue;
                }
                if (lookAhead("[/color]")) {
                    SourcePosition start = pos;
                    // Eight advances match the eight characters of "[/color]".
                    for (int i = 0; i < 8; i++) advance(); // consume [/color]
                    tokens.add(new Token(TokenType.COLOR_TAG_CLOSE, "[/color]", start));
                    continue;
                }
                // The color tags are checked before the task markers. Only a lowercase x matches,
                // so "[X]" becomes LEFT_BRACKET, TEXT "X", RIGHT_BRACKET.
                if (lookAhead("[ ]")) {
                    SourcePosition start = pos;
                    advance(); advance(); advance(); // consume [ ]
                    tokens.add(new Token(TokenType.TASK_OPEN, "[ ]", start));
                    continue;
                }
                if (lookAhead("[x]")) {
                    SourcePosition start = pos;
                    advance(); advance(); advance(); // consume [x]
                    tokens.add(new Token(TokenType.TASK_DONE, "[x]", start));
                    continue;
                }
                tokens.add(consume(TokenType.LEFT_BRACKET, "["));
                continue;
            }

            // Right bracket: ]
            if (c == ']') {
                tokens.add(consume(TokenType.RIGHT_BRACKET, "]"));
                continue;
            }

            // Left paren: (
            if (c == '(') {
                tokens.add(consume(TokenType.LEFT_PAREN, "("));
                continue;
            }

            // Right paren: )
            if (c == ')') {
                tokens.add(consume(TokenType.RIGHT_PAREN, ")"));
                continue;
            }

            // Exclamation: !
            if (c == '!') {
                tokens.add(consume(TokenType.EXCLAMATION, "!"));
                continue;
            }

            // Number: a run of digits
            if (Character.isDigit(c)) {
                SourcePosition start = pos;
                StringBuilder digits = new StringBuilder();
                // Character.isDigit also accepts non-ASCII digits. peek's '\0' at the end is not a
                // digit, so the loop stops there. "1.5" gives NUMBER, DOT, NUMBER.
                while (Character.isDigit(peek())) {
                    digits.append(peek());
                    advance();
                }
                tokens.add(new Token(TokenType.NUMBER, digits.toString(), start));
                continue;
            }

            // Dot: .
            if (c == '.') {
                tokens.add(consume(TokenType.DOT, "."));
                continue;
            }

            // Colon: :
            if (c == ':') {
                tokens.add(consume(TokenType.COLON, ":"));
                continue;
            }

            // Quote: "
            if (c == '"') {
                tokens.add(consume(TokenType.QUOTE, "\""));
                continue;
            }

            // Escape: \
            if (c == '\\') {
                tokens.add(consume(TokenType.ESCAPE, "\\"));
                continue;
            }

            // ---- Plain text (merge consecutive non-special characters) ----
            tokens.add(readText());
        }

        // EOF has an empty value and sits at the position just after the last character.
        tokens.add(new Token(TokenType.EOF, "", pos));
        return tokens;
    }

    /**
     * Read a run of plain text characters (no special chars).
     * Stops at newline, special chars, or other token triggers.
     */
    private Token readText() {
        // Spaces and letters are not special, so "hello world" becomes a single TEXT token.
        StringBuilder sb = new StringBuilder();
        SourcePosition start = pos;

        while (index < source.length()) {
            char c = peek();
            if (isSpecialChar(c) || c == '\n' || c == '\r') {
                break;
            }
            sb.append(c);
            advance();
        }

        // tokenize calls this only on a non-special character, so the text is normally non-empty;
        // the fallback still consumes one character so the main loop always makes progress.
        if (sb.isEmpty()) {
            // Should not happen — avoid infinite loop
            sb.append(peek());
            advance();
        }

        return new Token(TokenType.TEXT, sb.toString(), start);
    }

    private boolean isSpecialChar(char c) {
        // Must agree with the branches in tokenize. A character handled there but missing here
        // would be swallowed into TEXT, and digits are listed so that digit runs split off from
        // text.
        return c == '#' || c == '*' || c == '_' || c == '~'
            || c == '`' || c == '|' || c == '-' || c == '+'
            || c == '>' || c == '[' || c == ']' || c == '('
            || c == ')' || c == '!' || c == '\\' || c == ':'
            || c == '"' || c == '=' || c == '.' || Character.isDigit(c);
    }

    // ==================== Character stream ====================

    private char peek() {
        // '\0' serves as the end marker, so a real NUL character in the source looks the same as
        // end of input to lookAhead.
        if (index >= source.length()) return '\0';
        return source.charAt(index);
    }

    private char peek(int offset) {
        int idx = index + offset;
        if (idx >= source.length()) return '\0';
        return source.charAt(idx);
    }

    /**
     * Compares without consuming anything. For example, lookAhead("==") on "=a" fails at the
     * second character.
     */
    private boolean lookAhead(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (peek(i) != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private void advance() {
        if (index < source.length()) {
            char c = source.charAt(index);
            // SourcePosition.advance returns a new position, which replaces pos; the character is
            // passed in so the position can account for it.
            pos = pos.advance(c);
            index++;
        }
    }

    /**
     * Consume as many characters as the value has and return a token of the given type.
     */
    private Token consume(TokenType type, String value) {
        // The characters are skipped without being checked, so callers pass a value equal to the
        // text at the current position, as in consume(NEWLINE, "\n").
        SourcePosition start = pos;
        for (int i = 0; i < value.length(); i++) {
            advance();
        }
        return new Token(type, value, start);
    }
}
