package io.github.melrivel.formatting;

/**
 * Typography engine that processes paragraph spacing, heading margins,
 * list indentation, and other typographic decisions.
 */
public class TypographyEngine {

    // Base font metrics
    private int baseFontSize = 12;
    private int baseLineHeight = 16;

    // Spacing between elements (multipliers of the line height)
    private double paragraphSpacing = 1.0;
    private double headingMarginTop = 1.5;
    private double headingMarginBottom = 0.75;

    // Indentation and table spacing
    private int listIndent = 12;
    private int quoteIndent = 10;
    private int codeIndent = 8;
    private int tableSpacing = 4;

    /**
     * Calculate paragraph spacing.
     */
    public int getParagraphSpacing() {
        return (int) (baseLineHeight * paragraphSpacing);
    }

    /**
     * Calculate heading top margin.
     */
    public int getHeadingMarginTop(int level) {
        // H1 gets more margin
        double multiplier = (level == 1) ? headingMarginTop * 1.5 : headingMarginTop;
        // The cast truncates toward zero. With the defaults, H1 gets 16 * 2.25 = 36 and other
        // levels get 16 * 1.5 = 24.
        return (int) (baseLineHeight * multiplier);
    }

    /**
     * Calculate heading bottom margin.
     */
    public int getHeadingMarginBottom(int level) {
        double multiplier = (level == 1) ? headingMarginBottom * 1.5 : headingMarginBottom;
        // With the defaults, H1 gets 16 * 1.125 = 18 and other levels get 16 * 0.75 = 12.
        return (int) (baseLineHeight * multiplier);
    }

    /**
     * Calculate list indentation per level.
     */
    public int getListIndent(int depth) {
        // The indent grows linearly and depth is not clamped. Depth 0 gives 0, and depth 2 gives
        // 24 with the default 12.
        return listIndent * depth;
    }

    /**
     * Get quote indentation.
     */
    public int getQuoteIndent() {
        return quoteIndent;
    }

    /**
     * Get code block indentation.
     */
    public int getCodeIndent() {
        return codeIndent;
    }

    /**
     * Get table spacing.
     */
    public int getTableSpacing() {
        return tableSpacing;
    }

    /**
     * Get line height.
     */
    public int getLineHeight() {
        return baseLineHeight;
    }

    /**
     * Get base font size.
     */
    public int getFontSize() {
        return baseFontSize;
    }

    /**
     * Set base font size.
     */
    public void setFontSize(int size) {
        // Out-of-range sizes are clamped without notice, for example 40 becomes 32 and 4 becomes
        // 8.
        this.baseFontSize = Math.max(8, Math.min(32, size));
    }

    /**
     * Set line height.
     */
    public void setLineHeight(int height) {
        this.baseLineHeight = Math.max(12, Math.min(48, height));
    }

    /**
     * Set paragraph spacing multiplier.
     */
    public void setParagraphSpacing(double spacing) {
        // NaN passes through both bounds unchanged, and getParagraphSpacing then casts it to 0.
        this.paragraphSpacing = Math.max(0.0, Math.min(4.0, spacing));
    }

    /**
     * Set list indentation.
     */
    public void setListIndent(int indent) {
        this.listIndent = Math.max(4, Math.min(48, indent));
    }

    /**
     * Calculate the spacing for a block of the given type.
     */
    public int calculateBlockSpacing(BlockType type, int depth, int headingLevel) {
        // A null type throws NullPointerException. Depth is read only for LIST, and headingLevel
        // only for HEADING, which uses just the top margin.
        return switch (type) {
            case HEADING -> getHeadingMarginTop(headingLevel);
            case PARAGRAPH -> getParagraphSpacing();
            case LIST -> getListIndent(depth);
            case BLOCKQUOTE -> getQuoteIndent();
            case CODE -> getCodeIndent();
            case TABLE -> getTableSpacing();
            // CALLOUT, RULE and EMPTY get a fixed 2.
            default -> 2;
        };
    }

    /**
     * Block content types for spacing calculations.
     */
    public enum BlockType {
        HEADING,
        PARAGRAPH,
        LIST,
        BLOCKQUOTE,
        CODE,
        TABLE,
        CALLOUT,
        RULE,
        EMPTY
    }
}
