/*
 * Classifies a single markdown line into a BlockType and strips the leading marker from heading,
 * blockquote and list lines. Detection is delegated to the Syntax instance held by this object,
 * while the strip methods check marker prefixes themselves, so a line is usually classified with
 * identifyBlock first and then passed to the matching strip method.
 */
package io.github.melrivel.markdown;

/**
 * Block-level formatting for headings, paragraphs, blockquotes.
 */
public class BlockFormatting {

    private final Syntax syntax;

    public BlockFormatting(Syntax syntax) {
        this.syntax = syntax;
    }

    public BlockFormatting() {
        this(new Syntax());
    }

    /**
     * Identify block type from a line of text.
     */
    public BlockType identifyBlock(String line) {
        // Null, empty and whitespace-only lines all come back as PARAGRAPH.
        if (line == null || line.trim().isEmpty()) {
            return BlockType.PARAGRAPH;
        }

        String trimmed = line.trim();

        // Checks run in a fixed order and the first hit wins. A marker must be followed by a
        // space, so "# Title" is HEADING while "#Title" falls through to PARAGRAPH.
        if (syntax.isHeading(trimmed)) {
            return BlockType.HEADING;
        }
        if (syntax.isCodeFence(trimmed)) {
            return BlockType.CODE_FENCE;
        }
        if (syntax.isBlockquote(trimmed)) {
            return BlockType.BLOCKQUOTE;
        }
        if (syntax.isHorizontalRule(trimmed)) {
            return BlockType.HORIZONTAL_RULE;
        }
        if (syntax.isListItem(trimmed)) {
            return BlockType.LIST_ITEM;
        }
        if (trimmed.startsWith("|")) {
            return BlockType.TABLE;
        }

        return BlockType.PARAGRAPH;
    }

    /**
     * Get the heading level for a heading block.
     */
    public int getHeadingLevel(String line) {
        // Syntax.getHeadingLevel does not trim, so pass the trimmed line. For example, "  ## A"
        // returns 0 here even though identifyBlock calls it a HEADING.
        return syntax.getHeadingLevel(line);
    }

    /**
     * Strip heading markers to get the heading text.
     */
    public String stripHeadingMarker(String line) {
        for (int i = 6; i >= 1; i--) {
            String marker = "#".repeat(i);
            if (line.trim().startsWith(marker + " ")) {
                // "## Intro" returns "Intro". With no marker the original, untrimmed line is
                // returned.
                return line.trim().substring(marker.length() + 1);
            }
        }
        return line;
    }

    /**
     * Strip blockquote marker.
     */
    public String stripBlockquoteMarker(String line) {
        String trimmed = line.trim();
        if (trimmed.startsWith("> ")) {
            return trimmed.substring(2);
        }
        return trimmed;
    }

    /**
     * Strip list item marker.
     */
    public String stripListItemMarker(String line) {
        String trimmed = line.trim();
        for (String marker : Syntax.LIST_MARKERS) {
            if (trimmed.startsWith(marker + " ")) {
                return trimmed.substring(marker.length() + 1);
            }
        }
        return trimmed;
    }

    public enum BlockType {
        HEADING, PARAGRAPH, LIST_ITEM, BLOCKQUOTE,
        CODE_FENCE, CODE_BLOCK, HORIZONTAL_RULE,
        TABLE, EMPTY
    }
}
