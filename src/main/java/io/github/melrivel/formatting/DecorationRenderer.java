/*
 * Decides which decorations a page gets from a set of on/off switches, all off by default. Each
 * call to getDecorations builds a fresh DecorationInfo from the current switches, the page
 * position, the book title and the theme's decoration settings, so changing a switch affects only
 * later calls.
 */
package io.github.melrivel.formatting;

import io.github.melrivel.util.Constants;

import java.util.Map;

/**
 * Determines decorative elements (borders, watermarks, corner markers) for a page.
 */
public class DecorationRenderer {
    private boolean showBorders = false;
    private boolean showWatermarks = false;
    private boolean showCornerMarkers = false;
    private boolean showPageHeaders = false;
    private boolean showPageFooters = false;
    private boolean showChapterSeparators = false;
    /**
     * The border style used when the theme map has no "border_style" entry.
     */
    private String borderStyle = "none";

    /**
     * Holds decoration info for a page.
     */
    public static class DecorationInfo {
        /**
         * Defaults describe an undecorated page, so each field left unset by getDecorations means
         * "off".
         */
        public boolean hasBorder = false;
        public String borderStyle = "none";
        public String headerText = "";
        public String footerText = "";
        public boolean hasCornerMarkers = false;
        public String watermarkText = "";
        public double watermarkOpacity = 0.0;
        public boolean chapterSeparator = false;
    }

    /**
     * pageNumber is zero-based: page 0 of 12 is labelled "Page 1/12".
     */
    public DecorationInfo getDecorations(int pageNumber, int totalPages,
                                          String bookTitle,
                                          Map<String, String> themeDecorations) {
        DecorationInfo info = new DecorationInfo();

        if (showBorders) {
            // The theme map is read only when borders are on, so it must be non-null only in that
            // case.
            info.borderStyle = themeDecorations.getOrDefault("border_style", borderStyle);
            info.hasBorder = true;
        }

        // A header needs a non-empty title. Whether or not one is set, the footer appears whenever
        // footers are on, since both branches set the same text.
        if (showPageHeaders && bookTitle != null && !bookTitle.isEmpty()) {
            info.headerText = bookTitle;
            if (showPageFooters) {
                info.footerText = "Page " + (pageNumber + 1) + "/" + totalPages;
            }
        } else if (showPageFooters) {
            info.footerText = "Page " + (pageNumber + 1) + "/" + totalPages;
        }

        if (showCornerMarkers) {
            info.hasCornerMarkers = true;
        }

        if (showWatermarks) {
            // A null title falls back to the mod name, but an empty title stays empty.
            info.watermarkText = bookTitle != null ? bookTitle : Constants.MOD_NAME;
            // A fixed faint opacity; it is not taken from the theme.
            info.watermarkOpacity = 0.08;
        }

        if (showChapterSeparators) {
            info.chapterSeparator = true;
        }

        return info;
    }

    // Setters
    public void setBorders(boolean show) { this.showBorders = show; }
    public void setWatermarks(boolean show) { this.showWatermarks = show; }
    public void setCornerMarkers(boolean show) { this.showCornerMarkers = show; }
    public void setPageHeaders(boolean show) { this.showPageHeaders = show; }
    public void setPageFooters(boolean show) { this.showPageFooters = show; }
    public void setChapterSeparators(boolean show) { this.showChapterSeparators = show; }
    public void setBorderStyle(String style) { this.borderStyle = style; }

    // Getters
    public boolean showBorders() { return showBorders; }
    public boolean showWatermarks() { return showWatermarks; }
    public boolean showCornerMarkers() { return showCornerMarkers; }
    public boolean showPageHeaders() { return showPageHeaders; }
    public boolean showPageFooters() { return showPageFooters; }
    public boolean showChapterSeparators() { return showChapterSeparators; }
}
