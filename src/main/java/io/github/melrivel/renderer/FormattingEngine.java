package io.github.melrivel.renderer;

import io.github.melrivel.markdown.Style;
import io.github.melrivel.markdown.Syntax;

/**
 * Formatting engine that applies colors and measures formatted text.
 */
public class FormattingEngine {

    private final Style style;
    private final Syntax syntax;

    public FormattingEngine(Style style, Syntax syntax) {
        this.style = style;
        this.syntax = syntax;
    }

    /**
     * Apply a color formatting to text.
     *
     * @param colorName The color name
     * @return A formatting record with the resolved color
     */
    public RenderedPage.Formatting applyColor(String colorName) {
        int color = style.resolveColor(colorName);
        // Every flag is off; only the resolved color is set.
        return new RenderedPage.Formatting(false, false, false, false, false, color, false, false, false);
    }

    /**
     * Apply a highlight formatting.
     *
     * @param colorName The highlight color name
     * @return A formatting record with the resolved highlight color
     */
    public RenderedPage.Formatting applyHighlight(String colorName) {
        int color = style.resolveColor(colorName);
        return new RenderedPage.Formatting(false, false, false, false, false, color, false, false, false);
    }

    /**
     * Check if a given formatting marker is recognized.
     */
    public boolean isValidFormatting(String marker) {
        return syntax.isValidMarker(marker);
    }

    /**
     * Calculate the width of formatted text.
     */
    public int measureWidth(String text, RenderedPage.Formatting fmt) {
        int width = 0;
        // Width depends only on character count, not which characters: with base 6 and bold scale
        // 1.1, each bold character adds ceil(6.6) = 7, so bold "abc" is 21 instead of 18. Empty
        // text gives 0.
        for (int i = 0; i < text.length(); i++) {
            // A scale of 1.0 or below leaves bold text at normal width.
            if (fmt.bold() && style.boldWidthScale() > 1.0) {
                width += (int) Math.ceil(style.baseCharWidth() * style.boldWidthScale());
            } else {
                width += style.baseCharWidth();
            }
        }
        return width;
    }

    /**
     * Get the line height for the current style.
     */
    public int calculateLineHeight() {
        return style.lineHeight();
    }
}
