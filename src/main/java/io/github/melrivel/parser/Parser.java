package io.github.melrivel.parser;

import java.util.List;

/**
 * Recursive-descent parser for the README grammar. Consumes a list of
 * {@code Token}s and yields an AST rooted at a {@code DOCUMENT} node.
 *
 * <p>On malformed input the parser records a warning in {@code messages}
 * where it can and continues, so that a single syntax error does not abort
 * the rest of the document.
 */
public class Parser {
  private final List<Token> tokens;
  private int index;
  private final ParseMessage.MessageCollector messages;

  /** Creates a parser bound to the provided token list. Source order is assumed. */
  public Parser(List<Token> tokens) {
    // parse() reads the current token to build the document range, so the list must hold at least
    // one token, normally a trailing EOF.
    this.tokens = tokens;
    this.index = 0;
    this.messages = new ParseMessage.MessageCollector();
  }

  /** Parses the whole document. Always returns a {@code DOCUMENT} root, even on invalid input. */
  public ASTNode parse() {
    // Range is a single point at the first token; the document node is never widened.
    ASTNode document = new ASTNode(ASTNodeType.DOCUMENT, range());
    while (!isAtEnd()) {
      ASTNode block = parseBlock();
      if (block != null) document.addChild(block);
      else advance();                // skip token we couldn't interpret, avoid infinite loop
    }
    return document;
  }

  /** Returns messages collected while parsing. */
  public ParseMessage.MessageCollector getMessages() { return messages; }

  // ---- Block-level dispatch -------------------------------------------

  private ASTNode parseBlock() {
    // Horizontal rule (---)
    if (check(TokenType.DASH) && checkNext(TokenType.DASH) && checkNext2(TokenType.DASH)) {
      // Consumes the three dashes; if no line end follows, the backtrack below restores the index.
      match(TokenType.DASH); match(TokenType.DASH); match(TokenType.DASH);
      if (peek() != null && (peek().type() == TokenType.NEWLINE || peek().type() == TokenType.EOF)) {
        // Spans only the three dashes; the NEWLINE after them is left for the next block.
        return new ASTNode(ASTNodeType.HORIZONTAL_RULE, consumeRange(3));
      }
      // Returns to the first dash so it can still be parsed as a list item or paragraph.
      backtrack(3);
    }

    // Heading (#, ##, ###...)
    if (match(TokenType.HASH)) {
      return parseHeading();
    }

    // Block quote (>)
    if (match(TokenType.GREATER)) {
      return parseBlockquote();
    }

    // Task list or list item: -, +, *
    // Try full task list match BEFORE generic list item
    if (match(TokenType.DASH) || match(TokenType.PLUS) || match(TokenType.ASTERISK)) {
      // The space between the marker and a task box is a TEXT token of its own.
      boolean spaced = check(TokenType.TEXT) && current().value().isBlank();
      if (check(TokenType.TASK_OPEN) || spaced && checkNext(TokenType.TASK_OPEN)) {
        // Steps back onto the marker because parseTaskListItem consumes it itself with advance().
        backtrack(1);
        return parseTaskListItem(ASTNodeType.TASK_LIST_ITEM);
      }
      if (check(TokenType.TASK_DONE) || spaced && checkNext(TokenType.TASK_DONE)) {
        backtrack(1);
        return parseTaskListItem(ASTNodeType.TASK_DONE_ITEM);
      }
      // A marker followed by anything other than a task marker or a space is not a list item and
      // falls through to the later checks, so "*italic* rest" stays a paragraph.
      if (check(TokenType.TEXT) && current().value().startsWith(" ")) {
        backtrack(1);
        return parseListItem();
      }
      backtrack(1);
    }

    // Code block (```lang)
    if (match(TokenType.CODE_FENCE_OPEN)) {
      return parseCodeFence();
    }

    // Table row (|...|)
    if (match(TokenType.PIPE)) {
      // Steps back so parseTableRow sees and consumes the leading pipe.
      backtrack(1);
      return parseTable();
    }

    // Numbered list (1. item)
    if (match(TokenType.NUMBER)) {
      if (match(TokenType.DOT)) {
        // Steps back over both tokens so parseListItem starts on the NUMBER.
        backtrack(2);
        return parseListItem();
      }
      backtrack(1);
    }

    // Default: paragraph
    return parseParagraph();
  }

