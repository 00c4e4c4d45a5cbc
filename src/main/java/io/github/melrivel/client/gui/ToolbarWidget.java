/*
 * Draws a grid of small square buttons for editing and file actions, and turns a click on one of
 * them into its action string for a listener. render and mouseClicked each recompute the same
 * layout on their own: 20-pixel buttons with 2-pixel gaps, as many columns as fit the width,
 * filled row by row in list order. A button with an empty action still takes a grid slot but is
 * neither drawn nor clickable, so it acts as a spacer. render also resizes height to the rows it
 * used, and callers can read that through getHeight.
 */
package io.github.melrivel.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class ToolbarWidget {
    private final List<ToolbarButton> buttons;
    /**
     * The listener may be null; clicks on buttons are then still reported as handled, but no
     * action is sent.
     */
    private ToolbarListener listener;
    private int x, y, width, height;
    private boolean visible;
    private int columns;

    public ToolbarWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = true;
        this.buttons = new ArrayList<>();
        this.columns = 0;
        // Buttons appear in the order they are added, so this list fixes the grid order.
        initDefaultButtons();
    }

    private void initDefaultButtons() {
        addButton("Save", "save", "Save (Ctrl+S)");
        addButton("Undo", "undo", "Undo (Ctrl+Z)");
        addButton("Redo", "redo", "Redo (Ctrl+Y)");
        addButton("B", "bold", "Bold (Ctrl+B)");
        addButton("I", "italic", "Italic (Ctrl+I)");
        addButton("U", "underline", "Underline (Ctrl+U)");
        addButton("S", "strike", "Strikethrough");
        addButton("Clr", "color", "Color");
        addButton("<>", "code", "Inline Code");
        addButton("[#]", "codeblock", "Code Block (Ctrl+Shift+C)");
        addButton("H1", "heading1", "Heading 1");
        addButton("H2", "heading2", "Heading 2");
        addButton("H3", "heading3", "Heading 3");
        addButton("L", "list", "Bullet List");
        addButton("1.", "ordered_list", "Numbered List");
        addButton("[ ]", "checklist", "Checklist");
        addButton("Q", "quote", "Quote");
        addButton("T", "table", "Table");
        addButton("---", "rule", "Insert Rule");
        addButton("Tmpl", "template", "Templates");
        addButton("Set", "settings", "Settings");
    }

    /**
     * Appends the button to the end of the grid, and an empty action makes it a spacer slot.
     */
    public void addButton(String label, String action, String tooltip) {
        buttons.add(new ToolbarButton(label, action, tooltip));
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;

        int btnSize = 20;
        int padding = 2;
        int startX = x;
        int startY = y;
        // Each button takes 22 pixels, but the last one needs no trailing gap, hence width + 2.
        // For example, width 110 gives 112 / 22 = 5 columns, and any width under 20 still gives 1.
        int maxColumns = Math.max(1, (width + padding) / (btnSize + padding));
        columns = maxColumns;

        int idx = 0;
        for (ToolbarButton btn : buttons) {
            // Spacers still advance idx, so the buttons after them keep their grid slots.
            if (btn.action.isEmpty()) {
                idx++;
                continue;
            }

            int col = idx % maxColumns;
            int row = idx / maxColumns;
            int bx = startX + col * (btnSize + padding);
            int by = startY + row * (btnSize + padding);

            // The edges are inclusive, so the hover area is 21 pixels across, and mouseClicked
            // uses the same test so hover and click areas match.
            boolean hovered = mouseX >= bx && mouseX <= bx + btnSize && mouseY >= by && mouseY <= by + btnSize;

            int bgColor = hovered ? 0xFF4A4A7A : 0xFF2A2A4A;
            int borderColor = hovered ? 0xFF6A6A9A : 0xFF3A3A5A;

            context.method_25294(bx, by, bx + btnSize, by + btnSize, borderColor);
            context.method_25294(bx + 1, by + 1, bx + btnSize - 1, by + btnSize - 1, bgColor);

            class_327 renderer = class_310.method_1551().field_1772;
            int textWidth = renderer.method_1727(btn.label);
            // Centres the label; a label wider than 20 pixels gets a negative offset and spills
            // past both edges of the button.
            int tx = bx + (btnSize - textWidth) / 2;
            // 9 is the font's line height
            int ty = by + (btnSize - 9) / 2;
            context.method_51439(renderer, class_2561.method_43470(btn.label), tx, ty, 0xFFE0E0E0, false);

            idx++;
        }

        // Rows are the slot count, blank slots included, divided by the columns, rounded up. With
        // 21 buttons in 5 columns that is 5 rows, giving 5 * 22 + 2 = 112. Height is only updated
        // here, so getHeight returns the constructor value until the first render.
        height = ((idx + maxColumns - 1) / maxColumns) * (btnSize + padding) + padding;
    }

    /**
     * Returns false while hidden. It returns true when the click lands on any non-spacer button,
     * even with no listener, so the caller can treat the click as handled. The layout maths here
     * must stay identical to render's, or clicks will map to the wrong buttons.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!visible) return false;

        int btnSize = 20;
        int padding = 2;
        int startX = x;
        int startY = y;
        int maxColumns = Math.max(1, (width + padding) / (btnSize + padding));

        int idx = 0;
        for (ToolbarButton btn : buttons) {
            if (btn.action.isEmpty()) {
                idx++;
                continue;
            }

            int col = idx % maxColumns;
            int row = idx / maxColumns;
            int bx = startX + col * (btnSize + padding);
            int by = startY + row * (btnSize + padding);

            // The first match in list order wins, and a click outside every button falls through
            // to false.
            if (mouseX >= bx && mouseX <= bx + btnSize && mouseY >= by && mouseY <= by + btnSize) {
                if (listener != null) {
                    listener.onToolbarAction(btn.action);
                }
                return true;
            }
            idx++;
        }
        return false;
    }

    /**
     * The height given here is replaced by the computed height on the next render.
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

    public boolean isVisible() { return visible; }
    public int getHeight() { return height; }

    @FunctionalInterface
    public interface ToolbarListener {
        void onToolbarAction(String action);
    }

    private record ToolbarButton(String label, String action, String tooltip) {
    }
}
