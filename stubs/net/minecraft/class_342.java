// Stand-in for the game's TextFieldWidget: holds text, cursor and max length (32 until set, as
// in the game), calls its change listener, and takes typed characters while focused.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Key presses fall through to the base widget, so backspace, arrows and clipboard keys do nothing,
 * unlike the game's field, and typed characters go in unfiltered.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height);
    }

    public void method_1852(String newText) {
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        cursor = text.length();
        if (changedListener != null) changedListener.accept(text);
    }

    public String method_1882() {
        return text;
    }

    public int method_1881() {
        return cursor;
    }

    public void method_1875(int position) {
        cursor = Math.max(0, Math.min(text.length(), position));
    }

    public void method_1884(int position) {
        // The selection end; the stand-in keeps no selection.
    }

    public void method_1863(Consumer<String> listener) {
        changedListener = listener;
    }

    public void method_1880(int length) {
        maxLength = length;
        if (text.length() > length) method_1852(text);
    }

    public boolean method_20315() {
        return true;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!focused || text.length() >= maxLength) return false;
        int at = cursor;
        method_1852(text.substring(0, at) + chr + text.substring(at));
        cursor = at + 1;
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        String shown = text.isEmpty() && placeholder != null ? placeholder.getString() : text;
        context.method_51439(class_310.method_1551().field_1772, class_2561.method_43470(shown), x + 4, y + 4, 0xFFE0E0E0, false);
    }
}
