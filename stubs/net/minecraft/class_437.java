// Stand-in for the game's Screen: keeps the widgets added to it and passes clicks, keys, scrolls
// and typed characters to them. The host sets the held modifier keys.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** Modifier keys held while the host presses a key. */
    public static boolean controlDown, shiftDown, altDown;

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Lays the screen out at the given size: clears its widgets and runs its init. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                if (focused != null) focused.method_25365(false);
                focused = child;
                child.method_25365(true);
                return true;
            }
        }
        return false;
    }

    /**
     * No widget receives scrolls here, unlike the game's screen, which passes them to the widget
     * under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /**
     * Tab and arrow keys move no focus here, unlike the game's screen; a key only reaches the
     * close check and then the focused widget.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public void method_29638(List<Path> paths) {
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public static boolean method_25441() {
        return controlDown;
    }

    public static boolean method_25442() {
        return shiftDown;
    }

    public static boolean method_25443() {
        return altDown;
    }
}
