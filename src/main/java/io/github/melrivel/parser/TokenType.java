package io.github.melrivel.parser;

/**
 * Token types produced by the lexer and consumed by the recursive-descent
 * {@link Parser}.
 */
public enum TokenType {
  /**
   * The parser stops at EOF: isAtEnd is true on it, and advance never moves past it.
   */
  EOF,
  NEWLINE,

  // Structural
  HASH,           // #  heading depth counter
  ASTERISK,       // *
  UNDERSCORE,     // _
  TILDE,          // ~
  BACKTICK,       // `  inline code
  PIPE,           // |
  DASH,           // -
  PLUS,           // +
  GREATER,        // >  block quote
  LEFT_BRACKET,   // [
  RIGHT_BRACKET,  // ]
  LEFT_PAREN,     // (
  RIGHT_PAREN,    // )
  EXCLAMATION,    // !
  DOT,            // .
  COLON,          // :
  QUOTE,          // "
  EQUALS,         // single =

  // Content
  TEXT,           // plain text run
  /**
   * A NUMBER followed by DOT starts a numbered list item.
   */
  NUMBER,         // number
  URL,            // URL
  EMAIL,          // e-mail address

  // Special
  HIGHLIGHT,      // == open/close
  SPOILER,        // || open/close
  COLOR_TAG_OPEN, // [color]
  COLOR_TAG_CLOSE,// [/color]
  TASK_OPEN,      // unchecked task marker
  TASK_DONE,      // checked task marker
  CODE_FENCE_OPEN,  // ```
  CODE_FENCE_CLOSE, // ```
  TABLE_SEPARATOR,  // |---|
  ESCAPE          // backslash (escape character)
}
