// Stand-in for the game's ClickableWidget: bounds, focus and the input calls a screen passes on.
package net.minecraft;

public abstract class class_339 {
    protected int x, y, width, height;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

    /**
     * Any button counts and there is no active or visible check, unlike the game's widget.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return method_25405(mouseX, mouseY);
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