  private ASTNode parseHeading() {
    String hashValue = previous().value();
    // The level is the length of the HASH value, e.g. "###" gives 3; a null value counts as level
    // 1.
    int level = hashValue != null ? hashValue.length() : 1;
    // Deeper headings collapse to level 6, e.g. eight hashes still give HEADING_6.
    if (level > 6) level = 6;
    SourcePosition start = previous().position();
    ASTNodeType type = switch (level) {
      case 1 -> ASTNodeType.HEADING_1;
      case 2 -> ASTNodeType.HEADING_2;
      case 3 -> ASTNodeType.HEADING_3;
      case 4 -> ASTNodeType.HEADING_4;
      case 5 -> ASTNodeType.HEADING_5;
      default -> ASTNodeType.HEADING_6;
    };
    // Gathers children first; the range starts as a single point and is widened when the node is
    // rebuilt below.
    ASTNode heading = new ASTNode(type, start.spanTo(start));
    skipSpace();
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inline = parseInline();
      if (inline != null) heading.addChild(inline);
      else advance();
    }
    // Consumes the line end, so previous() below is the NEWLINE, or the last token when input
    // ended.
    expectNewline();
    SourcePosition end = previous().position();
    // Rebuild the node with its full range and copy the collected children
    return new ASTNode(type, start.spanTo(end)) {
      { for (ASTNode c : heading.children()) addChild(c); }
    };
  }

  private ASTNode parseBlockquote() {
    SourcePosition start = previous().position();
    ASTNode blockquote = new ASTNode(ASTNodeType.BLOCKQUOTE, start.spanTo(start));
    skipSpace();
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inline = parseInline();
      if (inline != null) blockquote.addChild(inline);
      else advance();
    }
    expectNewline();
    return new ASTNode(ASTNodeType.BLOCKQUOTE, start.spanTo(previous().position())) {
      { for (ASTNode c : blockquote.children()) addChild(c); }
    };
  }

  private ASTNode parseListItem() {
    SourcePosition start = current().position();
    Token marker = advance(); // consume dash/plus/number
    // A number takes its dot along and numbers the item, e.g. "2."; a bullet item has no value.
    String number = marker.type() == TokenType.NUMBER && match(TokenType.DOT)
        ? marker.value() + "." : null;
    skipSpace();
    ASTNode item = new ASTNode(ASTNodeType.LIST_ITEM, start.spanTo(start));
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inline = parseInline();
      if (inline != null) item.addChild(inline);
      else advance();
    }
    expectNewline();
    return new ASTNode(ASTNodeType.LIST_ITEM, number, start.spanTo(previous().position())) {
      { for (ASTNode c : item.children()) addChild(c); }
    };
  }

  private ASTNode parseTaskListItem(ASTNodeType nodeType) {
    SourcePosition start = current().position();
    advance(); // consume dash/plus
    skipSpace();
    // At most one of the two task markers is present; the other match consumes nothing.
    match(TokenType.TASK_OPEN);
    match(TokenType.TASK_DONE);
    skipSpace();
    ASTNode item = new ASTNode(nodeType, start.spanTo(start));
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inline = parseInline();
      if (inline != null) item.addChild(inline);
      else advance();
    }
    expectNewline();
    return new ASTNode(nodeType, start.spanTo(previous().position())) {
      { for (ASTNode c : item.children()) addChild(c); }
    };
  }

  private ASTNode parseCodeFence() {
    SourcePosition start = previous().position();
    StringBuilder code = new StringBuilder();
    // The rest of the opening line names the language and is not code.
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.CODE_FENCE_CLOSE)) advance();
    match(TokenType.NEWLINE);
    // Without a CODE_FENCE_CLOSE the block runs to EOF, and the match below then consumes nothing.
    while (!isAtEnd() && !check(TokenType.CODE_FENCE_CLOSE) && !check(TokenType.EOF)) {
      // Collect raw text until closing fence; no inline parsing inside code. The line end before
      // the closing fence is not part of the code.
      if (match(TokenType.NEWLINE)) { if (!check(TokenType.CODE_FENCE_CLOSE)) code.append('\n'); }
      else {
        Token t = advance();
        code.append(t.value());
      }
    }
    match(TokenType.CODE_FENCE_CLOSE);
    return new ASTNode(ASTNodeType.CODE_BLOCK, code.toString(),
        start.spanTo(previous().position()));
  }

  private ASTNode parseTable() {
    SourcePosition start = current().position();
    ASTNode table = new ASTNode(ASTNodeType.TABLE, start.spanTo(start));
    parseTableRow(table, /* isHeader */ true);
    expectNewline();
    // Any pipe line right after the header is taken as the separator and discarded, whatever it
    // contains.
    if (match(TokenType.PIPE)) {
      parseTableSeparator(table);
      expectNewline();
    }
    // The table ends at the first line that does not start with a pipe.
    while (!isAtEnd()) {
      if (!check(TokenType.PIPE)) break;
      parseTableRow(table, /* isHeader */ false);
      expectNewline();
    }
    return new ASTNode(ASTNodeType.TABLE, start.spanTo(previous().position())) {
      { for (ASTNode c : table.children()) addChild(c); }
    };
  }

  private void parseTableRow(ASTNode table, boolean isHeader) {
    SourcePosition start = current().position();
    ASTNodeType rowType = isHeader ? ASTNodeType.TABLE_HEADER : ASTNodeType.TABLE_ROW;
    ASTNode row = new ASTNode(rowType, start.spanTo(start));
    int cellCount = 0;
    match(TokenType.PIPE); // leading pipe
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      if (match(TokenType.PIPE)) {
        cellCount++;
        continue;
      }
      // Used only for its range, which is the position of the first token of the cell.
      ASTNode cell = new ASTNode(ASTNodeType.TABLE_CELL,
          current().position().spanTo(current().position()));
      StringBuilder cellText = new StringBuilder();
      while (!isAtEnd() && !check(TokenType.PIPE) && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
        // Cell text is the raw token values joined; no inline formatting is parsed inside cells.
        cellText.append(advance().value());
      }
      if (cellText.toString().isBlank()) messages.warning("Empty table cell", cell.range());
      row.addChild(new ASTNode(ASTNodeType.TABLE_CELL, cellText.toString().trim(),
          cell.range()));
      cellCount++;
    }
    // cellCount counts pipes after the leading one as well as cells, so "| a |" gives 2.
    if (cellCount < 2) {
      messages.warning("Table row has fewer than 2 cells", start);
    }
    table.addChild(row);
  }

  private void parseTableSeparator(ASTNode table) {
    // Skip the separator row up to the newline
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) advance();
  }

  private ASTNode parseParagraph() {
    SourcePosition start = current().position();
    ASTNode para = new ASTNode(ASTNodeType.PARAGRAPH, start.spanTo(start));
    while (!isAtEnd() && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inline = parseInline();
      if (inline != null) para.addChild(inline);
      else advance();
    }
    expectNewline();

    // Check if first word is a callout keyword
    String firstText = collectFirstText(para);
    if (firstText != null) {
      String upper = firstText.toUpperCase();
      if (upper.startsWith("NOTE:") || upper.startsWith("TIP:") ||
          upper.startsWith("WARNING:") || upper.startsWith("IMPORTANT:") ||
          upper.startsWith("SUCCESS:") || upper.startsWith("ERROR:")) {
        // The callout value is the whole first text run, not just the keyword, and the paragraph
        // children are kept.
        return new ASTNode(ASTNodeType.CALLOUT, firstText,
            start.spanTo(previous().position())) {
          { for (ASTNode c : para.children()) addChild(c); }
        };
      }
    }
    return new ASTNode(ASTNodeType.PARAGRAPH, start.spanTo(previous().position())) {
      { for (ASTNode c : para.children()) addChild(c); }
    };
  }

  private String collectFirstText(ASTNode node) {
    // Any node with a value counts, so a paragraph that starts with a link yields that link's URL.
    if (node.value() != null && !node.value().isEmpty()) return node.value();
    for (ASTNode child : node.children()) {
      String result = collectFirstText(child);
      if (result != null) return result;
    }
    return null;
  }

  // ---- Inline dispatch -------------------------------------------------

  private ASTNode parseInline() {
    if (match(TokenType.TEXT)) {
      Token first = previous();
      StringBuilder run = new StringBuilder(first.value());
      // Punctuation that marks nothing joins the run, so "NOTE: be careful" stays one text.
      while (match(TokenType.TEXT, TokenType.COLON, TokenType.DOT, TokenType.QUOTE, TokenType.NUMBER,
          TokenType.LEFT_PAREN, TokenType.RIGHT_PAREN, TokenType.RIGHT_BRACKET, TokenType.DASH,
          TokenType.PLUS, TokenType.GREATER, TokenType.HASH, TokenType.PIPE)) {
        run.append(previous().value());
      }
      return new ASTNode(ASTNodeType.TEXT, run.toString(), first.position().spanTo(pos()));
    }

    // *italic* or **bold**
    if (match(TokenType.ASTERISK)) {
      if (match(TokenType.ASTERISK)) {
        // **bold**
        return parseWrapped(ASTNodeType.BOLD, TokenType.ASTERISK, TokenType.ASTERISK);
      }
      // *italic*
      return parseWrapped(ASTNodeType.ITALIC, TokenType.ASTERISK);
    }

    // ~~strikethrough~~
    if (match(TokenType.TILDE)) {
      if (match(TokenType.TILDE)) {
        return parseWrapped(ASTNodeType.STRIKETHROUGH, TokenType.TILDE, TokenType.TILDE);
      }
      // A lone tilde matches nothing below and is kept as plain text at the end.
      backtrack(1);
    }

    // `inline code`
    if (match(TokenType.BACKTICK)) {
      return parseWrapped(ASTNodeType.INLINE_CODE, TokenType.BACKTICK);
    }

    // __underline__
    if (match(TokenType.UNDERSCORE)) {
      if (match(TokenType.UNDERSCORE)) {
        return parseWrapped(ASTNodeType.UNDERLINE_TEXT, TokenType.UNDERSCORE, TokenType.UNDERSCORE);
      }
      // A lone underscore is likewise kept as plain text.
      backtrack(1);
    }

    // ==highlight==
    if (match(TokenType.HIGHLIGHT)) {
      return parseWrapped(ASTNodeType.HIGHLIGHT, TokenType.HIGHLIGHT);
    }

    // ||spoiler||
    if (match(TokenType.SPOILER)) {
      return parseWrapped(ASTNodeType.SPOILER, TokenType.SPOILER);
    }

    // Single = (plain text, not part of ==)
    if (match(TokenType.EQUALS)) {
      return new ASTNode(ASTNodeType.TEXT, previous().value(),
          previous().position().spanTo(pos()));
    }

    // [color]text[/color]
    if (match(TokenType.COLOR_TAG_OPEN)) {
      return parseColorTag();
    }

    // [text](url)
    if (match(TokenType.LEFT_BRACKET)) {
      return parseLink();
    }

    // ![alt](url)
    if (match(TokenType.EXCLAMATION)) {
      if (match(TokenType.LEFT_BRACKET)) {
        return parseImage();
      }
      backtrack(1);
    }

    // \escape
    if (match(TokenType.ESCAPE) && !isAtEnd()) {
      // Whatever token follows the backslash becomes plain text, whatever its type.
      Token escaped = advance();
      return new ASTNode(ASTNodeType.TEXT, escaped.value(),
          escaped.position().spanTo(pos()));
    }

    if (match(TokenType.NEWLINE)) {
      return new ASTNode(ASTNodeType.LINE_BREAK, previous().position().spanTo(pos()));
    }

    // Any other token, such as a lone "!" or a stray task box, is kept as plain text.
    Token plain = advance();
    return new ASTNode(ASTNodeType.TEXT, plain.value(), plain.position().spanTo(pos()));
  }

  private ASTNode parseColorTag() {
    SourcePosition start = previous().position();
    String colorValue = previous().value();
    ASTNode node = new ASTNode(ASTNodeType.COLORED_TEXT, colorValue, start.spanTo(start));
    // A color tag never spans lines: a NEWLINE ends the content.
    while (!isAtEnd() && !check(TokenType.COLOR_TAG_CLOSE) && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inner = parseInline();
      if (inner != null) node.addChild(inner);
      else advance();
    }
    if (match(TokenType.COLOR_TAG_CLOSE)) {
      return new ASTNode(ASTNodeType.COLORED_TEXT, colorValue,
          start.spanTo(previous().position())) {
        { for (ASTNode c : node.children()) addChild(c); }
      };
    }
    messages.warning("Unclosed color tag '" + colorValue + "'", start);
    // Returned with its single-point start range.
    return node;
  }

  private ASTNode parseWrapped(ASTNodeType type, TokenType openClose) {
    return parseWrapped(type, openClose, openClose);
  }

  private ASTNode parseWrapped(ASTNodeType type, TokenType open, TokenType close) {
    SourcePosition start = previous().position();
    ASTNode node = new ASTNode(type, start.spanTo(start));
    // Stops at the first closing token, so a delimiter cannot nest inside itself: in "**a *b* c**"
    // the bold ends before "b".
    while (!isAtEnd() && !check(close) && !check(TokenType.NEWLINE) && !check(TokenType.EOF)) {
      ASTNode inner = parseInline();
      if (inner != null) node.addChild(inner);
      else advance();
    }
    int closeCount = 0;
    while (match(close)) closeCount++;
    if (closeCount == 0) {
      messages.warning("Unclosed formatting: " + type, start);
    }
    return new ASTNode(type, start.spanTo(previous().position())) {
      { for (ASTNode c : node.children()) addChild(c); }
    };
  }

  private ASTNode parseLink() {
    SourcePosition start = previous().position();
    // Collect link text until ]
    StringBuilder text = new StringBuilder();
    // Stops only at ']' or EOF, so an unclosed '[' absorbs the following lines into the link text.
    while (!isAtEnd() && !check(TokenType.RIGHT_BRACKET) && !check(TokenType.EOF)) {
      text.append(advance().value());
    }
    match(TokenType.RIGHT_BRACKET);
    String url = "";
    if (match(TokenType.LEFT_PAREN)) {
      StringBuilder urlBuilder = new StringBuilder();
      while (!isAtEnd() && !check(TokenType.RIGHT_PAREN) && !check(TokenType.EOF)) {
        urlBuilder.append(advance().value());
      }
      url = urlBuilder.toString();
      match(TokenType.RIGHT_PAREN);
    } else {
      messages.warning("Link missing URL", start);
    }
    ASTNode link = new ASTNode(ASTNodeType.LINK, url, start.spanTo(previous().position()));
    // The link text is raw token values, not parsed inline nodes, and has a single-point range.
    link.addChild(new ASTNode(ASTNodeType.TEXT, text.toString(), start.spanTo(start)));
    return link;
  }

  private ASTNode parseImage() {
    SourcePosition start = previous().position();
    StringBuilder alt = new StringBuilder();
    while (!isAtEnd() && !check(TokenType.RIGHT_BRACKET) && !check(TokenType.EOF)) {
      alt.append(advance().value());
    }
    match(TokenType.RIGHT_BRACKET);
    String url = "";
    if (match(TokenType.LEFT_PAREN)) {
      StringBuilder urlBuilder = new StringBuilder();
      while (!isAtEnd() && !check(TokenType.RIGHT_PAREN) && !check(TokenType.EOF)) {
        urlBuilder.append(advance().value());
      }
      url = urlBuilder.toString();
      match(TokenType.RIGHT_PAREN);
    }
    // Unlike a link, a missing URL gives no warning here; url stays empty.
    ASTNode image = new ASTNode(ASTNodeType.IMAGE, url, start.spanTo(previous().position()));
    image.addChild(new ASTNode(ASTNodeType.TEXT, alt.toString(), start.spanTo(start)));
    return image;
  }

  // ---- Helpers ---------------------------------------------------------

  private void skipSpace() {
    // There is no SPACE token type: a TEXT token that holds nothing but spaces is skipped, and
    // one that starts with spaces loses them, so the text starts at its first non-space character.
    if (check(TokenType.TEXT) && current().value().isBlank()) advance();
    else if (check(TokenType.TEXT)) {
      tokens.set(index, new Token(TokenType.TEXT, current().value().stripLeading(), current().position()));
    }
  }

  private void expectNewline() {
    // Any tokens left on the line are dropped without a warning; at the end of input nothing is
    // consumed.
    if (!match(TokenType.NEWLINE) && !isAtEnd()) {
      // If next token is still something else, skip to newline
      while (!isAtEnd() && !check(TokenType.NEWLINE)) advance();
      match(TokenType.NEWLINE);
    }
  }

  private boolean match(TokenType... types) {
    for (TokenType t : types) {
      // Consumes at most one token, of the first listed type that matches.
      if (check(t)) { advance(); return true; }
    }
    return false;
  }

  private Token advance() {
    // At the end the index does not move, and the last consumed token is returned again.
    if (!isAtEnd()) index++;
    return previous();
  }

  private boolean check(TokenType type) {
    if (isAtEnd()) return false;
    return peek().type() == type;
  }

  private boolean checkNext(TokenType type) {
    int next = index + 1;
    if (next >= tokens.size()) return false;
    return tokens.get(next).type() == type;
  }

  private boolean checkNext2(TokenType type) {
    int next = index + 2;
    if (next >= tokens.size()) return false;
    return tokens.get(next).type() == type;
  }

  private Token current() { return tokens.get(index); }
  private Token peek() { return tokens.get(index); }
  /**
   * At index 0 this returns the first token, not a token before it.
   */
  private Token previous() { return tokens.get(Math.max(0, index - 1)); }
  private SourcePosition pos() { return current().position(); }
  private boolean isAtEnd() { return index >= tokens.size() || peek().type() == TokenType.EOF; }
  /**
   * Clamped at 0, so stepping back further than was consumed stops at the first token.
   */
  private void backtrack(int count) { index = Math.max(0, index - count); }

  private SourcePosition.SourceRange range() {
    return current().position().spanTo(current().position());
  }

  private SourcePosition.SourceRange consumeRange(int count) {
    // After consuming dashes at 3, 4 and 5 (index 6), consumeRange(3) spans tokens 3 to 5.
    SourcePosition start = tokens.get(Math.max(0, index - count)).position();
    return start.spanTo(previous().position());
  }
}
