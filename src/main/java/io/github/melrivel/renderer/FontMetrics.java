package io.github.melrivel.renderer;

/**
 * Fixed measurements of the game font and the book page, in pixels. Every character is taken as
 * 6 px wide, one more when bold, and each line as 9 px tall.
 */
public class FontMetrics {

    private static final int CHAR_WIDTH = 6;
    /**
     * The game font draws bold text with a 1 px offset, so each bold character is 1 px wider.
     */
    private static final int BOLD_EXTRA_WIDTH = 1;
    private static final int LINE_HEIGHT = 9;
    /**
     * The book page size that formatting/ThemeManager's vanilla theme gives as page_width and
     * page_height.
     */
    private static final int PAGE_WIDTH = 146;
    private static final int PAGE_HEIGHT = 192;
    /**
     * Left and right margin, the 8 px that LayoutEngine and Paginator use.
     */
    private static final int MARGIN = 8;

    public FontMetrics() {
    }

    /**
     * Width of a character. Every character has the same width, so only bold matters.
     */
    public int charWidth(char c, boolean bold) {
        return bold ? CHAR_WIDTH + BOLD_EXTRA_WIDTH : CHAR_WIDTH;
    }

    /**
     * Width of a string, e.g. 18 for "abc" and 21 for bold "abc".
     */
    public int stringWidth(String text, boolean bold) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i), bold);
        }
        return width;
    }

    /**
     * Italic text is slanted but not widened, so this is the same as stringWidth(text, bold).
     */
    public int stringWidth(String text, boolean bold, boolean italic) {
        return stringWidth(text, bold);
    }

    public int lineHeight() {
        return LINE_HEIGHT;
    }

    public int getPageWidth() {
        return PAGE_WIDTH;
    }

    public int getPageHeight() {
        return PAGE_HEIGHT;
    }

    /**
     * The page width less the margin on each side: 146 - 2 * 8 = 130.
     */
    public int getContentWidth() {
        return PAGE_WIDTH - 2 * MARGIN;
    }
}
