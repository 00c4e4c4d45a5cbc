/*
 * Draws one page from a list of RenderedPage objects at a time inside a fixed rectangle, and
 * tracks which page is current. Elements are stacked top down with a gap that depends on their
 * type. Their colour comes from resolveElementColor unless the type draws with a fixed colour. The
 * page changes through mouse scrolling or through syncToEditorCursor, which estimates it from the
 * cursor's share of the text; both report the new 0-based index to the OnPageChange callback.
 * setPages and setCurrentPage change the page without calling back.
 */
package io.github.melrivel.client.gui;

import io.github.melrivel.renderer.RenderedPage;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Live preview panel showing the rendered document pages.
 *
 * <p>Renders the current page element by element, styling headings, task items,
 * callouts, highlights, spoilers and colored text.</p>
 */
public class PreviewPanel {

    private int x, y, width, height;
    private List<RenderedPage> pages;
    private int currentPage;
    private boolean visible;

    // Selection highlighting
    private int selectedElementIndex;
    private boolean highlightSelection;

    // Scroll sync
    private boolean syncScroll;
    private OnPageChange onPageChange;

    @FunctionalInterface
    public interface OnPageChange {
        void onPageChanged(int page);
    }

    public PreviewPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.currentPage = 0;
        this.visible = true;
        // Starts empty, so render and mouseScrolled do nothing until setPages supplies pages.
        this.pages = List.of();
        this.selectedElementIndex = -1;
        this.highlightSelection = true;
        this.syncScroll = true;
    }

    /**
     * Render the preview panel.
     */
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        // With no pages nothing is drawn, not even the background.
        if (!visible || pages.isEmpty()) return;

        // Background
        int bgColor = 0xFF16213E;
        int borderColor = 0xFF2A3A5C;
        context.method_25294(x, y, x + width, y + height, borderColor);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, bgColor);

        // Use Minecraft's text renderer
        class_327 textRenderer = class_310.method_1551().field_1772;

        // Render current page
        if (currentPage >= 0 && currentPage < pages.size()) {
            RenderedPage page = pages.get(currentPage);
            int textY = y + 10;
            int elementIdx = 0;

            for (RenderedPage.RenderedElement element : page.elements()) {
                // Drawing stops at the first element that starts too low. With y 28 and height 192
                // the limit is textY 190: an element there is drawn, one at 191 ends the loop. The
                // lower 20 pixels stay free for the page indicator at y + height − 15, and
                // elements past the clip are not shown on any page.
                if (textY + 10 > y + height - 20) break; // Clip

                // elementIdx counts elements on this page only, so the selected index is relative
                // to the current page.
                boolean selected = highlightSelection && elementIdx == selectedElementIndex;

                int color = resolveElementColor(element, selected);

                // Draw selection highlight background
                if (selected) {
                    context.method_25294(x + 2, textY - 1, x + width - 2,
                            textY + textRenderer.field_2000 + 1, 0x333A5CAA);
                }

                // Render based on element type
                int textX = x + 10;
                switch (element.type()) {
                    case HEADING -> {
                        context.method_51439(textRenderer,
                                class_2561.method_43470(element.content()),
                                textX, textY, color, false);
                        // Headings leave 6 pixels after the line, a rule takes a fixed 12, and the
                        // other types leave 2.
                        textY += textRenderer.field_2000 + 6;
                    }
                    case HORIZONTAL_RULE -> {
                        context.method_25294(x + 10, textY + 4, x + width - 10, textY + 5, 0xFF4A4A6A);
                        textY += 12;
                    }
                    case TASK_LIST_ITEM -> {
                        String label = "☐ " + element.content();
                        context.method_51439(textRenderer,
                                class_2561.method_43470(label), textX, textY, color, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                    case TASK_DONE_ITEM -> {
                        String label = "☑ " + element.content();
                        context.method_51439(textRenderer,
                                class_2561.method_43470(label), textX, textY, color, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                    case CALLOUT -> {
                        // Background for callout
                        context.method_25294(x + 2, textY - 1, x + width - 2,
                                textY + textRenderer.field_2000 + 1, 0x222244AA);
                        context.method_51439(textRenderer,
                                class_2561.method_43470(element.content()),
                                textX + 2, textY, color, false);
                        textY += textRenderer.field_2000 + 6;
                    }
                    case HIGHLIGHT -> {
                        // Yellow background for highlight
                        int textWidth = textRenderer.method_1727(element.content());
                        context.method_25294(textX - 1, textY - 1,
                                textX + textWidth + 1, textY + textRenderer.field_2000 + 1,
                                0x44FFFF55);
                        context.method_51439(textRenderer,
                                class_2561.method_43470(element.content()),
                                textX, textY, 0xFF333300, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                    case SPOILER -> {
                        // Dark box for spoiler
                        int spoilerWidth = textRenderer.method_1727(element.content());
                        // The content itself is never drawn. A grey box as wide as the text is
                        // covered by one block character per 6 pixels of that width, at least one,
                        // so a 60-pixel spoiler shows 10 blocks.
                        context.method_25294(textX, textY, textX + spoilerWidth,
                                textY + textRenderer.field_2000, 0xFF444444);
                        context.method_51439(textRenderer,
                                class_2561.method_43470("█".repeat(Math.max(1, spoilerWidth / 6))),
                                textX, textY, 0xFF666666, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                    case COLORED_TEXT -> {
                        context.method_51439(textRenderer,
                                class_2561.method_43470(element.content()),
                                textX, textY, color, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                    default -> {
                        context.method_51439(textRenderer,
                                class_2561.method_43470(element.content()),
                                textX, textY, color, false);
                        textY += textRenderer.field_2000 + 2;
                    }
                }

                elementIdx++;
            }

            // Page indicator
            String pageInfo = "Page " + (currentPage + 1) + "/" + pages.size();
            // Placed 10 pixels in from the panel's right edge and 15 above its bottom, with a
            // 1-based page number.
            int pageInfoWidth = textRenderer.method_1727(pageInfo);
            context.method_51439(textRenderer,
                    class_2561.method_43470(pageInfo),
                    x + width - pageInfoWidth - 10, y + height - 15,
                    0xFF6A6A8A, false);
        }
    }

    private int resolveElementColor(RenderedPage.RenderedElement element, boolean selected) {
        // Selection overrides every type colour.
        if (selected) return 0xFFAACCFF; // Highlight selected element

        return switch (element.type()) {
            case HEADING -> 0xFFFF9FF3;
            case TASK_LIST_ITEM -> 0xFFF8A5C2;
            case TASK_DONE_ITEM -> 0xFF55EFC4; // Green for completed tasks
            case CALLOUT -> 0xFF74B9FF;
            case HIGHLIGHT -> 0xFFFFAA00;
            case SPOILER -> 0xFF888888; // Gray spoiler
            case COLORED_TEXT -> {
                // Use formatting color if available
                if (element.formatting() != null) {
                    // The formatting colour is used as given; without formatting, COLORED_TEXT
                    // falls back to 0xFFE0E0E0.
                    yield element.formatting().color();
                }
                yield 0xFFE0E0E0;
            }
            case CODE_LINE -> 0xFF55EFC4;
            case QUOTE_LINE -> 0xFFB8E994;
            case LINK -> 0xFF74B9FF;
            default -> 0xFFE0E0E0;
        };
    }

    /**
     * Handle mouse scroll for page navigation.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (!visible || pages.isEmpty()) return false;
        // Outside the rectangle it returns false so the caller can pass the scroll on. Inside, it
        // returns true even at the first or last page, where the page does not change.
        if (mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            return false;
        }

        int oldPage = currentPage;
        // A positive amount goes back a page and anything else goes forward, clamped to the first
        // and last page.
        if (amount > 0) {
            currentPage = Math.max(0, currentPage - 1);
        } else {
            currentPage = Math.min(pages.size() - 1, currentPage + 1);
        }

        // The callback fires only when the page actually changed.
        if (oldPage != currentPage && onPageChange != null) {
            onPageChange.onPageChanged(currentPage);
        }
        return true;
    }

    /**
     * Sync the preview scroll to match the editor's cursor position.
     */
    public void syncToEditorCursor(int cursorOffset, String fullContent) {
        if (!syncScroll || pages.isEmpty()) return;

        // Estimate which page corresponds to cursor position
        // This is a rough heuristic — we map cursor position to page number
        int estimatedPage = (int) ((double) cursorOffset / Math.max(1, fullContent.length())
                * pages.size());
        estimatedPage = Math.max(0, Math.min(estimatedPage, pages.size() - 1));

        if (estimatedPage != currentPage) {
            currentPage = estimatedPage;
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage);
            }
        }
    }

    // === Setters ===

    public void setPages(List<RenderedPage> pages) {
        // Each new list goes back to the first page and drops the selection, without calling
        // OnPageChange.
        this.pages = pages;
        this.currentPage = 0;
        this.selectedElementIndex = -1;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(int x, int y, int width, int height) {
        // Only stores the rectangle; the next render and mouseScrolled use it.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Clamped to 0 through size − 1, or to 0 when there are no pages. It does not call
        // OnPageChange.
        this.currentPage = Math.max(0, Math.min(page, Math.max(0, pages.size() - 1)));
    }

    public void setSelectedElement(int index) {
        this.selectedElementIndex = index;
    }

    public void setHighlightSelection(boolean highlight) {
        this.highlightSelection = highlight;
    }

    public void setSyncScroll(boolean sync) {
        this.syncScroll = sync;
    }

    public void setOnPageChange(OnPageChange callback) {
        this.onPageChange = callback;
    }
}
