/*
 * Lists every kind of node the tree can carry, from the DOCUMENT root through block and inline
 * constructs down to TEXT leaves; an ASTNode stores exactly one of these as its type.
 */
package io.github.melrivel.parser;

/**
 * AST node types supported by the parser.
 */
public enum ASTNodeType {

    DOCUMENT,
    HEADING,
    HEADING_1, HEADING_2, HEADING_3, HEADING_4, HEADING_5, HEADING_6,
    PARAGRAPH,
    LINE_BREAK,
    BOLD,
    ITALIC,
    STRIKETHROUGH,
    INLINE_CODE,
    CODE_BLOCK,
    CODE_FENCE,
    UNORDERED_LIST,
    ORDERED_LIST,
    LIST_ITEM,
    TASK_LIST_ITEM,
    TASK_DONE_ITEM,
    CALLOUT,
    BLOCKQUOTE,
    HORIZONTAL_RULE,
    LINK,
    IMAGE,
    TABLE,
    TABLE_ROW,
    TABLE_CELL,
    TABLE_HEADER,
    TEXT,
    COLORED_TEXT,
    HIGHLIGHT,
    SPOILER,
    UNDERLINE_TEXT,
    ESCAPED_CHAR
}
