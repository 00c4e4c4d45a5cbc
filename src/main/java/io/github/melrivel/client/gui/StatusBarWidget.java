/*
 * Draws a one-row status strip showing page position, character and word counts, cursor line and
 * column, an optional autosave message and the first parse message. The setters only store the
 * latest values in fields, and render reads them on each call. Render lays the segments out left
 * to right with a running x offset, so each segment starts 12 pixels after the previous one's
 * measured width. While the widget is hidden, nothing is drawn.
 */
package io.github.melrivel.client.gui;

import io.github.melrivel.parser.ParseMessage;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class StatusBarWidget {
    private int x, y, width, height;
    private int currentPage = 1;
    private int totalPages = 1;
    private int charCount = 0;
    private int wordCount = 0;
    /**
     * Cursor fields hold one-based positions, because setCursorPosition converts them from
     * zero-based input.
     */
    private int cursorLine = 1;
    private int cursorColumn = 1;
    private boolean autosaveActive = false;
    private String autosaveStatus = "";
    /**
     * This list is never null, since setWarnings replaces null with an empty list, and render only
     * shows the entry at index 0.
     */
    private List<ParseMessage> warnings = List.of();
    private boolean visible = true;

    private static final int BG_COLOR = 0xFF1A1A2E;
    private static final int BORDER_COLOR = 0xFF2A3A5C;
    private static final int TEXT_COLOR = 0xFF6A6A8A;
    private static final int WARNING_COLOR = 0xFFFFAA00;
    private static final int ERROR_COLOR = 0xFFFF5555;

    public StatusBarWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) {
            return;
        }

        // The border colour covers the whole box and the background is painted one pixel inside
        // it, which leaves a one-pixel frame.
        context.method_25294(x, y, x + width, y + height, BORDER_COLOR);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, BG_COLOR);

        class_327 renderer = class_310.method_1551().field_1772;
        // 9 is the font's line height
        int textY = y + (height - 9) / 2;
        // px is the running left edge of the next segment, and each segment moves it on by its
        // text width plus a 12-pixel gap.
        int px = x + 4;

        String pageInfo = "Pg " + currentPage + "/" + totalPages;
        context.method_51439(renderer, class_2561.method_43470(pageInfo), px, textY, TEXT_COLOR, false);
        px += renderer.method_1727(pageInfo) + 12;

        String charInfo = "Chars " + charCount;
        context.method_51439(renderer, class_2561.method_43470(charInfo), px, textY, TEXT_COLOR, false);
        px += renderer.method_1727(charInfo) + 12;

        String wordInfo = "Words " + wordCount;
        context.method_51439(renderer, class_2561.method_43470(wordInfo), px, textY, TEXT_COLOR, false);
        px += renderer.method_1727(wordInfo) + 12;

        String cursorInfo = "Ln " + cursorLine + ", Col " + cursorColumn;
        context.method_51439(renderer, class_2561.method_43470(cursorInfo), px, textY, TEXT_COLOR, false);
        px += renderer.method_1727(cursorInfo) + 12;

        // The autosave message appears only while autosave is active and the message is non-empty,
        // and a message containing "Saving" gets a green tint instead of the normal text colour.
        if (autosaveActive && !autosaveStatus.isEmpty()) {
            int statusColor = autosaveStatus.contains("Saving") ? 0xFF55EFC4 : TEXT_COLOR;
            context.method_51439(renderer, class_2561.method_43470(autosaveStatus), px, textY, statusColor, false);
            px += renderer.method_1727(autosaveStatus) + 12;
        }

        if (!warnings.isEmpty()) {
            ParseMessage first = warnings.get(0);
            int warnColor = first.type() == ParseMessage.Type.ERROR ? ERROR_COLOR : WARNING_COLOR;
            String warnText = first.type() + ": " + first.message();
            // This is the space left up to 8 pixels before the right edge; for example x=0,
            // width=400 and px=250 give 142 pixels.
            int maxWarnWidth = x + width - px - 8;
            if (renderer.method_1727(warnText) > maxWarnWidth) {
                // Drops one trailing character at a time until the text plus "..." fits, but stops
                // at 5 characters, so in a very narrow space a short stub is drawn even if it
                // overflows.
                while (renderer.method_1727(warnText + "...") > maxWarnWidth && warnText.length() > 5) {
                    warnText = warnText.substring(0, warnText.length() - 1);
                }
                warnText = warnText + "...";
            }
            context.method_51439(renderer, class_2561.method_43470(warnText), px, textY, warnColor, false);
        }
    }

    /**
     * Both values are clamped to at least 1, so zero or negative input shows as "Pg 1/1"; current
     * is not capped at total.
     */
    public void setPageInfo(int current, int total) {
        this.currentPage = Math.max(1, current);
        this.totalPages = Math.max(1, total);
    }

    public void setCharCount(int count) {
        this.charCount = count;
    }

    public void setWordCount(int count) {
        this.wordCount = count;
    }

    public void setCursorPosition(int line, int column) {
        this.cursorLine = Math.max(1, line + 1);
        this.cursorColumn = Math.max(1, column + 1);
    }

    /**
     * status must not be null while active is true, because render calls isEmpty and contains on
     * it.
     */
    public void setAutosaveStatus(boolean active, String status) {
        this.autosaveActive = active;
        this.autosaveStatus = status;
    }

    public void setWarnings(List<ParseMessage> warnings) {
        this.warnings = warnings != null ? warnings : List.of();
    }

    /**
     * Replaces the whole box, and render uses the new values on its next call.
     */
    public void setPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getHeight() {
        return height;
    }
}
